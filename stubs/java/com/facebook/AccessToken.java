// Stand-in for the Facebook Android SDK (login): an access token and the current one.
// A test does not set it directly: a successful login through LoginManager makes the token the
// test gave LoginManager.setStandInAccessToken(String) the current one; LoginManager.logOut()
// clears it.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * The token is kept in memory only, unlike the SDK's cached token.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
