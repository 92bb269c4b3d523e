/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): one user of
 * the stand-in CognitoUserPool (see there for how the pool works). Called members only.
 * The "InBackground" calls answer on the main thread, posted to its looper.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GetDetailsHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;

/**
 * Wraps one user id of the pool and forwards each call to the pool's helpers; the InBackground
 * calls queue their work through pool.post, and failures reach the handler's onFailure.
 */
public class CognitoUser {

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Hands back the session saved on this device for this user; without one, asks the handler
     * for the password (getAuthenticationDetails) and signs in when the continuation continues.
     */
    public void getSessionInBackground(final AuthenticationHandler callback) {
        pool.post(new Runnable() {
            @Override
            public void run() {
                startSession(callback, true);
            }
        });
    }

    /** As getSessionInBackground, on the calling thread. */
    public void getSession(AuthenticationHandler callback) {
        startSession(callback, false);
    }

    private void startSession(final AuthenticationHandler callback, final boolean inBackground) {
        CognitoUserSession cached = pool.cachedSession(userId);
        if (cached != null) {
            callback.onSuccess(cached, null);
            return;
        }
        callback.getAuthenticationDetails(new AuthenticationContinuation() {
            @Override
            public void continueTask() {
                Runnable signIn = new Runnable() {
                    @Override
                    public void run() {
                        CognitoUserSession session;
                        try {
                            session = pool.signIn(getAuthenticationDetails().getUserId(),
                                    getAuthenticationDetails().getPassword());
                        } catch (AmazonServiceException e) {
                            callback.onFailure(e);
                            return;
                        }
                        callback.onSuccess(session, null);
                    }
                };
                if (inBackground) {
                    pool.post(signIn);
                } else {
                    signIn.run();
                }
            }
        }, userId);
    }

    /**
     * forcedAliasCreation is ignored in this stub, unlike the SDK, which sends it with the
     * confirmation request to decide whether an email or phone alias already held by another user
     * moves to this one.
     */
    public void confirmSignUpInBackground(final String confirmationCode, boolean forcedAliasCreation,
                                          final GenericHandler callback) {
        pool.post(new Runnable() {
            @Override
            public void run() {
                try {
                    pool.confirmSignUp(userId, confirmationCode);
                } catch (AmazonServiceException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    public void resendConfirmationCodeInBackground(final VerificationHandler callback) {
        pool.post(new Runnable() {
            @Override
            public void run() {
                CognitoUserCodeDeliveryDetails details;
                try {
                    details = pool.resendConfirmationCode(userId);
                } catch (AmazonServiceException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(details);
            }
        });
    }

    /** Sends a reset code, then sets the new password when the continuation continues. */
    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        pool.post(new Runnable() {
            @Override
            public void run() {
                try {
                    pool.startPasswordReset(userId);
                } catch (AmazonServiceException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.getResetCode(new ForgotPasswordContinuation() {
                    @Override
                    public void continueTask() {
                        pool.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    pool.confirmPasswordReset(userId, getVerificationCode(), getPassword());
                                } catch (AmazonServiceException e) {
                                    callback.onFailure(e);
                                    return;
                                }
                                callback.onSuccess();
                            }
                        });
                    }
                });
            }
        });
    }

    /** Needs the user to be signed in on this device. */
    public void getDetailsInBackground(final GetDetailsHandler callback) {
        pool.post(new Runnable() {
            @Override
            public void run() {
                if (pool.cachedSession(userId) == null) {
                    callback.onFailure(CognitoUserPool.serviceException("NotAuthorizedException",
                            "User is not authenticated"));
                    return;
                }
                callback.onSuccess(new CognitoUserDetails());
            }
        });
    }

    /** Forgets this user's session on this device. */
    public void signOut() {
        pool.signOut(userId);
    }
}
