// Stand-in for the Facebook Android SDK (login): the error handed to FacebookCallback.onError.
// LoginManager raises it when a login comes back OK but the test set no access token
// (see LoginManager.setStandInAccessToken).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
