// Stand-in for the Facebook Android SDK (login): the result of a successful login, carrying the
// access token the test gave LoginManager.setStandInAccessToken(String).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
