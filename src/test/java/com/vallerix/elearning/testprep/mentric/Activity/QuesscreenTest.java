/*
 * Takes a signed-in user through the first chapter of the medbasics course on Quesscreen. Each
 * open comes from Homescreen's study list and shows a dialog offering review questions, a test or
 * a chapter review. The tests answer single and multi-answer questions, bookmark with notes, and
 * quit or complete. After completing, the test decrypts the saved result and bookmark files, waits
 * for their uploads and checks the home progress; reopening checks that the screen resumes on the
 * last page with earlier answers restored. Other tests cover the multi-answer and note-length
 * rules, the image zoom and passage dialogs, and Paragraphscreen's review pages.
 */
package com.vallerix.elearning.testprep.mentric.Activity;

import static com.vallerix.elearning.testprep.mentric.AppFiles.USER_FILES;
import static com.vallerix.elearning.testprep.mentric.Ui.mark;
import static com.vallerix.elearning.testprep.mentric.Ui.page;
import static com.vallerix.elearning.testprep.mentric.Ui.pick;
import static com.vallerix.elearning.testprep.mentric.Ui.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.AppFiles;
import com.vallerix.elearning.testprep.mentric.R;
import com.vallerix.elearning.testprep.mentric.SignedIn;
import com.vallerix.elearning.testprep.mentric.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Studying a chapter on Quesscreen, the dialogs its pages open, and its review pages. */
@RunWith(RobolectricTestRunner.class)
public class QuesscreenTest {

    @Test
    public void studyAnswersBookmarksCompletesUploadsAndResumes() throws Exception {
        Homescreen home = SignedIn.home();
        Quesscreen study = open(home);
        // Review questions starts the question pager on page 0, the "Which chamber" question.
        Ui.tap(Ui.dialogWith("Review chapter"), "Review questions");
        View q1 = page(study, "Which chamber");
        pick(q1, "Right atrium");
        // A wrong single pick marks that option wrong, marks the right option correct and shows
        // the explanation.
        assertEquals(R.drawable.wrong, mark(q1, "Right atrium"));
        assertEquals(R.drawable.correct, mark(q1, "Left ventricle"));
        assertNotNull(Ui.find(q1.findViewById(R.id.explanationview), "Oxygen-rich blood returns"));
        // Flag opens the note dialog; saving a note makes the edit icon visible on that page.
        q1.findViewById(R.id.flag).performClick();
        Dialog note = Ui.dialogWith("Save");
        ((TextView) note.findViewById(R.id.notes)).setText("Check the valves");
        Ui.tap(note, "Save");
        assertEquals(View.VISIBLE, q1.findViewById(R.id.edit).getVisibility());
        TextView next = study.findViewById(R.id.next);
        next.performClick();
        View q2 = page(study, "Select all that apply");
        // Picking both right answers in reverse order still completes the question, and the saved
        // file keeps them in the order they were picked.
        pick(q2, "Pulmonary artery"); // both right answers, second one first
        pick(q2, "Aorta");
        next.performClick();
        // Two taps pass the unanswered picture question to the last page, index 3, where the
        // button reads Complete study.
        next.performClick();
        page(study, "According to the passage");
        assertEquals("Complete study", next.getText().toString());
        next.performClick();

        Homescreen after = Ui.next(Homescreen.class);
        File datas = new File(AppFiles.course(home), "Datas");
        String result = "Result/Chapters/Result_chapter1.json", bookmark = "Bookmark/Chapters_Bookmark.json";
        String saved = AppFiles.decrypt(home, new File(datas, result + "d"));
        // The file with the trailing d is the encrypted copy. matches must cover the whole string
        // and . does not cross line breaks, so this expects single-line JSON with question_no 3,
        // then an Incorrect result, then a Correct one.
        assertTrue(saved, saved.matches(".*\"question_no\":3.*\"Incorrect\".*\"Correct\".*"));
        assertTrue(saved, saved.contains("\"Selected_options1\":[\"Pulmonary artery\",\"Aorta\"]"));
        assertTrue(AppFiles.decrypt(home, new File(datas, bookmark + "d")).contains("Check the valves"));
        // The plain files being gone is taken as both uploads having finished; the S3 copies are
        // then compared with the decrypted content.
        Ui.waitUntil("both uploads", () -> !new File(datas, result).exists() && !new File(datas, bookmark).exists());
        String prefix = AppFiles.userPrefix(home);
        assertEquals(saved, AppFiles.s3().getObjectAsString(USER_FILES, prefix + result));
        assertTrue(AppFiles.s3().getObjectAsString(USER_FILES, prefix + bookmark).contains("Check the valves"));
        // Polled rather than asserted, because the chapter's progress text on Homescreen appears
        // only later.
        Ui.waitUntil("the chapter's progress", () -> Ui.shows(after, "50 %"));

        Quesscreen again = open(after);
        Ui.tap(Ui.dialogWith("Review chapter"), "Review questions");
        ViewPager pager = again.findViewById(R.id.viewpager);
        page(again, "According to the passage");
        // Reopening resumes at index 3, the last page shown; going back to page 0 shows the
        // earlier wrong answer and the saved note restored.
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(0);
        View restored = page(again, "Which chamber");
        assertEquals(R.drawable.wrong, mark(restored, "Right atrium"));
        assertEquals(View.VISIBLE, restored.findViewById(R.id.edit).getVisibility());
    }

