package com.vallerix.elearning.testprep.mentric.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.amazonaws.services.s3.AmazonS3Client;
import com.vallerix.elearning.testprep.mentric.AppFiles;
import com.vallerix.elearning.testprep.mentric.Others.AppHelper;
import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.StandIns;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Before
    public void offline() {
        Global.app_url = "http://127.0.0.1:1";
    }

    @Test
    public void firstRunGetStartedThenLaterRunGoesToLoginByItself() {
        Splashscreen first = Robolectric.buildActivity(Splashscreen.class).setup().get();
        View getstarted = first.findViewById(R.id.getstarted);
        assertEquals(View.VISIBLE, getstarted.getVisibility());
        getstarted.performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Loginscreen.class.getName(), next.getComponent().getClassName());
        // Once Get started has been used, the next Splashscreen hides the button and moves on by
        // itself after a delay; idling the main looper for 3 seconds lets that delay run.
        Robolectric.buildActivity(Loginscreen.class, next).setup();

        Splashscreen later = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.getstarted).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Loginscreen.class.getName(), next(later));

        // signed in, but no course set up
        SaveSharedPreference.setPrefData(later, "awstype", "cognito-idp.us-east-1.amazonaws.com/YOUR_USER_POOL_ID");
        Splashscreen noCourse = Robolectric.buildActivity(Splashscreen.class).setup().get();
        // Signed in but with no course, the splash still goes to Loginscreen after the 2-second
        // idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Loginscreen.class.getName(), next(noCourse));
    }

    @Test
    public void signedInUserOpensHomeAfterListingFilesChangedSinceLastSyncAndOfflineAtOnce() {
        Homescreen home = SignedIn.home();
        String prefix = AppFiles.userPrefix(home);
        // The synced file's latest listed time is stored as the course's last sync, keyed by the
        // selected course name.
        long synced = putUserFile(prefix + "Result/synced.json");
        HashMap<String, Long> lasttime = new HashMap<>();
        lasttime.put(SaveSharedPreference.getPrefData(home, "selectedcoursename"), synced);
        SaveSharedPreference.sethashmaplong(home, "lasttime", lasttime);
        // Waiting until more than a second past the synced time makes the changed file's listed
        // time strictly later.
        Ui.waitUntil("a later second", () -> System.currentTimeMillis() > synced + 1000);
        putUserFile(prefix + "Result/changed.json");

        Splashscreen online = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Ui.started(Homescreen.class);
        // Only files changed since lasttime end up in objectlist, so synced.json is left out.
        assertEquals(Collections.singletonList(prefix + "Result/changed.json"),
                SaveSharedPreference.getPrefDataStringList(home, "objectlist"));

        // With no active network and the unreachable app URL, the splash goes to Homescreen after
        // the 2-second idle without listing.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Global.app_url = "http://127.0.0.1:1";
        Splashscreen offline = Robolectric.buildActivity(Splashscreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Homescreen.class.getName(), next(offline));
    }

    @Test
    public void failedListingSignsOutThenSigningInAgainKeepsTheLoginTimeOfTheEncryptedFiles() throws Exception {
        String email = SignedIn.newUser();
        Homescreen home = SignedIn.home(email);
        String identityId = SaveSharedPreference.getIdentityIdS(home);
        // This key is used below to decrypt Modules.jsond after the second sign-in.
        String key = SaveSharedPreference.get_login(home);

        AppFiles.withoutS3(() -> {
            Robolectric.buildActivity(Splashscreen.class).setup();
            Ui.started(Loginscreen.class);
        });
        // The failed listing clears the sign-in type, the user data and the pool's current user,
        // but keeps the identity as previous_id.
        assertEquals("", SaveSharedPreference.getPrefData(home, "awstype"));
        assertEquals("", SaveSharedPreference.getUserData(home).useremail);
        assertNull(AppHelper.getPool().getCurrentUser().getUserId());
        assertEquals(identityId, SaveSharedPreference.getPrefData(home, "previous_id"));

        SignedIn.signIn(email, SignedIn.PASSWORD);
        Ui.started(Homescreen.class);
        // Signing in again must give the same key, or files encrypted in the first session could
        // not be read.
        assertEquals(key, SaveSharedPreference.get_login(home));
        File modules = new File(home.getFilesDir(), "assets/raw/Elearning/medbasics/Modules.jsond");
        try (FileInputStream in = new FileInputStream(modules)) {
            // The whole file length is passed to decrypt, and the plaintext must contain the
            // moduleId field.
            assertTrue(CryptoUtils.decrypt(key, in, (int) modules.length()).contains("\"moduleId\""));
        }
    }

    /** Puts a user file where the app keeps them, and returns its time in S3's listing. */
    private static long putUserFile(String key) {
        // Writes the same key into every bucket in StandIns.BUCKETS and keeps the latest listed
        // time, so times of 1000 and 1200 would return 1200.
        AmazonS3Client s3 = AppFiles.s3();
        long latest = 0;
        for (String bucket : StandIns.BUCKETS) {
            s3.putObject(bucket, key, "{}");
            latest = Math.max(latest, s3.listObjects(bucket, key).getObjectSummaries().get(0).getLastModified().getTime());
        }
        return latest;
    }

    /**
     * Returns the class name of the activity the splash started; if none was started,
     * getNextStartedActivity gives null and this throws.
     */
    private static String next(Splashscreen splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
