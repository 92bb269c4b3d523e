/*
 * Stand-in for the AWS mobile client SDK (aws-android-sdk-mobile-client): called members only.
 * initialize(context).execute() sets up the default IdentityManager from awsconfiguration.json
 * (with the user-pool sign-in provider of its CognitoUserPool section); getCredentialsProvider()
 * hands back the default IdentityManager's real CognitoCachingCredentialsProvider, and throws
 * IllegalStateException while there is none (the app then resumes its session itself).
 */
package com.amazonaws.mobile.client;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.userpools.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

public final class AWSMobileClient {

    private static AWSMobileClient singleton;

    private AWSMobileClient() {
    }

    public static synchronized AWSMobileClient getInstance() {
        if (singleton == null) {
            singleton = new AWSMobileClient();
        }
        return singleton;
    }

    public InitializeBuilder initialize(Context context) {
        return new InitializeBuilder(context);
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        IdentityManager identityManager = IdentityManager.getDefaultIdentityManager();
        if (identityManager == null) {
            throw new IllegalStateException("AWSMobileClient is not initialized");
        }
        return identityManager.getCredentialsProvider();
    }

    public final class InitializeBuilder {

        private final Context context;

        private InitializeBuilder(Context context) {
            this.context = context.getApplicationContext();
        }

        public void execute() {
            IdentityManager identityManager = new IdentityManager(context, new AWSConfiguration(context));
            identityManager.addSignInProvider(CognitoUserPoolsSignInProvider.class);
            IdentityManager.setDefaultIdentityManager(identityManager);
        }
    }
}
