/*
 * Robolectric test that a user with a purchase gets that course on sign-in. Once Homescreen has
 * started, it checks the stored purchased and all-course lists, the bundle type and id, and the S3
 * key of the course archive. It then waits until the banner named in ImagesArray has been saved in
 * app storage and compares it byte for byte with the backend file.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** The course set-up after sign-in; the free course is in LoginscreenTest, a returning user in SplashscreenTest. */
@RunWith(RobolectricTestRunner.class)
public class CourseSetupTest {

    @Test
    public void purchasedCourseIsRestoredAndTheBannersAreDownloaded() throws Exception {
        String email = SignedIn.newUser();
        // The purchase is recorded before sign-in, so each value checked below must come from
        // sign-in itself.
        SignedIn.purchase(email, "medbasics", "medbasics_standard");

        Loginscreen login = SignedIn.signIn(email, SignedIn.PASSWORD);
        Ui.started(Homescreen.class);
        assertEquals("medbasics", SaveSharedPreference.getCourseData(login, "purchasedbjectdata").get(0).courseId);
        assertEquals("medbasics", SaveSharedPreference.getCourseData(login, "allcourseobjectdata").get(0).courseId);
        // The bundle type is checked as upper-case "STANDARD", while the bundle id keeps the form
        // given to purchase.
        assertEquals("STANDARD", SaveSharedPreference.getPrefData(login, "bundleType"));
        assertEquals("medbasics_standard", SaveSharedPreference.getPrefData(login, "bundleId"));
        assertEquals("courses/medbasics/medbasics.zip", SaveSharedPreference.getPrefData(login, "courses3key"));

        assertEquals(Collections.singletonList("banner1.png"), SaveSharedPreference.getPrefDataStringList(login, "ImagesArray"));
        byte[] banner = Files.readAllBytes(new File("stubs/backend/files/banner1.png").toPath());
        File downloaded = new File(login.getFilesDir(), "assets/raw/Elearning/Banner/banner1.png");
        // The banner arrives in the background, so the test polls until the file has its full size
        // before reading it, rather than comparing a partly written file.
        Ui.waitUntil("the banner", () -> downloaded.length() == banner.length);
        assertArrayEquals(banner, Files.readAllBytes(downloaded.toPath()));
    }
}
