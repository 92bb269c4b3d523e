package com.vallerix.elearning.testprep.mentric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.vallerix.elearning.testprep.mentric.Activity.Examscreen;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers for the test-taking screens: tiles, pager pages, choices, the user's files, uploads. */
final class ExamUi {
    /** exam1.json: a piece of each question, then its answers. */
    private static final String[][] EXAM1 = {
            {"resting heart rate", "60 to 100 beats per minute"},
            {"carry oxygen", "Red blood cells"},
            {"respiratory system", "Lungs", "Trachea", "Bronchi"},
            {"body temperature", "37 degrees Celsius"},
            {"blood pressure reading", "Systolic pressure"}};

    private ExamUi() {
    }

    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Taps the Home tile with the name; opens the screen it starts unless that is null. */
    static <T extends Activity> T tapTile(Activity home, String name, Class<T> screen) {
        View tile = Ui.find(home.getWindow().getDecorView(), name);
        while (tile.getId() != R.id.itemnode) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        return screen == null ? null : follow(home, screen);
    }

    static Examscreen openExam(Activity home) {
        return tapTile(home, "Mock Exam 1", Examscreen.class);
    }

    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle(Duration.ofMillis(100));
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A clock's HH:mm:ss in seconds. */
    static int seconds(String clock) {
        String[] p = clock.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(Duration.ofMillis(100));
    }

    static View page(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem()).getView();
    }

    /** Opens the pager's page and returns its list. */
    static ListView tab(FragmentActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        idle(Duration.ofMillis(100));
        return page(activity).findViewById(R.id.historylist);
    }

    /** The rows of the lists on the pager's pages (0 while hidden), space-separated. */
    static String rows(FragmentActivity activity, int... tabs) {
        String rows = "";
        for (int tab : tabs) {
            ListView list = tab(activity, tab);
            rows += (rows.isEmpty() ? "" : " ") + (list.isShown() ? list.getAdapter().getCount() : 0);
        }
        return rows;
    }

    static String question(FragmentActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.question)).getText().toString();
    }

    static String[] answers(FragmentActivity activity) {
        for (String[] q : EXAM1) {
            if (question(activity).contains(q[0])) {
                return Arrays.copyOfRange(q, 1, q.length);
            }
        }
        throw new AssertionError("not in exam1: " + question(activity));
    }

    /** Taps the shown page's choices with these texts, one after the other. */
    static void pick(FragmentActivity activity, String... choices) {
        for (String choice : choices) {
            ListView list = page(activity).findViewById(R.id.choicelist);
            int i = 0;
            while (!list.getAdapter().getItem(i).equals(choice)) {
                i++;
            }
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
    }

    static int tabs(Activity screen) {
        return ((TabLayout) screen.findViewById(R.id.tabbar)).getTabCount();
    }

    /** Answers the questions matching right, picks a wrong choice where wrong matches, on to the summary. */
    static void answer(Examscreen exam, String right, String wrong) {
        for (int i = tabs(exam); i > 0; i--) {
            if (question(exam).matches(".*(" + right + ").*")) {
                pick(exam, answers(exam));
            } else if (question(exam).matches(".*(" + wrong + ").*")) {
                pickWrong(exam);
            }
            tap(exam, R.id.next);
        }
    }

    static void flag(FragmentActivity activity) {
        page(activity).findViewById(R.id.flag).performClick();
    }

    /** The summary's answered, skipped and flagged counts. */
    static String summary(Examscreen exam) {
        return text(exam, R.id.answered) + " " + text(exam, R.id.skipped) + " " + text(exam, R.id.flagged);
    }

    /** Taps the shown page's first choice that is not an answer. */
    static void pickWrong(FragmentActivity activity) {
        ListView list = page(activity).findViewById(R.id.choicelist);
        int i = 0;
        while (Arrays.asList(answers(activity)).contains(list.getAdapter().getItem(i))) {
            i++;
        }
        pick(activity, (String) list.getAdapter().getItem(i));
    }

    static List<String> picked(FragmentActivity activity) {
        ListView list = page(activity).findViewById(R.id.choicelist);
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list).findViewById(R.id.choice1);
            if (row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == primary) {
                picked.add((String) list.getAdapter().getItem(i));
            }
        }
        return picked;
    }

    static File datas(Context context) {
        return new File(context.getFilesDir(), "assets/raw/Elearning/"
                + SaveSharedPreference.getPrefData(context, "selectedcoursename") + "/Datas");
    }

    /** The encrypted user file's text, or "" while there is none. */
    static String decrypt(Context context, File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return CryptoUtils.decrypt(SaveSharedPreference.get_login(context), in, (int) file.length());
        } catch (Exception e) {
            return "";
        }
    }

    /** A user file left by earlier use of the app: Datas/<path> and its encrypted copy. */
    static File seed(Context context, String path, String json) throws Exception {
        File file = new File(datas(context), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes());
        CryptoUtils.encrypt(SaveSharedPreference.get_login(context), file, new File(file + "d"));
        return file;
    }

    /** The S3 keys, in any of the app's buckets, under the user's course folder. */
    static List<String> uploaded(Context context) {
        String prefix = "private/" + SaveSharedPreference.getIdentityIdS(context) + "/"
                + SaveSharedPreference.getPrefData(context, "selectedcoursehead") + "/";
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("test", "test"));
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        List<String> keys = new ArrayList<>();
        for (String bucket : StandIns.BUCKETS) {
            for (S3ObjectSummary o : s3.listObjects(bucket, prefix).getObjectSummaries()) {
                keys.add(o.getKey().substring(prefix.length()));
            }
        }
        return keys;
    }
}
