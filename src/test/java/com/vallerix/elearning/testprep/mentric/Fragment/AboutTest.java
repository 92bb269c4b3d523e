/*
 * Checks the rows of the About tab by tapping each one and inspecting the Intent it started. The
 * rows give a web page for the course's about HTML, a PDF viewer for a reference, a mail chooser,
 * a text share and a store link. The course files live under the app's files directory, so the
 * expected paths are built from there. The second test installs only a web browser and makes
 * unresolvable Intents fail, to check that Rate switches to the store's web page.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.AboutWebView;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.PdfView;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** About tab: the course's about pages, Contact us, Refer a friend and Rate. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** Taps the row showing the text and returns what it started. */
    private static Intent tap(Homescreen home, String text) {
        Ui.tap(home, text);
        // getNextStartedActivity takes the Intent off Robolectric's queue, so each call returns
        // the Intent of this tap alone.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void opensTheAboutPagesAndTheContactReferAndRateIntents() {
        // A fresh user is made so that the mail body's email line can be matched against a known
        // address.
        String email = SignedIn.newUser();
        Homescreen home = SignedIn.home(email);
        home.findViewById(R.id.aboutlay).performClick();
        // The about list fills in later, so waiting for Rate App to show means the list has been
        // built.
        Ui.waitUntil("the about list", () -> Ui.shows(home, "Rate App"));
        File course = new File(home.getFilesDir(), "assets/raw/Elearning/medbasics");

        Intent page = tap(home, "About this course");
        assertEquals(AboutWebView.class.getName(), page.getComponent().getClassName());
        // The about page is built from its own Intent, to check its title and the file URL its
        // WebView loads from the course folder.
        AboutWebView web = Robolectric.buildActivity(AboutWebView.class, page).setup().get();
        assertEquals("About this course", ((TextView) web.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///" + new File(course, "About/about_course.html").getAbsolutePath(), url);
        assertTrue(new File(course, "About/about_course.html").isFile());

        // Quick facts is handed to PdfView as a title extra and an absolute file path extra.
        Intent pdf = tap(home, "Quick facts");
        assertEquals(PdfView.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Quick facts", pdf.getStringExtra("title"));
        assertEquals(new File(course, "References/quick_reference.pdf").getAbsolutePath(), pdf.getStringExtra("uri"));

        Intent chooser = tap(home, "Contact Us");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail Intent sits inside the chooser, and its mailto data is decoded to read the
        // subject and body. The body carries the user's email and identity pool id, each on its
        // own line.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String message = Uri.decode(mail.getDataString());
        assertTrue(message, message.startsWith("mailto:support@mail.example?subject=Medical Basics&body="));
        assertTrue(message, message.contains("Email Address:" + email + "\n"));
        assertTrue(message, message.contains("User Identity pool id:" + SaveSharedPreference.getIdentityIdS(home) + "\n"));

        // Refer a friend shares plain text that ends with the store page for this package.
        Intent share = tap(home, "Refer a friend");
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=" + home.getPackageName()));

        Intent rate = tap(home, "Rate App");
        // With the default package manager, Rate opens the market scheme for this package.
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());
    }

    @Test
    public void rateOpensTheStoreWebPageOnADeviceWithNoAppStore() {
        Homescreen home = SignedIn.home();
        home.findViewById(R.id.aboutlay).performClick();
        Ui.waitUntil("the about list", () -> Ui.shows(home, "Rate App"));
        // Only a browser is installed; an Intent no app handles now throws, as on a device.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        // The registered browser takes only https VIEW Intents, so Rate can start something only
        // by falling back to the store's https page.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, web);
        shadowOf(home.getApplication()).checkActivities(true);

        Intent rate = tap(home, "Rate App");
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), rate.getDataString());
    }
}
