package com.vallerix.elearning.testprep.mentric;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Examscreen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers for the test-taking screens: tiles, pager pages, choices. */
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
        // Advancing the clock runs delayed tasks such as timers as well as queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Taps the Home tile with the name; opens the screen it starts unless that is null. */
    static <T extends Activity> T tapTile(Activity home, String name, Class<T> screen) {
        View tile = Ui.find(home.getWindow().getDecorView(), name);
        // The name is a text somewhere inside the tile; climbing to itemnode reaches the clickable
        // tile.
        while (tile.getId() != R.id.itemnode) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        return screen == null ? null : Ui.next(screen);
    }

    static Examscreen openExam(Activity home) {
        return tapTile(home, "Mock Exam 1", Examscreen.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A clock's HH:mm:ss in seconds. */
    static int seconds(String clock) {
        String[] p = clock.split(":");
        // Exactly three fields are expected. For example, "01:02:03" gives 3600 + 120 + 3 = 3723.
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A short idle lets work posted by the click run before the next check.
        idle(Duration.ofMillis(100));
    }

    /** The pager's shown page, the screen's own or a tab's (whose pages are the tab's children). */
    static View page(FragmentActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // This is the tag a FragmentPagerAdapter gives the page at that position, e.g.
        // "android:switcher:<pager id>:2".
        String tag = "android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            // When the activity has no such page, each fragment's child manager is searched, and
            // the first match is kept.
            page = page != null ? page : tab.getChildFragmentManager().findFragmentByTag(tag);
        }
        // If no page has been created under that tag, this throws.
        return page.getView();
    }

    /** Opens the pager's page and returns its list. */
    static ListView tab(FragmentActivity activity, int tab) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
        // Passing false switches the page at once without scrolling; the idle lets the page be
        // created.
        idle(Duration.ofMillis(100));
        return page(activity).findViewById(R.id.historylist);
    }

    /** The rows of the lists on the pager's pages (0 while hidden), space-separated. */
    static String rows(FragmentActivity activity, int... tabs) {
        String rows = "";
        for (int tab : tabs) {
            ListView list = tab(activity, tab);
            // For three tabs this gives, for example, "4 0 2", where a hidden list counts as 0.
            rows += (rows.isEmpty() ? "" : " ") + (list.isShown() ? list.getAdapter().getCount() : 0);
        }
        return rows;
    }

    static String question(FragmentActivity activity) {
        return ((TextView) page(activity).findViewById(R.id.question)).getText().toString();
    }

    static String[] answers(FragmentActivity activity) {
        for (String[] q : EXAM1) {
            // The first entry whose piece appears in the question wins.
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
            // The choice must be listed; nothing stops the search past the last row.
            while (!list.getAdapter().getItem(i).equals(choice)) {
                i++;
            }
            // The row's view is passed in the way a real tap would pass it.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
    }

    static int tabs(Activity screen) {
        return ((TabLayout) screen.findViewById(R.id.tabbar)).getTabCount();
    }

    /** Answers the questions matching right, picks a wrong choice where wrong matches, on to the summary. */
    static void answer(Examscreen exam, String right, String wrong) {
        // There is one pass per tab, and the last Next reaches the summary. Questions matching
        // neither pattern are skipped.
        for (int i = tabs(exam); i > 0; i--) {
            // right and wrong are regular expressions, so "a|b" matches either. right is tried
            // first.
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
        // For example "3 1 2": answered, skipped, flagged.
        return text(exam, R.id.answered) + " " + text(exam, R.id.skipped) + " " + text(exam, R.id.flagged);
    }

    /** Taps the shown page's first choice that is not an answer. */
    static void pickWrong(FragmentActivity activity) {
        ListView list = page(activity).findViewById(R.id.choicelist);
        int i = 0;
        // This stops at the first choice that is not one of the question's answers.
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
            // A picked row has a plain background in the primary color; any other background
            // counts as not picked.
            if (row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == primary) {
                picked.add((String) list.getAdapter().getItem(i));
            }
        }
        return picked;
    }
}
