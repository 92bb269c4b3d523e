/*
 * Stand-in for the AWS mobile auth SDK (aws-android-sdk-auth-core): what a session resume hands
 * its StartupAuthResultHandler. The app's handlers only log that the resume finished and read
 * nothing from it, so it holds nothing.
 */
package com.amazonaws.mobile.auth.core;

public class StartupAuthResult {

    public StartupAuthResult() {
    }
}
