// Stand-in for Google sign-in (play-services-auth): the outcome of a sign-in, successful when it
// carries the account the test set with GoogleSignInApi.setStandInAccount (see there).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    /**
     * The real result checks its Status, not the account.
     */
    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
