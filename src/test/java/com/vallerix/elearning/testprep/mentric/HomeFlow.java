package com.vallerix.elearning.testprep.mentric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

/** Test helpers for Home and the study pages: tiles, navigation, the user's files here and on S3. */
public final class HomeFlow {
    /** The bucket of the users' own files, private/<identityId>/<course>/... */
    public static final String USER_FILES = "your-s3-bucket-name";

    private HomeFlow() {
    }

    /** Taps the clickable view around the shown text. */
    public static void tap(View root, String text) {
        View view = Ui.find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from started last, which must be a type. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static File course(Context context) {
        return new File(context.getFilesDir(), "assets/raw/Elearning/"
                + SaveSharedPreference.getPrefData(context, "selectedcoursename"));
    }

    /** An app file kept encrypted (.jsond). */
    public static String decrypt(Context context, File file) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            return CryptoUtils.decrypt(SaveSharedPreference.get_login(context), in, (int) file.length());
        }
    }

    /** Stores the JSON as the app keeps its files (.jsond). */
    public static void encrypt(Context context, File target, String json) throws Exception {
        File plain = File.createTempFile("plain", ".json");
        Files.writeString(plain.toPath(), json);
        target.getParentFile().mkdirs();
        CryptoUtils.encrypt(SaveSharedPreference.get_login(context), plain, target);
        plain.delete();
    }

    /** The S3 key prefix of the user's own files. */
    public static String userPrefix(Context context) {
        return "private/" + SaveSharedPreference.getIdentityIdS(context) + "/"
                + SaveSharedPreference.getPrefData(context, "selectedcoursehead") + "/";
    }

    public static AmazonS3Client s3() {
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("test", "test"));
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        return s3;
    }

    /** The pager page that shows the question. */
    public static View page(Activity activity, String question) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Ui.waitUntil(question, () -> Ui.find(pager, question) != null);
        View view = Ui.find(pager, question);
        while (view.getParent() != pager) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static TextView row(View page, String choice) {
        return Ui.find(page.findViewById(R.id.choicelist), choice);
    }

    public static void pick(View page, String choice) {
        ListView list = page.findViewById(R.id.choicelist);
        View row = row(page, choice);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        Ui.waitUntil("the choices again", () -> row(page, choice) != null);
    }

    /** The drawable marking a shown choice: correct, wrong or hide. */
    public static int mark(View page, String choice) {
        Ui.waitUntil(choice, () -> row(page, choice) != null);
        return shadowOf(row(page, choice).getCompoundDrawables()[2]).getCreatedFromResId();
    }
}
