/*
 * Fixture the tests use to get a confirmed, signed-in user. newUser signs up and confirms through
 * AppHelper's Cognito pool, whose callbacks set shared flags that Ui.waitUntil polls. home(email)
 * then drives Loginscreen and builds the Homescreen from the intent it started, waiting until the
 * sample course shows. purchase posts a purchase record to the backend over HTTP. newUser relies
 * on the servers already running, which home() ensures by starting them first.
 */
package com.vallerix.elearning.testprep.mentric;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.Loginscreen;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test fixture: a confirmed account in the stand-in user pool, signed in through Loginscreen,
 * with the sample course on Homescreen's Home tab.
 */
public final class SignedIn {
    /**
     * Every account newUser creates uses this password, so home(email) can sign in with it.
     */
    public static final String PASSWORD = "password123";

    private SignedIn() {
    }

    /** A new confirmed account's e-mail. */
    public static String newUser() {
        String email = "user" + System.nanoTime() + "@example.com";
        // The pool's user name is the e-mail with "@" replaced by "_", the same rule MainPathTest
        // uses to fetch the delivered code.
        String userName = email.replace("@", "_");
        Context context = RuntimeEnvironment.getApplication();
        // AppHelper must be initialised with the application context before getPool is called.
        AppHelper.init(context);
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", email);
        // The two flags can be set from the anonymous handlers: [0] marks sign-up and [1] marks
        // confirmation. A failure throws AssertionError inside the callback.
        boolean[] done = new boolean[2];
        AppHelper.getPool().signUpInBackground(userName, PASSWORD, attributes, null, new SignUpHandler() {
            @Override
            public void onSuccess(CognitoUser user, boolean confirmed, CognitoUserCodeDeliveryDetails details) {
                done[0] = true;
            }

            @Override
            public void onFailure(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        Ui.waitUntil("sign-up", () -> done[0]);
        // Confirmation follows a completed sign-up, using the code delivered for this user name.
        // The true argument is the SDK's forced-alias-creation flag.
        AppHelper.getPool().getUser(userName).confirmSignUpInBackground(
                CognitoUserPool.getDeliveredCode(userName), true, new GenericHandler() {
                    @Override
                    public void onSuccess() {
                        done[1] = true;
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        throw new AssertionError(exception);
                    }
                });
        Ui.waitUntil("confirmation", () -> done[1]);
        return email;
    }

    /** Records a purchase in the backend stand-in, as the app's purchase screen sends it. */
    public static void purchase(String email, String courseId, String bundleId) throws IOException {
        StandIns.start();
        // Posts JSON to BACKEND_URL/api/purchaseCourse with the e-mail also sent in an
        // Email_Address header.
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.BACKEND_URL + "/api/purchaseCourse").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("Email_Address", email);
        try (OutputStream out = c.getOutputStream()) {
            // The values are spliced in without escaping, so the e-mail and ids must contain no
            // quote or backslash.
            out.write(("{\"userName\":\"" + email + "\",\"appId\":\"com.vallerix.elearning.testprep.mentric\","
                    + "\"courseId\":\"" + courseId + "\",\"bundleId\":\"" + bundleId + "\",\"purchasePrice\":\"4.99\","
                    + "\"purchaseReceipt\":\"test\"}").getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and waits for the reply, and any status other than 200
        // fails the test.
        if (c.getResponseCode() != 200) {
            throw new AssertionError("purchaseCourse: " + c.getResponseCode());
        }
    }

    /** Loginscreen after the user typed the e-mail and password and tapped Sign in. */
    public static Loginscreen signIn(String email, String password) {
        StandIns.start();
        Loginscreen login = Robolectric.buildActivity(Loginscreen.class).setup().get();
        Ui.type(login, R.id.username, email);
        Ui.type(login, R.id.password, password);
        // Returns right after the click, without waiting for the sign-in to finish.
        login.findViewById(R.id.signin).performClick();
        return login;
    }

    /** Signs the e-mail in on Loginscreen and returns the Homescreen it opens, course shown. */
    public static Homescreen home(String email) {
        signIn(email, PASSWORD);
        // Homescreen is built from the intent Ui.started finds for it, the one Loginscreen started
        // after sign-in.
        Homescreen homescreen = Robolectric.buildActivity(Homescreen.class, Ui.started(Homescreen.class)).setup().get();
        // The course has loaded once a chapter title of the sample course is shown.
        Ui.waitUntil("the sample course's chapters", () -> Ui.shows(homescreen, "The Heart and Circulation"));
        return homescreen;
    }

    /** A new user, signed in, on Homescreen with the sample course. */
    public static Homescreen home() {
        // The servers are started before newUser, which does not start them itself.
        StandIns.start();
        return home(newUser());
    }
}
