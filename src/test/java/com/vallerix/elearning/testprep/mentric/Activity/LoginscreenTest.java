/*
 * Drives Loginscreen under Robolectric against the services the SignedIn and StandIns helpers
 * start. The tests cover a full sign-in, field checks and failure dialogs, a sign-in while S3 is
 * unreachable, and a queued upload retried after a forced sign-out. Each test creates its user
 * through SignedIn, acts on the screen, then reads back what the app stored in shared preferences,
 * DynamoDB, S3 or local files. The retry and text helpers reuse one Loginscreen for many attempts
 * by retyping both fields and reading whichever error line is filled.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.vallerix.elearning.testprep.mentric.AppFiles;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.Userdata;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.StandIns;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginscreenTest {

    @Test
    public void signInSavesIdentityProfileAndTokenThenSetsUpTheFreeCourse() {
        // The returned email is used both to sign in and to check the stored profile row and user
        // data below.
        String email = SignedIn.newUser();
        Loginscreen login = SignedIn.signIn(email, SignedIn.PASSWORD);
        // The checks below run only after Homescreen has started, so everything the sign-in writes
        // should be in place by then.
        Ui.started(Homescreen.class);

        String identityId = SaveSharedPreference.getPrefData(login, "identityId");
        // The DynamoDB client uses fixed test credentials and reads the profile row keyed by the
        // saved identityId, which shows the row was written under that identity.
        AmazonDynamoDBClient ddb = new AmazonDynamoDBClient(new BasicAWSCredentials("test", "test"));
        ddb.setRegion(Region.getRegion(Regions.US_EAST_1));
        Map<String, AttributeValue> row = ddb.getItem(StandIns.USER_TABLE,
                Collections.singletonMap("userId", new AttributeValue(identityId))).getItem();
        assertEquals(email, row.get("email").getS());
        assertEquals("Custom", row.get("loginType").getS());
        assertEquals("cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID", SaveSharedPreference.getPrefData(login, "awstype"));
        // A token in three dot-separated parts gives 3 here, as "a.b.c" does; the limit of -1
        // keeps trailing empty parts, so "a.b.c." would give 4 and fail.
        assertEquals(3, SaveSharedPreference.getPrefData(login, "awstoken").split("\\.", -1).length);
        Userdata user = SaveSharedPreference.getUserData(login);
        assertEquals("completed", user.Tokens);
        assertEquals(email, user.useremail);
        assertEquals(email.replace("@", "_"), user.username);
        // Scans every value in the default preferences to show the password is not kept there.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(login).getAll().containsValue(SignedIn.PASSWORD));
        // no purchase: the free bundle through skipPurchase, whose answer names the course zip
        assertEquals("medbasics", SaveSharedPreference.getPrefData(login, "selectedcoursename"));
        assertEquals("FREE", SaveSharedPreference.getPrefData(login, "bundleType"));
        assertEquals("courses/medbasics/medbasics_free.zip", SaveSharedPreference.getPrefData(login, "courses3key"));
    }

    @Test
    public void fieldsAreCheckedAndFailedSignInsAreShown() {
        // With both fields empty, only the email error is expected, so the email is checked before
        // the password.
        Loginscreen login = SignedIn.signIn("", "");
        assertEquals(login.getString(R.string.email_not_empty), text(login, R.id.username_error));
        // retry returns the email error if there is one, else the password error, so each line
        // checks the next rule in order: email format, empty password, then a 5-character password
        // that fails the length rule.
        assertEquals(login.getString(R.string.email_invalid), retry(login, "ada.example.com", ""));
        assertEquals(login.getString(R.string.password_not_empty), retry(login, "ada@example.com", ""));
        assertEquals(login.getString(R.string.password_length_validation), retry(login, "ada@example.com", "short"));

        // A real user with a wrong password passes the local checks, so the failure comes back
        // from the sign-in call and is shown in a dialog.
        retry(login, SignedIn.newUser(), "wrong-password");
        Ui.tap(Ui.dialogWith("Login failed"), "Ok");

        // nanoTime makes the address unique, so the pool has no user with this name yet.
        String unconfirmed = "late" + System.nanoTime() + "@example.com";
        CognitoUserAttributes attributes = new CognitoUserAttributes();
        attributes.addAttribute("email", unconfirmed);
        // Signs up straight through the pool and never confirms, which leaves an unconfirmed
        // account; the handlers are empty because the wait below checks the outcome instead.
        AppHelper.getPool().signUpInBackground(unconfirmed.replace("@", "_"), SignedIn.PASSWORD, attributes, null, new SignUpHandler() {
            public void onSuccess(CognitoUser user, boolean confirmed, CognitoUserCodeDeliveryDetails details) { }

            public void onFailure(Exception exception) { }
        });
        // A delivered code for the username shows that the background sign-up has finished before
        // the sign-in is tried.
        Ui.waitUntil("the sign-up", () -> CognitoUserPool.getDeliveredCode(unconfirmed.replace("@", "_")) != null);
        retry(login, unconfirmed, SignedIn.PASSWORD);
        // dialogWith acts as the assertion that signing in an unconfirmed account shows the
        // verification message.
        Ui.dialogWith(login.getString(R.string.verification_link_login));
    }

    @Test
    public void signInWhileS3CannotBeReachedEndsTheWaitAndSaysSo() {
        StandIns.start();
        String email = SignedIn.newUser();
        // Inside withoutS3 the S3 calls after sign-in cannot connect; the test waits for the
        // no-connection toast and then checks that the progress dialog was dismissed.
        AppFiles.withoutS3(() -> {
            Loginscreen login = SignedIn.signIn(email, SignedIn.PASSWORD);
            Ui.waitUntil("the no-connection message", () -> login.getString(R.string.no_intetnet).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(login.progress.isShowing());
        });
    }

    @Test
    public void aReturningUsersQueuedUploadThatFailsStaysQueued() throws Exception {
        String email = SignedIn.newUser();
        Homescreen home = SignedIn.home(email);
        // Only the encrypted twin, with a trailing d, is written, so the plain result file does
        // not exist until the upload is attempted.
        File result = new File(AppFiles.datas(home), "Result/result_1.json");
        AppFiles.encrypt(home, new File(result.getPath() + "d"), "{\"score\":\"7/10\"}");
        String key = AppFiles.userPrefix(home) + "Result/result_1.json";
        // Queues one pending upload keyed by the user's S3 prefix, as a returning user might have
        // left it.
        SaveSharedPreference.setOffilineData(home, Collections.singletonList(new UploadDelete(key, result.getPath())), "UploadArray");
        AppFiles.withoutS3(() -> {
            // A new Splashscreen lists the user's S3 files; with S3 down the listing fails and the
            // user is sent to Loginscreen.
            Robolectric.buildActivity(Splashscreen.class).setup();
            Ui.started(Loginscreen.class); // the failed listing signed the user out
            SignedIn.signIn(email, SignedIn.PASSWORD);
            Ui.started(Homescreen.class);
            // The plain file appearing marks the upload attempt; the next wait shows that the
            // failed send left exactly one entry in the queue.
            Ui.waitUntil("the upload tried", result::exists);
            Ui.waitUntil("the upload queued again", () -> SaveSharedPreference.getOffilineData(home, "UploadArray").size() == 1);
        });
        // The re-queued entry keeps the same server path, so the upload is neither lost nor
        // renamed.
        assertEquals(key, SaveSharedPreference.getOffilineData(home, "UploadArray").get(0).server_path);
    }

    /**
     * Types both fields on the same screen and taps sign in, then returns the username error if it
     * is set, otherwise the password error, which is empty when both fields pass.
     */
    private static String retry(Loginscreen login, String email, String password) {
        Ui.type(login, R.id.username, email);
        Ui.type(login, R.id.password, password);
        login.findViewById(R.id.signin).performClick();
        String error = text(login, R.id.username_error);
        return error.isEmpty() ? text(login, R.id.password_error) : error;
    }

    private static String text(Loginscreen login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }
}
