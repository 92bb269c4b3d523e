/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): a sign-in
 * challenge. The stand-in pool sets no challenges, so none is ever handed to the app; the app
 * only asks for its name. Called members only.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface ChallengeContinuation {

    String getChallengeName();
}
