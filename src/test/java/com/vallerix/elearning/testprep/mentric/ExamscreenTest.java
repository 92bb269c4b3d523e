/*
 * Drives the exam screen of a signed-in user under Robolectric, through the static helpers
 * imported from ExamUi and through Ui. Each test opens a test from Home and answers, skips or
 * flags questions. It then checks the clock, the summary counts, the review screen, and what
 * resume later leaves on disk and on the server. The review runs as its own activity, so its
 * result is handed back by hand with receiveResult, using the request peeked before the review was
 * built. Tests that resume reopen from the same Home, and the saved progress file links the first
 * open to the second.
 */
package com.vallerix.elearning.testprep.mentric;

import static com.vallerix.elearning.testprep.mentric.ExamUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Completetest;
import com.vallerix.elearning.testprep.mentric.Activity.Examscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.Quesscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Resultscreen;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Taking a test on Examscreen: answering, the summary, the review, resume later, custom practice. */
@RunWith(RobolectricTestRunner.class)
public class ExamscreenTest {

    /** Back, then a button of the popup. */
    private static void popup(Examscreen exam, String button) {
        // Back on the question view brings up the popup; it is found by its Cancel button, so the
        // button each caller passes must be one of that dialog's.
        tap(exam, R.id.back);
        Ui.tap(Ui.dialogWith("Cancel"), button);
    }

