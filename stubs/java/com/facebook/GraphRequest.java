// Stand-in for the Facebook Android SDK (Graph API): only the /me request the app makes.
// No Graph server is called. How a test feeds it: GraphRequest.setStandInMe(JSONObject) sets the
// /me object every me-request answers with (the fields the test chooses, e.g. id, first_name,
// last_name, email, gender, birthday, picture, location; leave out "email" for a Facebook account
// that does not share its email). executeAsync() hands it to the callback on the main looper, as
// the real SDK does, so a test idles the main looper afterwards. With no object set the callback
// gets null, as the real SDK gives on an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

    private static JSONObject standInMe;

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static void setStandInMe(JSONObject me) {
        standInMe = me;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    /**
     * The parameters are ignored, so a fields list does not narrow the answer as the Graph API
     * does.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        final JSONObject me = standInMe;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
