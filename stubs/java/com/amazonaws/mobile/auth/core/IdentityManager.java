/*
 * Stand-in for the AWS mobile auth SDK (aws-android-sdk-auth-core): the identity manager.
 * Called members only. It holds the real CognitoCachingCredentialsProvider (aws-android-sdk-core),
 * built from awsconfiguration.json (CredentialsProvider.CognitoIdentity: identity pool id and
 * region), so credentials come from the Cognito identity service, and the sign-in providers added
 * to it (this app adds only the user-pool one, CognitoUserPoolsSignInProvider).
 */
package com.amazonaws.mobile.auth.core;

import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.auth.userpools.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IdentityManager {

    private static IdentityManager defaultIdentityManager;

    private final Context appContext;
    private final AWSConfiguration awsConfiguration;
    private final CognitoCachingCredentialsProvider credentialsProvider;
    private final List<Class<? extends CognitoUserPoolsSignInProvider>> signInProviderClasses = new ArrayList<>();

    public IdentityManager(Context context, AWSConfiguration awsConfiguration) {
        this.appContext = context.getApplicationContext();
        this.awsConfiguration = awsConfiguration;
        this.credentialsProvider = new CognitoCachingCredentialsProvider(appContext, awsConfiguration);
    }

    public static IdentityManager getDefaultIdentityManager() {
        return defaultIdentityManager;
    }

    public static void setDefaultIdentityManager(IdentityManager identityManager) {
        defaultIdentityManager = identityManager;
    }

    public void addSignInProvider(Class<? extends CognitoUserPoolsSignInProvider> providerClass) {
        signInProviderClasses.add(providerClass);
    }

    public Collection<Class<? extends CognitoUserPoolsSignInProvider>> getSignInProviderClasses() {
        return signInProviderClasses;
    }

    public CognitoCachingCredentialsProvider getCredentialsProvider() {
        return credentialsProvider;
    }

    /** The identity id cached on this device, or null when there is none; no network call. */
    public String getCachedUserID() {
        return credentialsProvider.getCachedIdentityId();
    }

    /** Signs out of the added sign-in providers and clears the cached identity and credentials. */
    public void signOut() {
        for (Class<? extends CognitoUserPoolsSignInProvider> providerClass : signInProviderClasses) {
            CognitoUserPoolsSignInProvider provider;
            try {
                provider = providerClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + providerClass.getName(), e);
            }
            provider.initialize(appContext, awsConfiguration);
            provider.signOut();
        }
        credentialsProvider.clear();
    }
}
