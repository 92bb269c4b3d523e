/*
 * Checks the Resources tab. Tapping a related app opens its store page, and tapping a reference
 * opens PdfView with the PDF's title and its absolute path in the course folder. The related apps
 * must still show from the kept copy after the network goes away.
 */
package com.vallerix.elearning.testprep.mentric.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.PdfView;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Resources tab: the course's reference PDFs and the backend's related apps, kept for offline. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

    /** Taps the tile showing the text and returns what it started. */
    private static Intent tap(Homescreen home, String text) {
        Ui.tap(home, text);
        // The Intent is taken off the started queue, so each tap is checked on its own.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void showsTheReferencePdfsAndTheRelatedAppsAlsoOffline() throws Exception {
        Homescreen home = SignedIn.home();
        home.findViewById(R.id.referencelay).performClick();
        Ui.waitUntil("the related apps", () -> Ui.shows(home, "Anatomy Flashcards"));

        Intent store = tap(home, "Anatomy Flashcards");
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.anatomyflashcards", store.getDataString());

        // PdfView's PdfRenderer cannot be made under Robolectric (ParcelFileDescriptor.detachFd
        // fails on the JVM's FileDescriptor), so the test stops at what PdfView is handed.
        Intent pdf = tap(home, "Quick reference");
        assertEquals(PdfView.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Quick reference", pdf.getStringExtra("title"));
        File file = new File(home.getFilesDir(), "assets/raw/Elearning/medbasics/References/quick_reference.pdf");
        // Both paths go through getAbsolutePath so that the extra and the expected path compare
        // the same way.
        assertEquals(file.getAbsolutePath(), new File(pdf.getStringExtra("uri")).getAbsolutePath());
        // ISO-8859-1 maps each byte to one char, so the file's first bytes can be matched against
        // the PDF header.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));

        // With no network, switching to Home and back rebuilds the tab, and it must still list the
        // related apps from the kept copy.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.homelay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Ui.shows(home, "Anatomy Flashcards"));
        home.findViewById(R.id.referencelay).performClick();
        Ui.waitUntil("the related apps offline", () -> Ui.shows(home, "Anatomy Flashcards"));
    }
}
