/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): handed to
 * ForgotPasswordHandler.getResetCode; the app sets the new password and the reset code on it and
 * continues, and the stand-in CognitoUser then sets the password. Called members only.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations;

public abstract class ForgotPasswordContinuation {

    private String password;
    private String verificationCode;

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    protected String getPassword() {
        return password;
    }

    protected String getVerificationCode() {
        return verificationCode;
    }

    public abstract void continueTask();
}