    @Test
    public void aSecondQuitKeepsItsPageAndAPartAnswerFinishedOnResumeIsRight() {
        Homescreen home = SignedIn.home();
        Quesscreen study = open(home);
        Ui.tap(Ui.dialogWith("Review chapter"), "Review questions");
        // Page 1 gets only one of its two right answers before the first quit.
        study.findViewById(R.id.next).performClick();
        pick(page(study, "Select all that apply"), "Aorta");
        quit(study);
        // After the first quit, next returns from Home to this screen and moves on to page 2, so
        // the second quit leaves from page 2.
        study.findViewById(R.id.next).performClick(); // back from Home to this screen
        quit(study);

        Quesscreen again = open(home);
        Ui.tap(Ui.dialogWith("Review chapter"), "Review questions");
        ViewPager pager = again.findViewById(R.id.viewpager);
        page(again, "The organ drawn in the picture");
        // The resume position is 2, from the second quit, not 1 from the first.
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        // Adding the missing right answer after resuming completes the question, and it is saved
        // with the result Correct.
        pick(page(again, "Select all that apply"), "Pulmonary artery");
        quit(again);
        String saved = AppFiles.decrypt(home, new File(AppFiles.datas(home), "Result/Chapters/Result_chapter1.jsond"));
        assertTrue(saved, saved.contains("\"result\":\"Correct\""));
    }

    /**
     * Back asks for confirmation, and Yes quits the screen.
     */
    private static void quit(Quesscreen study) {
        study.findViewById(R.id.back).performClick();
        Ui.tap(Ui.dialogWith("quit"), "Yes");
    }

    @Test
    public void popupButtonsMultiAnswerRulesAndTheNoteLimit() {
        Homescreen home = SignedIn.home();
        Quesscreen cancelled = open(home);
        // Cancel finishes Quesscreen; the Test choice instead starts Examscreen.
        Ui.tap(Ui.dialogWith("Review chapter"), "Cancel");
        assertTrue(cancelled.isFinishing());
        Quesscreen tested = open(home);
        Ui.tap(Ui.dialogWith("Review chapter"), "Test");
        Intent exam = shadowOf(tested).getNextStartedActivity();
        assertEquals(Examscreen.class.getName(), exam.getComponent().getClassName());

        Quesscreen study = open(home);
        Ui.tap(Ui.dialogWith("Review chapter"), "Review questions");
        study.findViewById(R.id.next).performClick();
        View q2 = page(study, "Select all that apply");
        pick(q2, "Aorta");
        // Picking the same option twice counts once, so the explanation stays hidden until a
        // second, different option is picked.
        pick(q2, "Aorta"); // counts once
        assertEquals(View.GONE, q2.findViewById(R.id.explanationview).getVisibility());
        // The second distinct pick, a wrong one here, uses up the two answers the question takes,
        // so the explanation shows and the pick is marked wrong.
        pick(q2, "Superior vena cava");
        assertEquals(View.VISIBLE, q2.findViewById(R.id.explanationview).getVisibility());
        assertEquals(R.drawable.wrong, mark(q2, "Superior vena cava"));
        pick(q2, "Pulmonary artery"); // complete: no more picks
        // The option still has its plain option_circle background, which shows that the third pick
        // was ignored.
        View option = ((View) row(q2, "Pulmonary artery").getParent()).findViewById(R.id.option1);
        assertEquals(R.drawable.option_circle, shadowOf(option.getBackground()).getCreatedFromResId());

        q2.findViewById(R.id.flag).performClick();
        Dialog note = Ui.dialogWith("Save");
        TextView notes = note.findViewById(R.id.notes);
        // 501 characters are rejected with notes_error and the dialog stays open; exactly 500 are
        // accepted and close it, so 500 is the inclusive limit.
        notes.setText("x".repeat(501));
        Ui.tap(note, "Save");
        assertNotNull(Ui.find(note.getWindow().getDecorView(), study.getString(R.string.notes_error)));
        notes.setText("x".repeat(500));
        Ui.tap(note, "Save");
        assertFalse(note.isShowing());
    }

