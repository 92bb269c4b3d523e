// Stand-in for Google Play services (play-services-base): the client Google sign-in runs through.
// It talks to no Play services; an auto-managed client counts as connected, and clearing the
// default account has nothing to clear (the stand-in caches no signed-in account). Nothing to
// feed; sign-in itself: see com.google.android.gms.auth.api.signin.GoogleSignInApi.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private final boolean connected;

    private GoogleApiClient(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public void clearDefaultAccountAndReconnect() {
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {

        private boolean autoManaged;

        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManaged = true;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            // Auto-managed counts as connected at once, while real clients connect asynchronously.
            return new GoogleApiClient(autoManaged);
        }
    }
}
