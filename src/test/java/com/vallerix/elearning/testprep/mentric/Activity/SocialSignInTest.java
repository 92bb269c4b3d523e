/*
 * Signs in through the Google and Facebook buttons on Loginscreen, with each account set through
 * the SDK setters called before the tap. After each sign-in the test checks the stored sign-in
 * type, the email and the free-course preferences. signInWith answers the activity each button
 * starts with RESULT_OK and an empty intent. A Facebook profile without an email must show an
 * alert and leave no current access token.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.StandIns;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * JUnit creates a new instance for each test, so nanoTime gives each test its own user and
     * email.
     */
    private final String user = "social" + System.nanoTime();
    private final String email = user + "@example.com";

    @Before
    public void servers() {
        StandIns.start();
    }

    @Test
    public void googleSignInReachesTheCourseSetUp() {
        GoogleSignInApi.setStandInAccount(new GoogleSignInAccount(user, "google-" + user, email,
                "Grace Hopper", "Grace", "Hopper", null));
        Loginscreen login = signInWith(R.id.google_login);
        Ui.started(Homescreen.class);
        // awstype records the provider's login domain, here Google's.
        assertSignedInWithCourse(login, "accounts.google.com");
    }

    @Test
    public void facebookSignInReachesTheCourseSetUpAndWithoutEmailShowsTheAlert() throws Exception {
        LoginManager.setStandInAccessToken("facebook-" + user);
        GraphRequest.setStandInMe(new JSONObject().put("id", user).put("first_name", "Ada")
                .put("last_name", "Lovelace").put("email", email));
        Loginscreen login = signInWith(R.id.facebook_login);
        Ui.started(Homescreen.class);
        assertSignedInWithCourse(login, "graph.facebook.com");

        // The second profile has no email field, so this sign-in must stop at the alert.
        GraphRequest.setStandInMe(new JSONObject().put("id", user).put("first_name", "Ada").put("last_name", "Lovelace"));
        signInWith(R.id.facebook_login);
        Ui.dialogWith("your email address is not shared from Facebook");
        // The refused sign-in leaves no Facebook access token behind.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /** Taps the sign-in button on Loginscreen and hands back the sign-in service's answer. */
    private static Loginscreen signInWith(int button) {
        Loginscreen login = Robolectric.buildActivity(Loginscreen.class).setup().get();
        // The result can only be delivered to a request the button has started, so the tap has to
        // come first.
        login.findViewById(button).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        return login;
    }

    /**
     * Each social sign-in must end with the same course name and S3 key as a password sign-in.
     */
    private void assertSignedInWithCourse(Loginscreen login, String awstype) {
        assertEquals(awstype, SaveSharedPreference.getPrefData(login, "awstype"));
        assertEquals(email, SaveSharedPreference.getUserData(login).useremail);
        assertEquals("medbasics", SaveSharedPreference.getPrefData(login, "selectedcoursename"));
        assertEquals("courses/medbasics/medbasics_free.zip", SaveSharedPreference.getPrefData(login, "courses3key"));
    }
}