    @Test
    public void questionImageZoomsAndPassageOpens() {
        Quesscreen study = open(SignedIn.home());
        Ui.tap(Ui.dialogWith("Review chapter"), "Review questions");
        View next = study.findViewById(R.id.next);
        next.performClick();
        next.performClick();
        // Two taps from page 0 reach the picture question; tapping its image opens a zoom dialog
        // holding a decoded bitmap.
        page(study, "The organ drawn in the picture").findViewById(R.id.questionimage).performClick();
        Dialog zoom = Ui.dialog();
        ImageView image = zoom.findViewById(R.id.ZoomImageView);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        zoom.findViewById(R.id.back).performClick();
        assertFalse(zoom.isShowing());

        next.performClick();
        // The passage link opens a dialog titled with the chapter name, whose WebView loads the
        // passage page from the course's Chapters folder.
        Ui.find(page(study, "According to the passage"), "Passage: Measuring blood pressure").performClick();
        Dialog passage = Ui.dialogWith("The Heart and Circulation");
        String url = shadowOf((WebView) passage.findViewById(R.id.passage_webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/medbasics/Chapters/passage_bp.html"));
        passage.findViewById(R.id.go_back).performClick();
        assertFalse(passage.isShowing());
    }

    @Test
    public void reviewChapterShowsEachPageThenCompletes() {
        Quesscreen study = open(SignedIn.home());
        // Choosing Review chapter finishes Quesscreen and opens Paragraphscreen, whose tabs P1 and
        // P2 are the chapter's two review pages.
        Ui.tap(Ui.dialogWith("Review chapter"), "Review chapter");
        assertTrue(study.isFinishing());
        Paragraphscreen review = Ui.next(Paragraphscreen.class);
        assertTrue(Ui.shows(review, "P1") && Ui.shows(review, "P2"));
        // A page's WebView may not be built yet, so url is polled until it is no longer null.
        Ui.waitUntil("page 1", () -> url(review, 0) != null);
        assertTrue(url(review, 0), url(review, 0).endsWith("/medbasics/Review/ch1_heart.html"));
        TextView next = review.findViewById(R.id.next);
        next.performClick();
        // On the last of the two pages the button reads Complete review, and tapping it finishes
        // the screen.
        assertEquals("Complete review", next.getText().toString());
        Ui.waitUntil("page 2", () -> url(review, 1) != null);
        assertTrue(url(review, 1), url(review, 1).endsWith("/medbasics/Review/ch1_vessels.html"));
        next.performClick();
        assertTrue(review.isFinishing());
    }

    /** The address the review page at the position loaded, once it is built. */
    private static String url(Paragraphscreen review, int position) {
        // Finds the page by its section_number argument and skips fragments without a view yet;
        // returning null means that page is not built.
        for (Fragment page : review.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("section_number") == position && page.getView() != null) {
                return shadowOf((WebView) page.getView().findViewById(R.id.review_webview)).getLastLoadedUrl();
            }
        }
        return null;
    }

    /**
     * Taps the chapter's row in the study list and returns the Quesscreen that the tap started.
     */
    private static Quesscreen open(Homescreen home) {
        Ui.tap(home.findViewById(R.id.studylist), "The Heart and Circulation");
        return Ui.next(Quesscreen.class);
    }
}
