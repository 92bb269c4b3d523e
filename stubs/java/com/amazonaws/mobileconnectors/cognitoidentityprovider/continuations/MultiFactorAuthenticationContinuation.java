/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): an MFA step.
 * The stand-in pool asks for no MFA, so none is ever handed to the app, which calls nothing on it.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public interface MultiFactorAuthenticationContinuation {
}
