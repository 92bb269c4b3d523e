/*
 * Covers the Home dashboard of a signed-in user: its tiles, banner and search, the progress it
 * derives from the encrypted result files, the View all lists and locked chapters, and pull to
 * refresh. Pull to refresh is the sync path. It uploads the offline queue kept in shared
 * preferences and downloads from S3 what has changed since the last sync time, which is saved per
 * course. Tests change files on disk or objects under the user's S3 prefix, refresh Home by
 * tapping its tab and idling the main looper, and then wait for the lists to show the result.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import static com.vallerix.elearning.testprep.mentric.AppFiles.USER_FILES;
import static com.vallerix.elearning.testprep.mentric.Ui.page;
import static com.vallerix.elearning.testprep.mentric.Ui.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amazonaws.services.s3.AmazonS3Client;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.Quesscreen;
import com.vallerix.elearning.testprep.mentric.Activity.StandardScreen;
import com.vallerix.elearning.testprep.mentric.Activity.Studyscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Testscreen;
import com.vallerix.elearning.testprep.mentric.Data.UploadDelete;
import com.vallerix.elearning.testprep.mentric.AppFiles;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.Ui;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/** Home: the dashboard, pull to refresh, and View all. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void gridsBannerSearchAndProgressFromTheResultFiles() throws Exception {
        Homescreen home = SignedIn.home();
        // Each grid shows its seeded tile, the banner has one page, and search is shown while its
        // index file exists.
        assertNotNull(Ui.find(home.findViewById(R.id.studylist), "First Aid Basics"));
        assertNotNull(Ui.find(home.findViewById(R.id.testlist), "Mock Exam 1"));
        assertNotNull(Ui.find(home.findViewById(R.id.custom_practicelist), "Question Pool"));
        assertNotNull(Ui.find(home.findViewById(R.id.flashcardslist), "Normal Values"));
        assertEquals(1, ((ViewPager) home.findViewById(R.id.banner)).getAdapter().getCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.search).getVisibility());

        // Two of the exam's five questions answered, as the exam screen saves them
        File course = AppFiles.course(home);
        // Two selected ids out of the exam's five questions give 40 %.
        AppFiles.encrypt(home, new File(course, "Datas/Result/Exams/Result_exam1.jsond"),
                "[{\"question_no\":1,\"data\":[{\"Selected_id\":\"e1q1\"},{\"Selected_id\":\"e1q2\"}]}]");
        // Without the search index file, the refreshed Home hides the search view.
        assertTrue(new File(course, "ForSearch/searchQ.jsond").delete());
        // Tapping the Home tab rebuilds the dashboard, and idling the main looper runs what that
        // posted before the wait for the progress.
        home.findViewById(R.id.homelay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Ui.waitUntil("the exam's progress", () -> Ui.find(home.findViewById(R.id.testlist), "40 %") != null);
        assertEquals(View.GONE, home.findViewById(R.id.search).getVisibility());
    }

    @Test
    public void viewAllOpensTheTilesAndALockedTileOpensStandardScreen() throws Exception {
        Homescreen home = SignedIn.home();
        home.findViewById(R.id.studyviewall).performClick();
        Studyscreen chapters = Ui.next(Studyscreen.class);
        assertTrue(Ui.shows(chapters, "Study Chapters"));
        Ui.tap(chapters.findViewById(R.id.studylist), "The Heart and Circulation");
        Intent study = shadowOf(chapters).getNextStartedActivity();
        assertEquals(Quesscreen.class.getName(), study.getComponent().getClassName());
        // A chapter opened from the study list starts Quesscreen with reviewAvailable set.
        assertTrue(study.getBooleanExtra("reviewAvailable", false));
        chapters.onBackPressed();
        home.onBackPressed(); // still on the Home tab: Back asks to leave the app
        // Answering No keeps the app open for the rest of the test.
        Ui.tap(Ui.dialogWith("Are you sure you want to exit?"), "No");

        home.findViewById(R.id.testviewall).performClick();
        Testscreen tests = Ui.next(Testscreen.class);
        assertTrue(Ui.shows(tests, "Practice Exams"));
        Ui.tap(tests.findViewById(R.id.testlist), "Mock Exam 1");
        // An exam tile passes its data file name as the file_name extra.
        assertEquals("exam1.json", shadowOf(tests).getNextStartedActivity().getStringExtra("file_name"));

        // A course whose second chapter is locked
        File modules = new File(AppFiles.course(home), "Modules.jsond");
        // Group 1 keeps everything from c2's chapterId up to its locked flag, and only that false
        // turns into true. Because of [^}], the match cannot run past the end of c2's object, so
        // no other chapter is touched.
        AppFiles.encrypt(home, modules, AppFiles.decrypt(home, modules)
                .replaceFirst("(\"chapterId\": \"c2\"[^}]*\"locked\": )false", "$1true"));
        // Home is rebuilt from the edited modules, and the locked chapter's tile then opens
        // StandardScreen from Home and from View all alike.
        home.findViewById(R.id.homelay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Ui.tap(home.findViewById(R.id.studylist), "First Aid Basics");
        assertEquals(StandardScreen.class.getName(), started(home));
        home.findViewById(R.id.studyviewall).performClick();
        Studyscreen locked = Ui.next(Studyscreen.class);
        Ui.tap(locked.findViewById(R.id.studylist), "First Aid Basics");
        assertEquals(StandardScreen.class.getName(), started(locked));
    }

    @Test
    public void pullUploadsTheOfflineQueueAndDownloadsChangedFiles() throws Exception {
        Homescreen home = SignedIn.home();
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the study result cannot be uploaded, so it is queued instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Ui.tap(home.findViewById(R.id.studylist), "First Aid Basics");
        Quesscreen study = Ui.next(Quesscreen.class);
        Ui.tap(Ui.dialogWith("Cancel"), "Study");
        // One answer is picked on the first page of the chapter before the Next taps run to the
        // end.
        pick(page(study, "What do you check first"), "That the scene is safe for you");
        for (int i = 0; i < 3; i++) {
            study.findViewById(R.id.next).performClick(); // to the last page, then Complete study
        }
        Homescreen after = Ui.next(Homescreen.class);
        File results = new File(AppFiles.course(home), "Datas/Result/Chapters");
        // Only the encrypted jsond copy is kept on disk, and the queue holds two entries.
        assertTrue(new File(results, "Result_chapter2.jsond").length() > 0);
        assertFalse(new File(results, "Result_chapter2.json").exists());
        assertEquals(2, SaveSharedPreference.getOffilineData(home, "UploadArray").size());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        AmazonS3Client s3 = AppFiles.s3();
        String prefix = AppFiles.userPrefix(home);
        // A server copy of chapter 1 with two selections is placed under the user's prefix, to be
        // pulled down.
        s3.putObject(USER_FILES, prefix + "Result/Chapters/Result_chapter1.json",
                "[{\"data\":[{\"Selected_id\":\"c1q1\"},{\"Selected_id\":\"c1q2\"}]}]");
        pull(after.findViewById(R.id.pullToRefresh));
        // Once downloaded, the two selected ids put chapter 1 at 50 %.
        Ui.waitUntil("the synced progress", () -> Ui.find(after.findViewById(R.id.studylist), "50 %") != null);
        assertTrue(AppFiles.decrypt(home, new File(results, "Result_chapter1.jsond")).contains("c1q2"));
        // The wait ends only when the queue is empty and both queued files are present in S3.
        Ui.waitUntil("the queued uploads", () -> SaveSharedPreference.getOffilineData(home, "UploadArray").isEmpty()
                && s3.doesObjectExist(USER_FILES, prefix + "Bookmark/Chapters_Bookmark.json")
                && s3.doesObjectExist(USER_FILES, prefix + "Result/Chapters/Result_chapter2.json"));
        assertTrue(s3.getObjectAsString(USER_FILES, prefix + "Result/Chapters/Result_chapter2.json")
                .contains("\"Selected_id\":\"c2q1\""));
    }

    @Test
    public void aPullDownloadsOnlyWhatChangedSinceTheLastSync() throws Exception {
        Homescreen home = SignedIn.home();
        String prefix = AppFiles.userPrefix(home) + "Result/Chapters/";
        File results = new File(AppFiles.course(home), "Datas/Result/Chapters");
        // The first sync downloads chapter 1, and the local copy is then changed to [].
        AppFiles.s3().putObject(USER_FILES, prefix + "Result_chapter1.json", "[{\"data\":[]}]");
        SwipeRefreshLayout layout = home.findViewById(R.id.pullToRefresh);
        pull(layout);
        Ui.waitUntil("the first sync", () -> !layout.isRefreshing());
        File chapter1 = new File(results, "Result_chapter1.jsond");
        AppFiles.encrypt(home, chapter1, "[]"); // studied here since
        // lasttime holds the last sync time per course name. Waiting a second past it makes
        // chapter 2's object newer than that sync, while chapter 1 on the server is not.
        long lasttime = SaveSharedPreference.gethashmaplong(home, "lasttime")
                .get(SaveSharedPreference.getPrefData(home, "selectedcoursename"));
        Ui.waitUntil("a second after the sync", () -> System.currentTimeMillis() > lasttime + 1000);
        AppFiles.s3().putObject(USER_FILES, prefix + "Result_chapter2.json", "[{\"data\":[]}]");
        pull(layout);
        Ui.waitUntil("the second sync", () -> !layout.isRefreshing());
        // The second pull fetches chapter 2 and leaves the local chapter 1 edit in place.
        assertTrue(new File(results, "Result_chapter2.jsond").isFile());
        assertEquals("[]", AppFiles.decrypt(home, chapter1));
        home.findViewById(R.id.testviewall).performClick(); // each exam module's header once
        // A count of one shows the two syncs did not add the header a second time.
        assertEquals(1, ((ListView) Ui.next(Testscreen.class).findViewById(R.id.testlist)).getCount());
    }

    @Test
    public void aPullEndsWhenItListsAFolderOrAFileThatIsNotJson() throws Exception {
        Homescreen home = SignedIn.home();
        AppFiles.s3().putObject(USER_FILES, AppFiles.userPrefix(home) + "Result/", ""); // as S3's console makes folders
        AppFiles.s3().putObject(USER_FILES, AppFiles.userPrefix(home) + "Result/notes.txt", "notes");
        SwipeRefreshLayout layout = home.findViewById(R.id.pullToRefresh);
        pull(layout);
        // The test passes only if the refresh stops despite the folder key with its empty body and
        // the text file.
        Ui.waitUntil("the sync's end", () -> !layout.isRefreshing());
    }

    @Test
    public void aPullKeepsQueuedAFileItCannotDecryptAndUploadsTheRest() throws Exception {
        Homescreen home = SignedIn.home();
        String prefix = AppFiles.userPrefix(home) + "Result/Chapters/";
        File results = new File(AppFiles.datas(home), "Result/Chapters");
        // Chapter 1 is encrypted for this sign-in and chapter 2 for another one, so only chapter 1
        // can be decrypted. Both are queued by server path and local plain path.
        AppFiles.encrypt(home, new File(results, "Result_chapter1.jsond"), "[{\"data\":[]}]");
        AppFiles.encryptForAnotherSignIn(home, new File(results, "Result_chapter2.jsond"), "[{\"data\":[]}]");
        SaveSharedPreference.setOffilineData(home, Arrays.asList(
                new UploadDelete(prefix + "Result_chapter1.json", results + "/Result_chapter1.json"),
                new UploadDelete(prefix + "Result_chapter2.json", results + "/Result_chapter2.json")), "UploadArray");
        pull(home.findViewById(R.id.pullToRefresh));
        AppFiles.waitUploaded(home, "Result/Chapters/Result_chapter1.json", "data");
        Ui.waitUntil("only the unreadable file queued", () -> SaveSharedPreference.getOffilineData(home, "UploadArray").size() == 1);
        // The entry left is the one for chapter 2.
        assertEquals(prefix + "Result_chapter2.json", SaveSharedPreference.getOffilineData(home, "UploadArray").get(0).server_path);
    }

    private static String started(Activity activity) {
        // Returns the class name of the next Intent the activity started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** A finger pulls the list down; the spinner's end, which calls Home's listener, is not drawn here. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        // Four events 50 ms apart drag the finger at x 100 from y 10 to 310, 610 and 910, far
        // enough for the layout to start refreshing.
        long time = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * i, actions[i], 100, 10 + 300 * i, 0));
        }
        assertTrue(layout.isRefreshing());
        // onRefresh is called through the private mListener field, read by reflection, so Home's
        // sync starts without the spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