    @Test
    public void takesTheExamToTheSummary() {
        Examscreen exam = openExam(SignedIn.home());
        // The clock counts down from at most 600 seconds; the lower bound allows for a few seconds
        // spent opening the screen.
        int start = seconds(text(exam, R.id.duration));
        assertTrue(start > 595 && start <= 600);
        // After five idle seconds on the main looper the display reads exactly five less.
        idle(Duration.ofSeconds(5));
        assertEquals(start - 5, seconds(text(exam, R.id.duration)));
        assertEquals(5, tabs(exam));

        // Collecting each question's text proves that the five Next taps visit five different
        // questions.
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 5; i++) {
            seen.add(question(exam));
            if (answers(exam).length > 1) {
                // Kidneys is picked twice, so the second pick takes it off again and only Lungs
                // and Trachea remain, in the order they were picked.
                pick(exam, "Lungs", "Kidneys", "Trachea", "Kidneys");
                assertEquals(Arrays.asList("Lungs", "Trachea"), picked(exam));
            } else if (question(exam).contains("heart rate")) {
                // On a single-answer question a second pick replaces the first, leaving only the
                // later choice.
                pick(exam, "20 to 40 beats per minute", "60 to 100 beats per minute");
                assertEquals(Arrays.asList("60 to 100 beats per minute"), picked(exam));
            } else if (question(exam).contains("oxygen")) {
                flag(exam);
            }
            // On the last of the five questions the button reads Complete test instead of Next,
            // and tapping it opens the summary.
            assertEquals(i == 4 ? "Complete test" : "Next", text(exam, R.id.next));
            tap(exam, R.id.next);
        }
        assertEquals(5, seen.size());
        assertTrue(exam.findViewById(R.id.completeview).isShown());
        // Two questions were answered, three were not and one was flagged, which matches the
        // expected 2 3 1.
        assertEquals("2 3 1", summary(exam));
    }

    @Test
    public void answersGivenInTheReviewAreCountedAndTheClockGoesOn() {
        Examscreen exam = openExam(SignedIn.home());
        // Skipping all five questions reaches the summary with five skipped.
        for (int i = 0; i < 5; i++) {
            tap(exam, R.id.next);
        }
        assertEquals("5", text(exam, R.id.skipped));
        int atSummary = seconds(text(exam, R.id.duration));
        tap(exam, R.id.layout2);
        // The review is started for a result, and the peeked request is kept so that its answer
        // can be sent back by hand.
        ShadowActivity.IntentForResult request = shadowOf(exam).peekNextStartedActivityForResult();
        Completetest review = Ui.next(Completetest.class);
        assertEquals(5, tabs(review));
        // Answering and flagging one question in the review should move one question from skipped
        // to answered.
        pick(review, answers(review));
        flag(review);
        idle(Duration.ofSeconds(10));
        int shown = seconds(text(review, R.id.duration));
        // The review's clock keeps counting down from the summary's value; the one-second slack
        // covers a tick landing between the two reads.
        assertTrue(shown <= atSummary - 10 && shown >= atSummary - 11);

        review.onBackPressed();
        // The finished review's result code and intent are delivered to the exam by hand.
        shadowOf(exam).receiveResult(request.intent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        assertTrue(exam.findViewById(R.id.completeview).isShown());
        // After one question is answered and flagged in the review, the summary reads 1 answered,
        // 4 skipped, 1 flagged.
        assertEquals("1 4 1", summary(exam));
        // The exam takes over the clock from where the review left it.
        assertEquals(shown, seconds(text(exam, R.id.duration)));
        // Leaving the summary with Back lets the clock run again, so three idle seconds take three
        // off.
        exam.onBackPressed();
        idle(Duration.ofSeconds(3));
        assertEquals(shown - 3, seconds(text(exam, R.id.duration)));
    }

    @Test
    public void resumeLaterSavesUploadsAndTheNextOpenResumesThere() throws Exception {
        Homescreen home = SignedIn.home();
        Examscreen exam = openExam(home);
        String first = question(exam);
        // Picking every answer of the first question and then of the second leaves two answered
        // questions before the popup.
        pick(exam, answers(exam));
        tap(exam, R.id.next);
        pick(exam, answers(exam));
        tap(exam, R.id.next);
        // Cancel only closes the popup and keeps the question view.
        popup(exam, "Cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(exam.findViewById(R.id.questionview).isShown());
        // Complete test shows the summary, which counts the two answered questions; Back then
        // leaves the summary before the popup is opened again.
        popup(exam, "Complete test");
        assertEquals("2", text(exam, R.id.answered));
        tap(exam, R.id.back);
        popup(exam, "Resume later");
        // The clock as shown when the screen closes must match the saved time_left.
        int left = seconds(text(exam, R.id.duration));
        assertTrue(exam.isFinishing());
        assertEquals(Homescreen.class.getName(), shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
        // Progress is written encrypted beside the plain path with a trailing d. question_no 2 is
        // the pager index after two Next taps, and data holds the two answered questions.
        File result = new File(AppFiles.datas(exam), "Result/Exams/Result_exam1.json");
        JSONObject saved = new JSONArray(AppFiles.decrypt(exam, new File(result + "d"))).getJSONObject(0);
        assertEquals(2, saved.getInt("question_no"));
        assertEquals(left, saved.getInt("time_left"));
        assertEquals(2, saved.getJSONArray("data").length());
        // Once the upload is done, both the plain copy and this file's queue entry are gone.
        Ui.waitUntil("the resume file's upload", () -> AppFiles.uploaded(home, "Result/Exams/Result_exam1.json") != null);
        assertFalse(result.exists());
        assertTrue(SaveSharedPreference.getOffilineData(home, "UploadArray").stream()
                .noneMatch(queued -> queued.server_path.endsWith("Result_exam1.json")));

        // Opening the exam again resumes on page 2 with the saved time, allowing one second of
        // drift.
        exam = openExam(home);
        ViewPager pager = exam.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(Math.abs(left - seconds(text(exam, R.id.duration))) <= 1);
        // Going back to page 0 shows the first question with every answer it had kept.
        pager.setCurrentItem(0, false);
        idle(Duration.ofMillis(100));
        assertEquals(first, question(exam));
        assertEquals(Arrays.asList(answers(exam)), picked(exam));
    }

    @Test
    public void customPracticeHoldsThePickedCountCountsUpAndCannotBeResumedLater() throws Exception {
        String email = SignedIn.newUser();
        SignedIn.purchase(email, "medbasics", "medbasics_standard"); // custom practice is in the STANDARD bundle
        Homescreen home = SignedIn.home(email);
        tapTile(home, "Question Pool", null);
        Dialog dialog = Ui.dialogWith("Go");
        // The Question Pool dialog offers 2 questions at first, and seekbar progress 1 yields a
        // practice of 3 questions.
        assertEquals("2", ((TextView) dialog.findViewById(R.id.select_no_question)).getText().toString());
        ((SeekBar) dialog.findViewById(R.id.question_seekbar)).setProgress(1);
        Ui.tap(dialog, "Go");
        Examscreen practice = Ui.next(Examscreen.class);
        assertEquals(3, tabs(practice));
        // The practice clock starts empty, then shows under a minute and counts up rather than
        // down.
        Ui.waitUntil("the clock", () -> !text(practice, R.id.duration).isEmpty());
        int start = seconds(text(practice, R.id.duration));
        assertTrue(start < 60);
        Ui.waitUntil("the clock to count up", () -> seconds(text(practice, R.id.duration)) > start);
        tap(practice, R.id.back);
        // A custom practice's back popup offers Complete test but no Resume later.
        assertNull(Ui.find(Ui.dialogWith("Complete test").getWindow().getDecorView(), "Resume later"));
    }

    @Test
    public void aResumedWrongAnswerPutRightInTheReviewCountsAsRight() {
        Homescreen home = SignedIn.home();
        Examscreen exam = openExam(home);
        if (answers(exam).length > 1) {
            tap(exam, R.id.next); // a single-answer question
        }
        // The wrong answer is saved by resume later and restored when the exam is opened again.
        pickWrong(exam);
        popup(exam, "Resume later");
        Examscreen resumed = openExam(home);
        popup(resumed, "Complete test");
        // From the resumed summary the review is opened, and the wrong answer is replaced with the
        // question's right ones.
        tap(resumed, R.id.layout1);
        ShadowActivity.IntentForResult request = shadowOf(resumed).peekNextStartedActivityForResult();
        Completetest review = Ui.next(Completetest.class);
        pick(review, answers(review));
        review.onBackPressed();
        shadowOf(resumed).receiveResult(request.intent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
        // After confirming, the result screen counts the corrected answer as the one correct
        // answer.
        tap(resumed, R.id.confirmcomplete);
        assertEquals("1", text(Ui.next(Resultscreen.class), R.id.correct));
    }

    /** The summary's flagged count, through the back popup's "complete test". */
    private static String flagged(Examscreen exam) {
        // Opening the summary through the popup leaves the exam on its summary view, where the
        // flagged count is read.
        popup(exam, "Complete test");
        return text(exam, R.id.flagged);
    }

    private static Examscreen chapterTest(Homescreen home) {
        // Opens the chapter from Home; its dialog offers Review chapter, and choosing Test starts
        // an Examscreen on that chapter.
        Quesscreen chapter = tapTile(home, "The Heart and Circulation", Quesscreen.class);
        Ui.tap(Ui.dialogWith("Review chapter"), "Test");
        return Ui.next(Examscreen.class);
    }

    @Test
    public void eachTestKeepsItsOwnFlagsUntilItIsSubmitted() {
        Homescreen home = SignedIn.home();
        Examscreen exam = openExam(home);
        // The mock exam and the chapter test each get one flag, and each is saved with resume
        // later.
        flag(exam);
        popup(exam, "Resume later");
        Examscreen chapter = chapterTest(home);
        flag(chapter);
        popup(chapter, "Resume later");

        exam = openExam(home);
        assertEquals("1", flagged(exam));
        // Submitting the exam removes its entries from the encrypted exam bookmark file, so a new
        // open shows no flags while the chapter test keeps its one.
        tap(exam, R.id.confirmcomplete);
        File bookmarks = new File(AppFiles.datas(home), "Bookmark/Exams_Bookmark.jsond");
        Ui.waitUntil("the exam's flags dropped", () -> !AppFiles.decrypt(home, bookmarks).contains("Mock Exam 1"));
        assertEquals("0", flagged(openExam(home)));
        assertEquals("1", flagged(chapterTest(home)));
    }
}
