package com.vallerix.elearning.testprep.mentric;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helpers that drive screens as a person would: wait, type, find and tap text, follow navigation, pages. */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper, letting the app's own threads work, until the condition holds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // Each round sleeps 50 ms of real time for the app's threads, then advances the main
        // looper 500 ms. Delayed posts therefore run long before the 60 s limit.
        long deadline = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The dialog on top, once one shows. */
    public static Dialog dialog() {
        // getLatestDialog stays set after that dialog is dismissed, hence the isShowing check.
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a dialog that shows the text, and returns it. */
    public static Dialog dialogWith(String text) {
        waitUntil("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the view in the dialog that shows the text. */
    public static void tap(Dialog dialog, String text) {
        // A text that is not in the dialog fails with a NullPointerException.
        find(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the clickable view around the shown text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs from the text to the nearest ancestor with a click listener. If none has one, the
        // climb fails with an exception at the top.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Waits until the app starts the screen, passing over others it started, and returns the Intent. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped while waiting.
        waitUntil(screen.getSimpleName(), () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Brings up the screen of that class that the app started. */
    public static <T extends Activity> T next(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The pager page that shows the question. */
    public static View page(Activity activity, String question) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        waitUntil(question, () -> find(pager, question) != null);
        View view = find(pager, question);
        // Climbs to the pager's direct child, which is the page itself.
        while (view.getParent() != pager) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Moves the screen's pager to page n and returns that page's view. */
    public static View page(FragmentActivity activity, int n) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Every fragment with a view must carry a "section_number" argument, or this throws.
            if (fragment.getView() != null && fragment.getArguments().getInt("section_number") == n) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + n);
    }

    public static TextView row(View page, String choice) {
        return find(page.findViewById(R.id.choicelist), choice);
    }

    public static void pick(View page, String choice) {
        ListView list = page.findViewById(R.id.choicelist);
        View row = row(page, choice);
        // performItemClick needs the list's direct child and its position, not the inner TextView.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        // The list may be rebuilt after a pick, so this waits until the choice shows again.
        waitUntil("the choices again", () -> row(page, choice) != null);
    }

    /** The drawable marking a shown choice: correct, wrong or hide. */
    public static int mark(View page, String choice) {
        waitUntil(choice, () -> row(page, choice) != null);
        // Index 2 of getCompoundDrawables is the right-hand drawable; the result is the resource
        // id it was made from.
        return shadowOf(row(page, choice).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    /** Types the note into the open note dialog and taps Save; returns the dialog. */
    public static Dialog note(String text) {
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.notes)).setText(text);
        tap(dialog, "Save");
        return dialog;
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /** The first shown TextView under root whose text contains the given text (case-insensitive). */
    public static TextView find(View root, String text) {
        // Both INVISIBLE and GONE subtrees are skipped. The search is depth-first and returns the
        // first match in child order.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView
                && ((TextView) root).getText().toString().toLowerCase().contains(text.toLowerCase())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
