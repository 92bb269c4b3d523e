/*
 * Drives a new account end to end through the real screens under Robolectric. Loginscreen's
 * sign-up button leads to Signupscreen, then through its dialog to OTPscreen, which is given the
 * code the user pool delivered for that user. SignedIn.home then signs in and waits for the
 * course. The test checks that the identity id kept in shared preferences keys a DynamoDB row
 * holding the e-mail, and that the course is on disk only in its "d" form. Robolectric starts no
 * activity by itself, so each screen is built from the intent the one before it started, and the
 * taps must run in this order.
 */
package com.vallerix.elearning.testprep.mentric;

import static com.vallerix.elearning.testprep.mentric.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.Loginscreen;
import com.vallerix.elearning.testprep.mentric.Activity.OTPscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Signupscreen;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main path against the stand-in servers: sign up, confirm, sign in, course, Home. */
@RunWith(RobolectricTestRunner.class)
public class MainPathTest {

    @Before
    public void servers() {
        // Runs before every test, so the AWS clients and the backend have servers to answer them.
        StandIns.start();
    }

    @Test
    public void newUserSignsUpSignsInAndSeesTheSampleCourse() {
        // The nanoTime suffix gives each run a new address, so sign-up does not collide with an
        // account another test made in the same pool.
        String email = "main" + System.nanoTime() + "@example.com";
        Loginscreen login = Robolectric.buildActivity(Loginscreen.class).setup().get();
        login.findViewById(R.id.signup).performClick();
        // The intent that Loginscreen's sign-up click started is captured here and used to build
        // Signupscreen.
        Signupscreen signup = Robolectric.buildActivity(Signupscreen.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(signup, R.id.fname, "Ada");
        type(signup, R.id.lname, "Lovelace");
        type(signup, R.id.email, email);
        type(signup, R.id.username, "ada");
        type(signup, R.id.password, "password123");
        type(signup, R.id.confirm_password, "password123");
        type(signup, R.id.mobile, "+1234567890");
        signup.findViewById(R.id.register).performClick();
        // Register shows a dialog holding the verification_link text, and tapping its Ok starts
        // OTPscreen for a result.
        Ui.tap(Ui.dialogWith(signup.getString(R.string.verification_link)), "Ok");
        Intent otpIntent = shadowOf(signup).getNextStartedActivityForResult().intent;
        OTPscreen otp = Robolectric.buildActivity(OTPscreen.class, otpIntent).setup().get();
        // The pool's user name is the e-mail with "@" replaced by "_", the same rule
        // SignedIn.newUser uses, and the code is the one delivered for that name.
        type(otp, R.id.verificationcode, CognitoUserPool.getDeliveredCode(email.replace("@", "_")));
        otp.findViewById(R.id.confirm).performClick();
        Ui.tap(Ui.dialogWith("has been confirmed"), "OK");
        // A confirmed code makes OTPscreen finish after the success dialog is dismissed.
        assertTrue(otp.isFinishing());

        Homescreen homescreen = SignedIn.home(email);
        String identityId = SaveSharedPreference.getIdentityIdS(homescreen);
        assertTrue(identityId.startsWith("us-east-1:"));
        // The client is given fixed "test" credentials and the US_EAST_1 region. It reads
        // StandIns.USER_TABLE directly by the userId key, which shows that sign-in stored the
        // e-mail under this identity id.
        AmazonDynamoDBClient ddb = new AmazonDynamoDBClient(new BasicAWSCredentials("test", "test"));
        ddb.setRegion(Region.getRegion(Regions.US_EAST_1));
        assertEquals(email, ddb.getItem(StandIns.USER_TABLE,
                Collections.singletonMap("userId", new AttributeValue(identityId))).getItem().get("email").getS());

        // The course sits under the app's files dir at assets/raw/Elearning/medbasics.
        // Modules.jsond must exist there and the plain Modules.json must not.
        File course = new File(homescreen.getFilesDir(), "assets/raw/Elearning/medbasics");
        assertTrue(new File(course, "Modules.jsond").isFile());
        assertFalse(new File(course, "Modules.json").exists());
    }
}
