/*
 * Stand-in for the AWS mobile auth SDK (aws-android-sdk-auth-core): callback of a session resume
 * (the app's BGIdentityManager.bgResumeSession). Called members only.
 */
package com.amazonaws.mobile.auth.core;

public interface StartupAuthResultHandler {

    void onComplete(StartupAuthResult authResults);
}
