/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): what
 * getDetailsInBackground hands back. The app reads nothing from it, so it holds nothing.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoUserDetails {

    CognitoUserDetails() {
    }
}
