package com.vallerix.elearning.testprep.mentric;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.util.IOUtils;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;

/** Test helpers for the paged study screens: navigation, pages, notes and the user's own files. */
final class Screens {
    private Screens() {
    }

    /** Taps the clickable view that holds the text. */
    static void tap(Activity activity, String text) {
        View view = Ui.find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Brings up the screen of that class that the app started, skipping others it started. */
    static <T extends Activity> T next(Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                throw new AssertionError(screen.getSimpleName() + " was not started");
            }
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Moves the screen's pager to page n and returns that page's view. */
    static View page(FragmentActivity activity, int n) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && fragment.getArguments().getInt("section_number") == n) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + n);
    }

    /** Types the note into the open note dialog and taps Save; returns the dialog. */
    static Dialog note(String text) {
        Dialog dialog = Ui.dialog();
        ((EditText) dialog.findViewById(R.id.notes)).setText(text);
        Ui.tap(dialog, "Save");
        return dialog;
    }

    /** The user's file under the course's Datas folder, decrypted ("" when absent). */
    static String file(Context context, String path) throws Exception {
        File file = new File(context.getFilesDir(), "assets/raw/Elearning/medbasics/Datas/" + path);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            return CryptoUtils.decrypt(SaveSharedPreference.get_login(context), in, (int) file.length());
        }
    }

    /** What the app uploaded for the user's file (path under Datas), in whichever bucket; "" if none. */
    static String uploaded(Context context, String path) {
        String key = "private/" + SaveSharedPreference.getIdentityIdS(context) + "/"
                + SaveSharedPreference.getPrefData(context, "selectedcoursehead") + "/" + path;
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("test", "test"));
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        for (String bucket : StandIns.BUCKETS) {
            try {
                return IOUtils.toString(s3.getObject(bucket, key).getObjectContent());
            } catch (Exception notThere) {
                // next bucket
            }
        }
        return "";
    }

    /** Waits until the upload of the user's file holds the text. */
    static void waitUploaded(Context context, String path, String text) {
        Ui.waitUntil(path + " uploaded with " + text, () -> uploaded(context, path).contains(text));
    }
}
