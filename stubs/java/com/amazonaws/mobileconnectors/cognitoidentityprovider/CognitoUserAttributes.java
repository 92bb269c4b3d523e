/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): the attributes
 * given at sign-up (the app gives "email"). Called members only.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import java.util.HashMap;
import java.util.Map;

public class CognitoUserAttributes {

    private final Map<String, String> attributes = new HashMap<>();

    public CognitoUserAttributes() {
    }

    public void addAttribute(String attributeName, String attributeValue) {
        attributes.put(attributeName, attributeValue);
    }

    Map<String, String> getAttributes() {
        return attributes;
    }
}
