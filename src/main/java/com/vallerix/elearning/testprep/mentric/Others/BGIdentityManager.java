package com.vallerix.elearning.testprep.mentric.Others;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.StartupAuthResult;
import com.amazonaws.mobile.auth.core.StartupAuthResultHandler;
import com.amazonaws.mobile.auth.userpools.CognitoUserPoolsSignInProvider;
import com.amazonaws.mobile.config.AWSConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * IdentityManager that resumes the saved sign-in without an Activity, for code that runs in the
 * background (receivers, delayed retries after an S3 failure).
 */
public class BGIdentityManager extends IdentityManager {

    /**
     * Kept so that each sign-in provider can be initialized with the same configuration.
     */
    private final AWSConfiguration awsConfiguration;

    public BGIdentityManager(Context context, AWSConfiguration awsConfiguration) {
        super(context, awsConfiguration);
        this.awsConfiguration = awsConfiguration;
    }

    /**
     * Puts the token of the first added sign-in provider that still has a user signed in on this
     * device into the credentials provider's logins, so the signed-in identity's credentials are
     * fetched when they are next used. The saved sign-in is read from the device, so nothing here
     * waits on the network. The handler's onComplete runs on the main thread after minimumDelay
     * milliseconds.
     */
    public void bgResumeSession(Context context, final StartupAuthResultHandler startupAuthResultHandler,
                                long minimumDelay) {
        // Providers are tried in the order they were added.
        for (Class<? extends CognitoUserPoolsSignInProvider> providerClass : getSignInProviderClasses()) {
            CognitoUserPoolsSignInProvider provider;
            try {
                // Needs a public no-argument constructor. A provider without one is a setup error,
                // so it throws instead of being skipped.
                provider = providerClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("cannot create " + providerClass.getName(), e);
            }
            // The application context keeps the provider from holding on to the caller's Activity.
            provider.initialize(context.getApplicationContext(), awsConfiguration);
            if (provider.refreshUserSignInState()) {
                Map<String, String> logins = new HashMap<String, String>();
                // The provider's refreshed token, stored under its Cognito login key.
                logins.put(provider.getCognitoLoginKey(), provider.refreshToken());
                getCredentialsProvider().setLogins(logins);
                // Only the first signed-in provider is used.
                break;
            }
        }
        // Runs even when no provider has a signed-in user. The caller is always called back, on
        // the main thread, whatever thread it called from.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startupAuthResultHandler.onComplete(new StartupAuthResult());
            }
        }, minimumDelay);
    }
}
