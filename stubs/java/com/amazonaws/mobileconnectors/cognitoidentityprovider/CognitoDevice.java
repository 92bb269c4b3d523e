/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): a remembered
 * device. The stand-in pool tracks no devices, so sign-in hands back null for it, as the SDK does
 * when device tracking is off; the app only stores it (AppHelper.newDevice).
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

public class CognitoDevice {

    private CognitoDevice() {
    }
}
