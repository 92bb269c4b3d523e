package com.vallerix.elearning.testprep.mentric;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.vallerix.elearning.testprep.mentric.Activity.Loginscreen;

import org.robolectric.Robolectric;

/** Test support for the start and sign-in jobs: sign in on Loginscreen, follow navigation, the S3 stand-in. */
public final class Steps {
    private Steps() {
    }

    /** Loginscreen after the user typed the e-mail and password and tapped Sign in. */
    public static Loginscreen signIn(String email, String password) {
        StandIns.start();
        Loginscreen login = Robolectric.buildActivity(Loginscreen.class).setup().get();
        Ui.type(login, R.id.username, email);
        Ui.type(login, R.id.password, password);
        login.findViewById(R.id.signin).performClick();
        return login;
    }

    /** Waits until the activity starts the screen, and returns the Intent it started it with. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        Ui.waitUntil(screen.getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** A client of the S3 stand-in, to read back and seed what the app keeps there. */
    public static AmazonS3Client s3() {
        AmazonS3Client s3 = new AmazonS3Client(new BasicAWSCredentials("test", "test"));
        s3.setRegion(Region.getRegion(Regions.US_EAST_1));
        return s3;
    }

    /** The bucket that holds the key, or null. */
    public static String bucketWith(String key) {
        for (String bucket : StandIns.BUCKETS) {
            if (s3().doesObjectExist(bucket, key)) {
                return bucket;
            }
        }
        return null;
    }
}
