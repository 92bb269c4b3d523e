// Stand-in for Google Play services (play-services-base): the answer of
// GoogleSignInApi.silentSignIn. The stand-in caches no signed-in account, so it is never done at
// once. Nothing to feed.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> {

    public boolean isDone() {
        return false;
    }
}
