/*
 * Holds one user profile record for DynamoDBMapper, with public fields and a getter and setter
 * pair per attribute. The mapper takes the key and attribute names from the annotations on the
 * getters and uses the setters when loading a row.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBAttribute;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBHashKey;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBTable;

import java.util.Map;

/**
 * One row of the user profile table, filled by Loginscreen at sign-in and saved by
 * DynamoDBManager.insertUsers with DynamoDBMapper. The row is keyed by the Cognito identity id.
 * The mapper reads the annotated getters; imageURL is also read directly by Loginscreen.
 */
@DynamoDBTable(tableName = "elearningtestprep-mobilehub-1056529852-UserProfile")
public class UserProfile {
    /**
     * The fields are public and also set directly; the mapper still reaches them only through the
     * annotated getters.
     */
    public String userId;
    public String email;
    public String firstName;
    public String lastName;
    public String username;
    public String imageURL;
    public String phone;
    public String loginType;
    /**
     * Stored as a string attribute, in whatever format the caller writes.
     */
    public String lastLoginTime;
    public String bundleId;
    /**
     * Device details: "deviceId" and "deviceType".
     */
    public Map<String, String> data;

    /**
     * userId is the hash key and must be set before a save, since DynamoDB rejects an item without
     * its key.
     */
    @DynamoDBHashKey(attributeName = "userId")
    public String getUserId() {
        return userId;
    }

    /**
     * Setters are what DynamoDBMapper calls to fill a loaded object, so each mapped getter needs
     * one.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @DynamoDBAttribute(attributeName = "email")
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @DynamoDBAttribute(attributeName = "firstName")
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @DynamoDBAttribute(attributeName = "lastName")
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @DynamoDBAttribute(attributeName = "username")
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @DynamoDBAttribute(attributeName = "imageURL")
    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @DynamoDBAttribute(attributeName = "phone")
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @DynamoDBAttribute(attributeName = "loginType")
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @DynamoDBAttribute(attributeName = "lastLoginTime")
    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    /**
     * Saved with each profile, alongside the device details in data.
     */
    @DynamoDBAttribute(attributeName = "bundleId")
    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * Stored as one map attribute with string values.
     */
    @DynamoDBAttribute(attributeName = "data")
    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
