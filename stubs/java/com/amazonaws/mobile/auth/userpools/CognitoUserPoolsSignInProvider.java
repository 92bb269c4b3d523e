/*
 * Stand-in for the AWS mobile auth SDK (aws-android-sdk-auth-userpools): the user-pool sign-in
 * provider. Called members only. It works on the stand-in CognitoUserPool's saved session: it says
 * whether a user is signed in on this device, and gives that user's id token and the login key
 * under which the identity service takes it ("cognito-idp.<Region>.amazonaws.com/<PoolId>", from
 * the CognitoUserPool section of awsconfiguration.json).
 */
package com.amazonaws.mobile.auth.userpools;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class CognitoUserPoolsSignInProvider {

    private CognitoUserPool userPool;
    private String cognitoLoginKey;
    private CognitoUserSession userSession;

    public CognitoUserPoolsSignInProvider() {
    }

    public void initialize(Context context, AWSConfiguration awsConfiguration) {
        userPool = new CognitoUserPool(context, awsConfiguration);
        try {
            JSONObject section = awsConfiguration.optJsonObject("CognitoUserPool");
            cognitoLoginKey = "cognito-idp." + section.getString("Region") + ".amazonaws.com/"
                    + section.getString("PoolId");
        } catch (JSONException e) {
            throw new IllegalArgumentException("awsconfiguration.json has no usable CognitoUserPool section", e);
        }
    }

    public String getCognitoLoginKey() {
        return cognitoLoginKey;
    }

    /** True when a user is signed in on this device (the pool holds a saved session). */
    public boolean refreshUserSignInState() {
        userSession = null;
        CognitoUser user = userPool.getCurrentUser();
        if (user.getUserId() == null) {
            return false;
        }
        user.getSession(new AuthenticationHandler() {
            @Override
            public void onSuccess(CognitoUserSession session, CognitoDevice newDevice) {
                userSession = session;
            }

            @Override
            public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                // No saved session: the user has to sign in again, which is not done here.
            }

            @Override
            public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            }

            @Override
            public void authenticationChallenge(ChallengeContinuation continuation) {
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
        return userSession != null;
    }

    /** The signed-in user's id token; call refreshUserSignInState first. */
    public String refreshToken() {
        return userSession == null ? null : userSession.getIdToken().getJWTToken();
    }

    public void signOut() {
        userPool.getCurrentUser().signOut();
    }
}
