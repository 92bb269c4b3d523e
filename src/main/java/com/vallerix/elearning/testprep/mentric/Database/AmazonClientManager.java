package com.vallerix.elearning.testprep.mentric.Database;

import android.content.Context;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.regions.Region;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the DynamoDB client on the credentials of the identity signed in on this device (the
 * identity pool in res/raw/awsconfiguration.json).
 */
public class AmazonClientManager {

    /** DynamoDB error codes that mean the credentials were not accepted. */
    private static final Set<String> AUTH_ERROR_CODES = new HashSet<String>(Arrays.asList(
            "AccessDeniedException", "ExpiredTokenException", "IncompleteSignature",
            "InvalidClientTokenId", "InvalidSignatureException", "MissingAuthenticationToken",
            "UnrecognizedClientException"));

    private final Context context;
    private CognitoCachingCredentialsProvider credentialsProvider = null;
    private AmazonDynamoDBClient ddb = null;

    public AmazonClientManager(Context context) {
        // The application context, so the manager holds no activity.
        this.context = context.getApplicationContext();
    }

    /** The client, made on first use (after sign-in) in AppHelper.DYNAMODB_REGION. */
    public AmazonDynamoDBClient ddb() {
        // Built on the first call. After a wipe, the next call builds both the provider and the
        // client again.
        if (ddb == null) {
            credentialsProvider = new CognitoCachingCredentialsProvider(context, new AWSConfiguration(context));
            ddb = new AmazonDynamoDBClient(credentialsProvider);
            ddb.setRegion(Region.getRegion(AppHelper.DYNAMODB_REGION));
        }
        return ddb;
    }

    /**
     * When the service refused the credentials, drops them and the client, so the next ddb()
     * starts with fresh credentials.
     */
    public void wipeCredentialsOnAuthError(AmazonServiceException ex) {
        // Any other error, e.g. throttling, keeps the client and the credentials.
        if (AUTH_ERROR_CODES.contains(ex.getErrorCode())) {
            if (credentialsProvider != null) {
                // May still be null if no ddb() call has been made yet.
                credentialsProvider.clearCredentials();
            }
            ddb = null;
        }
    }
}
