/*
 * Wraps the shared DynamoDB client from Loginscreen.clientManager for two tasks: reading the
 * status of the user profile table and saving a UserProfile through the object mapper. Both
 * methods are static and fetch the client on each call, so clientManager must be set before either
 * runs. Each catches AmazonServiceException, turning it into an empty status or a log line, and
 * passes it to wipeCredentialsOnAuthError.
 */
package com.vallerix.elearning.testprep.mentric.Database;

import android.util.Log;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.DescribeTableRequest;
import com.amazonaws.services.dynamodbv2.model.DescribeTableResult;
import com.amazonaws.services.dynamodbv2.model.ResourceNotFoundException;
import com.vallerix.elearning.testprep.mentric.Activity.Loginscreen;
import com.vallerix.elearning.testprep.mentric.Data.UserProfile;

public class DynamoDBManager {

    private static final String TAG = "DynamoDBManager";

    /**
     * Kind of task performed by the manager.
     */
    public enum DynamoDBManagerType {
        GET_TABLE_STATUS, INSERT_USER
    }

    /**
     * Result of a manager task.
     *
     */
    public static class DynamoDBManagerTaskResult {
        private DynamoDBManagerType taskType;
        private String tableStatus;


        public DynamoDBManagerType getTaskType() {
            return taskType;
        }

        public void setTaskType(DynamoDBManagerType taskType) {
            this.taskType = taskType;
        }

        public String getTableStatus() {
            return tableStatus;
        }

        public void setTableStatus(String tableStatus) {
            this.tableStatus = tableStatus;
        }
    }


    /**
     * Returns the status of the user profile table, or an empty string if it
     * cannot be read.
     */
    public static String getTableStatus() {
        try {
            // Describes the table by its fixed name; the call blocks until the service replies or
            // throws.
            final DescribeTableResult result = Loginscreen.clientManager.ddb().describeTable(new DescribeTableRequest()
                    .withTableName("elearningtestprep-mobilehub-1056529852-UserProfile"));
            final String status = result.getTable().getTableStatus();
            // An empty string covers three cases alike (no status, no table, or a service error),
            // so callers cannot tell them apart.
            return status != null ? status : "";
        } catch (final ResourceNotFoundException e) {
            return "";
        } catch (final AmazonServiceException e) {
            Loginscreen.clientManager.wipeCredentialsOnAuthError(e);
            return "";
        }
    }


    /**
     * Saves the user profile to the UserProfile table.
     *
     */
    public static void insertUsers(UserProfile users) {
        final AmazonDynamoDBClient dynamoDBClient = Loginscreen.clientManager.ddb();
        // A new mapper is built around the shared client on each call, and save writes the item
        // keyed by the UserProfile's mapped key, creating or updating it.
        final DynamoDBMapper mapper = new DynamoDBMapper(dynamoDBClient);
        try {
            mapper.save(users);
            Log.d(TAG, "Users inserted");
        } catch (final AmazonServiceException e) {
            // The error is logged without the exception and not rethrown, so the caller returns as
            // it would on success.
            Log.e(TAG, "Error inserting users");
            Loginscreen.clientManager.wipeCredentialsOnAuthError(e);
        }
    }
}
