/*
 * Robolectric tests of how Homescreen handles the course. The first test checks that the
 * downloaded course keeps only encrypted .jsond data with its zip removed, and that each of four
 * tabs opens its fragment and back returns to Home. It also checks that a later start through
 * Splashscreen pulls in a result saved elsewhere without extracting the course again. The other
 * tests check that a failed download or a cut archive closes the progress dialog with a toast, and
 * that a failed sync still shows Home and is retried on the next start. tab() reads the fragment
 * in the container view.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.vallerix.elearning.testprep.mentric.AppFiles;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.StandIns;
import com.vallerix.elearning.testprep.mentric.Ui;
import com.vallerix.elearning.testprep.mentric.Fragment.About;
import com.vallerix.elearning.testprep.mentric.Fragment.Bookmark;
import com.vallerix.elearning.testprep.mentric.Fragment.History;
import com.vallerix.elearning.testprep.mentric.Fragment.Home;
import com.vallerix.elearning.testprep.mentric.Fragment.Reference;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

/** Homescreen: the course download on a new sign-in, the sync on a later start, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomescreenTest {

    @Test
    public void downloadsTheCourseThenOnlySyncsTheUsersFilesAndSwitchesTabs() throws Exception {
        Homescreen home = SignedIn.home();
        File course = AppFiles.course(home);
        // No plain .json file may remain anywhere under the course folder, and the failing path is
        // the assertion message.
        for (File file : FileUtils.listFiles(course, null, true)) {
            assertFalse(file.getPath(), file.getName().endsWith(".json"));
        }
        assertTrue(AppFiles.decrypt(home, new File(course, "Chapters/chapter1.jsond")).contains("\"c1q1\""));
        // The archive beside the course folder must be deleted once it has been extracted.
        assertFalse(new File(course.getPath() + ".zip").exists());
        assertTrue(new File(course, "Datas/History").isDirectory() && new File(course, "Datas/Bookmark").isDirectory());

        int[] tabs = {R.id.historylay, R.id.bookmarklay, R.id.aboutlay, R.id.referencelay};
        Class<?>[] shown = {History.class, Bookmark.class, About.class, Reference.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Fragment transactions run on the main looper, so it is idled before each fragment
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown[i], tab(home).getClass());
            home.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Home.class, tab(home).getClass());
        }

        // Another device saved a result; the app starts again with the course already here.
        String result = "[{\"data\":[{\"Selected_id\":\"c2q1\"}]}]";
        AppFiles.s3().putObject(AppFiles.USER_FILES,
                AppFiles.userPrefix(home) + "Result/Chapters/Result_chapter2.json", result);
        // The deleted image shows whether the course is extracted again: if it were, heart.png
        // would come back, and the last assertion rules that out.
        assertTrue(new File(course, "Images/heart.png").delete());
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Ui.waitUntil("Homescreen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Homescreen again = Ui.next(Homescreen.class);
        // The test waits for the synced result to reach the screen before it checks the file.
        Ui.waitUntil("the synced result", () -> Ui.shows(again, "33 %"));
        assertEquals(result, AppFiles.decrypt(home, new File(course, "Datas/Result/Chapters/Result_chapter2.jsond")));
        // The synced file is kept only in encrypted form: the .jsond holds the same text, and no
        // .json copy is left.
        assertFalse(new File(course, "Datas/Result/Chapters/Result_chapter2.json").exists());
        assertFalse(new File(course, "Images/heart.png").exists());
    }

    @Test
    public void aCourseDownloadThatFailsEndsTheWaitAndSaysSo() {
        StandIns.start();
        SignedIn.signIn(SignedIn.newUser(), SignedIn.PASSWORD);
        Intent started = Ui.started(Homescreen.class);
        AppFiles.withoutS3(() -> {
            Homescreen home = Robolectric.buildActivity(Homescreen.class, started).setup().get();
            // The failure is reported asynchronously, so the test waits for the dialog to close;
            // the latest toast must then be no_intetnet.
            Ui.waitUntil("the failed download", () -> !Homescreen.progressDialog.isShowing());
            assertEquals(home.getString(R.string.no_intetnet), ShadowToast.getTextOfLatestToast());
        });
    }

    @Test
    public void aCourseArchiveThatDoesNotExtractEndsTheWaitAndSaysSo() throws Exception {
        StandIns.start();
        Loginscreen login = SignedIn.signIn(SignedIn.newUser(), SignedIn.PASSWORD);
        Intent started = Ui.started(Homescreen.class);
        // The real archive is fetched, cut to half its bytes and stored under a new key, so that
        // Homescreen downloads a zip that cannot be extracted.
        byte[] zip = AppFiles.s3().getObject("YOUR_S3_BUCKET_NAME", SaveSharedPreference.getPrefData(login, "courses3key"))
                .getObjectContent().readAllBytes();
        AppFiles.s3().putObject("YOUR_S3_BUCKET_NAME", "courses/medbasics/cut.zip",
                new ByteArrayInputStream(Arrays.copyOf(zip, zip.length / 2)), new ObjectMetadata());
        SaveSharedPreference.setPrefData(login, "courses3key", "courses/medbasics/cut.zip"); // a download cut short
        Homescreen home = Robolectric.buildActivity(Homescreen.class, started).setup().get();
        Ui.waitUntil("the failed extraction", () -> !Homescreen.progressDialog.isShowing());
        assertEquals("Extracting the course failed.", ShadowToast.getTextOfLatestToast());
        // After the failed extraction, no fragment has been placed in the container.
        assertEquals(null, tab(home));
    }

    @Test
    public void aSyncDownloadThatFailsStillShowsHomeAndIsTriedAgainOnTheNextStart() {
        Homescreen home = SignedIn.home();
        String result = "[{\"data\":[{\"Selected_id\":\"c2q1\"}]}]";
        AppFiles.s3().putObject(AppFiles.USER_FILES,
                AppFiles.userPrefix(home) + "Result/Chapters/Result_chapter2.json", result);
        Splashscreen splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Ui.waitUntil("Homescreen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // This Homescreen starts inside withoutS3, so its sync download fails, yet the Home tab
        // must still appear.
        AppFiles.withoutS3(() -> {
            Homescreen failed = Ui.next(Homescreen.class);
            Ui.waitUntil("Home", () -> tab(failed) instanceof Home);
        });

        // A second start outside withoutS3 syncs the same result, which shows the failed sync was
        // not treated as done.
        Splashscreen later = Robolectric.buildActivity(Splashscreen.class).setup().get();
        Ui.waitUntil("Homescreen", () -> shadowOf(later).peekNextStartedActivity() != null);
        Homescreen synced = Ui.next(Homescreen.class);
        Ui.waitUntil("the synced result", () -> Ui.shows(synced, "33 %"));
        assertEquals(result, AppFiles.decrypt(home, new File(AppFiles.datas(home), "Result/Chapters/Result_chapter2.jsond")));
    }

    /**
     * Returns the fragment in containerview, or null if none has been added.
     */
    private static Fragment tab(Homescreen home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.containerview);
    }
}
