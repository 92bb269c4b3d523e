/*
 * Stand-in for the Cognito user-pool SDK (aws-android-sdk-cognitoidentityprovider): the user pool.
 * Called members only. It is not the Cognito service rebuilt, only a plain in-process pool that
 * lets the app's sign-up, confirmation, sign-in and password-reset screens run:
 *
 * - The accounts signed up in it live in a static map, so they survive app restarts within one
 *   JVM run (and are gone when the JVM ends). One confirmed account is seeded for the start
 *   command: user name "demo_example.com" (the app names users by their e-mail with '@'
 *   replaced by '_'), e-mail "demo@example.com", password "password123".
 * - Codes are "delivered" by keeping them on the account: a sign-up or resend keeps a
 *   confirmation code, a forgot-password request keeps a reset code. A test reads the last code
 *   sent to an account with CognitoUserPool.getDeliveredCode(userNameOrEmail).
 * - Which user is signed in on this device (the session the SDK caches) is kept in the app's
 *   SharedPreferences, as the SDK keeps its token cache there, so a fresh install starts signed
 *   out. The id token is an unsigned JWT whose claims (sub, cognito:username, email, iss, aud)
 *   are fixed per account, so the same user always hands the identity service the same login.
 * - An account is found by its user name, or, once confirmed, by its e-mail (the pool's e-mail
 *   alias; Forgotscreen asks with the plain e-mail).
 * - Failures are AmazonServiceExceptions carrying the service's error code and wording, so
 *   getMessage() reads e.g. "User is not confirmed. (Service: AmazonCognitoIdentityProvider;
 *   ...)" and AppHelper.formatException, which keeps the text before the "(", gives
 *   "User is not confirmed. ".
 * - The "InBackground" calls deliver their callbacks on the main thread, posted to its looper.
 */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CognitoUserPool {

    /** One account of the pool. */
    private static final class Account {
        final String username;
        String password;
        final Map<String, String> attributes;
        final String sub;
        boolean confirmed;
        String confirmationCode;
        String resetCode;
        String deliveredCode;

        Account(String username, String password, Map<String, String> attributes) {
            this.username = username;
            this.password = password;
            this.attributes = attributes;
            this.sub = UUID.nameUUIDFromBytes(username.getBytes(Charset.forName("UTF-8"))).toString();
        }

        String email() {
            return attributes.get("email");
        }
    }

    private static final Map<String, Account> ACCOUNTS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("email", "demo@example.com");
        Account demo = new Account("demo_example.com", "password123", attributes);
        demo.confirmed = true;
        ACCOUNTS.put(demo.username, demo);
    }

    private final Context context;
    private final String userPoolId;
    private final String clientId;
    private final String region;

    /** Reads PoolId, AppClientId and Region from the CognitoUserPool section of the configuration. */
    public CognitoUserPool(Context context, AWSConfiguration awsConfiguration) {
        this.context = context.getApplicationContext();
        try {
            JSONObject userPool = awsConfiguration.optJsonObject("CognitoUserPool");
            this.userPoolId = userPool.getString("PoolId");
            this.clientId = userPool.getString("AppClientId");
            this.region = userPool.getString("Region");
        } catch (JSONException e) {
            throw new IllegalArgumentException("awsconfiguration.json has no usable CognitoUserPool section", e);
        }
    }

    /**
     * The last code sent to the account (sign-up confirmation, resend, or password reset), or null
     * when the account is unknown or was sent none. For tests: this is where the "e-mail" goes.
     */
    public static String getDeliveredCode(String userNameOrEmail) {
        synchronized (ACCOUNTS) {
            Account account = find(userNameOrEmail);
            return account == null ? null : account.deliveredCode;
        }
    }

    /** The user last signed in on this device; its user id is null when nobody is. */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, lastAuthUser());
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /** Signs up an unconfirmed account and "delivers" its confirmation code. */
    public void signUpInBackground(final String userId, final String password,
                                   final CognitoUserAttributes userAttributes,
                                   final Map<String, String> validationData,
                                   final SignUpHandler callback) {
        // The work also runs on the main thread here, while the SDK's InBackground calls make the
        // request on a background thread and only post the callback.
        post(new Runnable() {
            @Override
            public void run() {
                CognitoUserCodeDeliveryDetails details;
                try {
                    // validationData is dropped and any password is taken, whereas the service
                    // passes validationData to its pre sign-up trigger and checks the password
                    // against the pool's policy.
                    details = signUp(userId, password, userAttributes);
                } catch (AmazonServiceException e) {
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(getUser(userId), false, details);
            }
        });
    }

    // ---- the service side, used by CognitoUser ----

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private CognitoUserCodeDeliveryDetails signUp(String userId, String password,
                                                  CognitoUserAttributes userAttributes) {
        synchronized (ACCOUNTS) {
            if (ACCOUNTS.containsKey(userId)) {
                throw serviceException("UsernameExistsException", "User already exists");
            }
            Account account = new Account(userId, password,
                    new HashMap<>(userAttributes.getAttributes()));
            ACCOUNTS.put(userId, account);
            account.confirmationCode = deliverCode(account);
            return deliveryDetails(account);
        }
    }

    void confirmSignUp(String userId, String code) {
        synchronized (ACCOUNTS) {
            Account account = require(userId);
            if (account.confirmed) {
                throw serviceException("NotAuthorizedException",
                        "User cannot be confirmed. Current status is CONFIRMED");
            }
            if (account.confirmationCode == null || !account.confirmationCode.equals(code)) {
                throw serviceException("CodeMismatchException",
                        "Invalid verification code provided, please try again.");
            }
            account.confirmed = true;
            account.confirmationCode = null;
        }
    }

    CognitoUserCodeDeliveryDetails resendConfirmationCode(String userId) {
        synchronized (ACCOUNTS) {
            Account account = require(userId);
            if (account.confirmed) {
                throw serviceException("InvalidParameterException", "User is already confirmed.");
            }
            account.confirmationCode = deliverCode(account);
            return deliveryDetails(account);
        }
    }

    /** Checks the password and, on success, records the user as signed in on this device. */
    CognitoUserSession signIn(String userId, String password) {
        Account account;
        synchronized (ACCOUNTS) {
            account = find(userId);
            if (account == null) {
                throw serviceException("UserNotFoundException", "User does not exist.");
            }
            if (!account.password.equals(password)) {
                throw serviceException("NotAuthorizedException", "Incorrect username or password.");
            }
            if (!account.confirmed) {
                throw serviceException("UserNotConfirmedException", "User is not confirmed.");
            }
        }
        prefs().edit().putString(lastAuthUserKey(), account.username).apply();
        return session(account);
    }

    /** The saved session of this user on this device, or null when it has none. */
    CognitoUserSession cachedSession(String userId) {
        String lastAuthUser = lastAuthUser();
        if (lastAuthUser == null) {
            return null;
        }
        synchronized (ACCOUNTS) {
            Account account = find(userId);
            if (account == null || !account.confirmed || !account.username.equals(lastAuthUser)) {
                return null;
            }
            return session(account);
        }
    }

    void signOut(String userId) {
        String lastAuthUser = lastAuthUser();
        if (lastAuthUser == null) {
            return;
        }
        synchronized (ACCOUNTS) {
            Account account = find(userId);
            if (account == null || !account.username.equals(lastAuthUser)) {
                return;
            }
        }
        prefs().edit().remove(lastAuthUserKey()).apply();
    }

    void startPasswordReset(String userId) {
        synchronized (ACCOUNTS) {
            Account account = require(userId);
            account.resetCode = deliverCode(account);
        }
    }

    void confirmPasswordReset(String userId, String code, String newPassword) {
        synchronized (ACCOUNTS) {
            Account account = require(userId);
            if (account.resetCode == null || !account.resetCode.equals(code)) {
                throw serviceException("CodeMismatchException",
                        "Invalid verification code provided, please try again.");
            }
            account.password = newPassword;
            account.resetCode = null;
        }
    }

    // ---- helpers ----

    private static Account find(String userNameOrEmail) {
        if (userNameOrEmail == null) {
            return null;
        }
        Account account = ACCOUNTS.get(userNameOrEmail);
        if (account != null) {
            return account;
        }
        for (Account candidate : ACCOUNTS.values()) {
            if (candidate.confirmed && userNameOrEmail.equalsIgnoreCase(candidate.email())) {
                return candidate;
            }
        }
        return null;
    }

    private static Account require(String userId) {
        Account account = find(userId);
        if (account == null) {
            throw serviceException("UserNotFoundException", "Username/client id combination not found.");
        }
        return account;
    }

    private static String deliverCode(Account account) {
        // Codes never expire in this stub, unlike the service's confirmation and reset codes.
        account.deliveredCode = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        return account.deliveredCode;
    }

    private static CognitoUserCodeDeliveryDetails deliveryDetails(Account account) {
        return new CognitoUserCodeDeliveryDetails(account.email(), "EMAIL");
    }

    private CognitoUserSession session(Account account) {
        JSONObject claims = new JSONObject();
        try {
            claims.put("sub", account.sub);
            claims.put("cognito:username", account.username);
            claims.put("email", account.email());
            claims.put("iss", "https://cognito-idp." + region + ".amazonaws.com/" + userPoolId);
            claims.put("aud", clientId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The token has no signature and no exp or token_use claim, so the session never expires,
        // whereas the service's id tokens are signed and expire.
        String jwt = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
        return new CognitoUserSession(account.username, new CognitoIdToken(jwt));
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    static AmazonServiceException serviceException(String errorCode, String message) {
        // This is a plain AmazonServiceException with only the error code set, whereas the SDK
        // throws typed subclasses such as UserNotConfirmedException, so an instanceof check on
        // those never matches here.
        AmazonServiceException e = new AmazonServiceException(message);
        e.setServiceName("AmazonCognitoIdentityProvider");
        e.setErrorCode(errorCode);
        e.setErrorType(AmazonServiceException.ErrorType.Client);
        e.setStatusCode(400);
        return e;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("CognitoIdentityProviderCache", Context.MODE_PRIVATE);
    }

    private String lastAuthUserKey() {
        return "CognitoIdentityProvider." + clientId + ".LastAuthUser";
    }

    private String lastAuthUser() {
        return prefs().getString(lastAuthUserKey(), null);
    }
}
