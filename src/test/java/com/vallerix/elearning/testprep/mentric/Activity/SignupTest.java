/*
 * Starts the services with StandIns.start() and builds a fresh Loginscreen before each test, then
 * follows sign-up and password reset from its buttons. Each next screen is built from the intent
 * the previous one started, and confirmation codes are read from CognitoUserPool.getDeliveredCode.
 * In the sign-up test, OTPscreen's result is handed back to Signupscreen by hand, and the test
 * checks the name and password Signupscreen returns. Signing up again with the same email must
 * report an existing user, and the reset test signs in with the new password.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static com.vallerix.elearning.testprep.mentric.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.StandIns;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Sign-up with confirmation (Signupscreen, OTPscreen) and password reset (Forgotscreen), from Loginscreen. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {
    private Loginscreen login;

    @Before
    public void loginScreen() {
        StandIns.start();
        login = Robolectric.buildActivity(Loginscreen.class).setup().get();
    }

    @Test
    public void newUserConfirmsWithTheCodeAndAnExistingUserIsTold() {
        // nanoTime makes the address unique, so the first sign-up finds no existing user.
        String email = "new" + System.nanoTime() + "@example.com";
        Signupscreen signup = signUp(email);
        Ui.tap(Ui.dialogWith(signup.getString(R.string.verification_link)), "Ok");
        // Signupscreen started OTPscreen for a result; the request is kept so that result can be
        // delivered back below.
        ShadowActivity.IntentForResult started = shadowOf(signup).getNextStartedActivityForResult();
        OTPscreen otp = Robolectric.buildActivity(OTPscreen.class, started.intent).setup().get();
        // The sign-up code is looked up under the username, which is the email with @ turned into
        // _.
        type(otp, R.id.verificationcode, CognitoUserPool.getDeliveredCode(email.replace("@", "_")));
        otp.findViewById(R.id.confirm).performClick();
        Ui.tap(Ui.dialogWith("has been confirmed"), "OK");
        // The two activities are built separately, so OTPscreen's result code and intent are
        // passed to Signupscreen by hand; Signupscreen then finishes and returns the name and
        // password.
        shadowOf(signup).receiveResult(started.intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        assertTrue(signup.isFinishing());
        assertEquals(email.replace("@", "_"), shadowOf(signup).getResultIntent().getStringExtra("name"));
        assertEquals(SignedIn.PASSWORD, shadowOf(signup).getResultIntent().getStringExtra("password"));

        // A second sign-up with the same email must end in the existing-user dialog.
        Signupscreen again = signUp(email);
        Ui.dialogWith(again.getString(R.string.user_exists_aws_message));
    }

    @Test
    public void forgotPasswordSendsTheCodeAndTheNewPasswordSignsIn() {
        String email = SignedIn.newUser();
        login.findViewById(R.id.forgotpwd).performClick();
        Forgotscreen forgot = Robolectric.buildActivity(Forgotscreen.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(forgot, R.id.username, email);
        forgot.findViewById(R.id.send).performClick();
        Ui.tap(Ui.dialogWith("Verification code has been sent"), "Ok");
        // Once the code is sent, the section for the code and new password becomes visible.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.confirm_password_lay).getVisibility());
        // The reset code is looked up by the email as typed, unlike the sign-up code above.
        type(forgot, R.id.verificationcode, CognitoUserPool.getDeliveredCode(email));
        type(forgot, R.id.newpassword, "a-new-password");
        forgot.findViewById(R.id.update).performClick();
        Ui.tap(Ui.dialogWith("Password updated successfully"), "Ok");
        // A successful update returns to Loginscreen, where the new password is then used.
        Ui.started(Loginscreen.class);

        SignedIn.signIn(email, "a-new-password");
        Ui.started(Homescreen.class);
    }

    /**
     * Opens Signupscreen from the login screen and fills every field with matching passwords
     * before tapping register. The username typed is ada, but the assertions above expect the name
     * derived from the email.
     */
    private Signupscreen signUp(String email) {
        login.findViewById(R.id.signup).performClick();
        Signupscreen signup = Robolectric.buildActivity(Signupscreen.class, shadowOf(login).getNextStartedActivity()).setup().get();
        type(signup, R.id.fname, "Ada");
        type(signup, R.id.lname, "Lovelace");
        type(signup, R.id.email, email);
        type(signup, R.id.username, "ada");
        type(signup, R.id.password, SignedIn.PASSWORD);
        type(signup, R.id.confirm_password, SignedIn.PASSWORD);
        type(signup, R.id.mobile, "+1234567890");
        signup.findViewById(R.id.register).performClick();
        return signup;
    }
}
