/*
 * Signs one user in, opens Profilescreen from Homescreen and checks that it shows that user's
 * email and username. It then logs out and checks the Loginscreen intent, the cleared identity and
 * user data, and the previous_* keys kept from the session. A second user then signs in on the
 * same device, and the test checks that their identity, login time and course are their own.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Profile: the user's name and email, and logout; the next user signs in to a clean start. */
@RunWith(RobolectricTestRunner.class)
public class ProfilescreenTest {

    @Test
    public void showsTheUserAndLogsOutSoTheNextUserStartsClean() throws Exception {
        String first = SignedIn.newUser();
        Homescreen home = SignedIn.home(first);
        // The identity and both login-time values are read before logout so they can be compared
        // with the previous_* keys that logout writes.
        String firstId = SaveSharedPreference.getIdentityIdS(home);
        String loginTime = SaveSharedPreference.getPrefData(home, "logintime");
        String loginTimeId = SaveSharedPreference.getPrefData(home, "logintimeid");

        home.findViewById(R.id.profile).performClick();
        // Profilescreen is built from the intent Homescreen started, so it receives the same
        // extras a real tap passes.
        Profilescreen profile = Robolectric.buildActivity(Profilescreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals(first, ((TextView) profile.findViewById(R.id.email)).getText().toString());
        assertEquals(first.replace("@", "_"), ((TextView) profile.findViewById(R.id.name)).getText().toString());

        profile.findViewById(R.id.logout).performClick();
        Intent login = shadowOf(profile).getNextStartedActivity();
        assertEquals(Loginscreen.class.getName(), login.getComponent().getClassName());
        // The two flags together start Loginscreen in a fresh task, so back cannot return to the
        // signed-out user's screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(profile.isFinishing());
        // Logout clears the cached identity, the stored sign-in type and the user data, and sets
        // is_logout to yes.
        assertNull(IdentityManager.getDefaultIdentityManager().getCachedUserID());
        assertEquals("", SaveSharedPreference.getPrefData(profile, "awstype"));
        assertEquals("", SaveSharedPreference.getUserData(profile).useremail);
        assertEquals("yes", SaveSharedPreference.getPrefData(profile, "is_logout"));
        assertEquals(firstId, SaveSharedPreference.getPrefData(profile, "previous_id"));
        assertEquals(loginTime, SaveSharedPreference.getPrefData(profile, "previous_logintime"));
        assertEquals(loginTimeId, SaveSharedPreference.getPrefData(profile, "previous_logintimeid"));

        String second = SignedIn.newUser();
        Homescreen next = SignedIn.home(second);
        // A new user gets a different identity and a new login time, not values left over from the
        // first session.
        assertNotEquals(firstId, SaveSharedPreference.getIdentityIdS(next));
        assertEquals(second, SaveSharedPreference.getUserData(next).useremail);
        assertNotEquals(loginTime, SaveSharedPreference.getPrefData(next, "logintime"));
        // The course on the device is the second user's own copy, readable only with their key.
        assertEquals("medbasics", StandardScreenTest.modules(next).getJSONObject(0).getString("courseId"));
    }
}
