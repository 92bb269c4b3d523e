/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): handed to
 * AuthenticationHandler.getAuthenticationDetails; the app sets the user id and password on it and
 * continues, and the stand-in CognitoUser then signs in. Called members only.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class AuthenticationContinuation {

    private AuthenticationDetails authenticationDetails;

    public void setAuthenticationDetails(AuthenticationDetails authenticationDetails) {
        this.authenticationDetails = authenticationDetails;
    }

    protected AuthenticationDetails getAuthenticationDetails() {
        return authenticationDetails;
    }

    public abstract void continueTask();
}
