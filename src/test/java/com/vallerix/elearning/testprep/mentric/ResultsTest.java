/*
 * Runs the exam flow through the ExamUi helpers on a signed-in Homescreen. It checks what
 * finishing a test leaves behind: the per-course history file, the per-attempt answer file, the
 * removed resume file, the S3 uploads seen through AppFiles.uploaded, and the screens that open
 * next. User files sit under AppFiles.datas as encrypted copies with a "d" suffix, which history()
 * reads and seed() writes with the signed-in user's key. Later tests seed earlier history or
 * bookmarks, then check the History tab's three lists, Testdetail's tabs, the review notes dialog
 * and the labels the pie chart draws.
 */
package com.vallerix.elearning.testprep.mentric;

import static com.vallerix.elearning.testprep.mentric.ExamUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Examscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.Resultscreen;
import com.vallerix.elearning.testprep.mentric.Activity.ResumeQuestionExam;
import com.vallerix.elearning.testprep.mentric.Activity.Testdetail;
import com.vallerix.elearning.testprep.mentric.Others.SaveSharedPreference;
import com.vallerix.elearning.testprep.mentric.Others.crypto.CryptoUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** After a test: submitting (and the time-out), Resultscreen, the History tab and Testdetail. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    private static String historyFile(Homescreen home) {
        // The history file is per course, named from the selectedcoursehead preference; a course
        // head X gives History/History_X.json.
        return "History/History_" + SaveSharedPreference.getPrefData(home, "selectedcoursehead") + ".json";
    }

    private static JSONArray history(Homescreen home) throws Exception {
        // Reads the encrypted copy, plain path plus "d", and decrypts it through AppFiles for the
        // signed-in user.
        return new JSONArray(AppFiles.decrypt(home, new File(AppFiles.datas(home), historyFile(home) + "d")));
    }

    /** A user file left by earlier use of the app: Datas/<path> and its encrypted copy. */
    private static File seed(Context context, String path, String json) throws Exception {
        File file = new File(AppFiles.datas(context), path);
        // The parent folder may not yet exist for a new sign-in.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes());
        // Encrypts with the key get_login returns for the signed-in user. The "d" copy is written
        // beside the plain file, which is left in place.
        CryptoUtils.encrypt(SaveSharedPreference.get_login(context), file, new File(file + "d"));
        return file;
    }

    /** Resultscreen's correct, incorrect, skipped and time. */
    private static String result(Resultscreen screen) {
        // Joins the four values with spaces so that one assertEquals checks them all, for example
        // "3 1 1 3 Minutes".
        return text(screen, R.id.correct) + " " + text(screen, R.id.incorrect) + " "
                + text(screen, R.id.skipped) + " " + text(screen, R.id.time);
    }

    @Test
    public void submitScoresWritesHistoryDropsTheResumeFileUploadsAndShowsTheResult() throws Exception {
        Homescreen home = SignedIn.home();
        Examscreen exam = openExam(home);
        // The exam has five questions, and each loop picks answers by the current question's text,
        // so the order in which questions appear does not matter. The multi-answer question gets
        // five picks, "heart rate" a wrong pick then the right ones, "oxygen" the right ones then
        // a wrong pick, and "temperature" only the right ones. Any other question is skipped.
        for (int i = 0; i < 5; i++) {
            String[] answers = answers(exam);
            if (answers.length > 1) {
                pick(exam, "Bronchi", "Kidneys", "Lungs", "Kidneys", "Trachea");
            } else if (question(exam).contains("heart rate")) {
                pickWrong(exam);
                pick(exam, answers);
            } else if (question(exam).contains("oxygen")) {
                pick(exam, answers);
                pickWrong(exam);
            } else if (question(exam).contains("temperature")) {
                pick(exam, answers);
            }
            tap(exam, R.id.next);
        }
        // Going back, idling 210 seconds and going back again to choose Resume later saves
        // progress to Result/Exams/Result_exam1.json. That file's upload is awaited.
        tap(exam, R.id.back);
        idle(Duration.ofSeconds(210));
        tap(exam, R.id.back);
        Ui.tap(Ui.dialogWith("Resume later"), "Resume later");
        Ui.waitUntil("the resume file's upload", () -> AppFiles.uploaded(home, "Result/Exams/Result_exam1.json") != null);

        // Reopening the exam resumes the saved attempt, and then next followed by confirmcomplete
        // submits it.
        exam = openExam(home);
        tap(exam, R.id.next);
        tap(exam, R.id.confirmcomplete);
        assertTrue(exam.isFinishing());
        // The attempt's file name is the base_name extra of the activity the exam started, and the
        // history entry must name the same file.
        String attempt = shadowOf(exam).peekNextStartedActivity().getStringExtra("base_name");
        assertEquals(1, history(home).length());
        JSONObject entry = history(home).getJSONObject(0);
        // Of 5 questions, 3 are correct and 1 wrong. The 210 seconds spent before Resume later
        // show as "3 Minutes".
        assertEquals("Mock Exam 1 Exams " + attempt + " 5 3 1 3 Minutes", entry.getString("name") + " "
                + entry.getString("test_type") + " " + entry.getString("test_result_file_name") + " "
                + entry.getInt("total_question") + " " + entry.getInt("correct_question") + " "
                + entry.getInt("wrong_question") + " " + entry.getString("time_taken"));
        // The attempt file's first object lists 4 answers: 5 questions minus the 1 skipped.
        assertEquals(4, new JSONArray(AppFiles.decrypt(home, new File(AppFiles.datas(home), "History/" + attempt + "d")))
                .getJSONObject(0).getJSONArray("answer").length());
        // Submitting deletes the local resume file, and the wait below also requires its uploaded
        // copy to be gone.
        assertFalse(new File(AppFiles.datas(home), "Result/Exams/Result_exam1.jsond").exists());
        Ui.waitUntil("the uploads and the resume file's delete", () -> AppFiles.uploaded(home, "History/" + attempt) != null
                && AppFiles.uploaded(home, historyFile(home)) != null && AppFiles.uploaded(home, "Result/Exams/Result_exam1.json") == null);

        Resultscreen screen = Ui.next(Resultscreen.class);
        // The screen shows correct 3, incorrect 1, skipped 1 (5 − 3 − 1) and the time.
        assertEquals("3 1 1 3 Minutes", result(screen));
        tap(screen, R.id.viewresult);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(Testdetail.class.getName(), detail.getComponent().getClassName());
        // navigation_type is "RESULT" here, while a History row sends "HISTORY".
        assertEquals("RESULT " + attempt, detail.getStringExtra("navigation_type") + " " + detail.getStringExtra("base_name"));
    }

    @Test
    public void timeOutSubmitsOnceWithTheWholeTime() throws Exception {
        Homescreen home = SignedIn.home();
        Examscreen exam = openExam(home);
        // Only the current question is answered before the 10-minute limit runs out.
        pick(exam, answers(exam));
        // Idling the whole limit lets the timer submit on its own. The single history entry shows
        // it submitted once.
        idle(Duration.ofMinutes(10));
        assertTrue(exam.isFinishing());
        // 1 correct, 0 wrong and 4 skipped, with the full 10 minutes as the time.
        assertEquals("1 0 4 10 Minutes", result(Ui.next(Resultscreen.class)));
        assertEquals(1, history(home).length());
    }

    /** The titles of the History tab's rows. */
    private static String titles(Homescreen home, int tab) {
        // rows() gives the row count as text, which is parsed here. Each row view is built through
        // the adapter, so the list does not need to be laid out.
        ListView list = tab(home, tab);
        String titles = "";
        for (int i = 0; i < Integer.parseInt(rows(home, tab)); i++) {
            titles += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText() + ";";
        }
        return titles;
    }

    @Test
    public void historyListsNewestFirstAndARowOpensTheDetailAndTheChart() throws Exception {
        Homescreen home = SignedIn.home();
        // Seeds an older Chapters entry, so the new exam's entry must be listed ahead of it.
        seed(home, historyFile(home), "[{\"total_question\":4,\"test_chapter_file_name\":\"chapter1.json\","
                + "\"correct_question\":3,\"wrong_question\":1,\"test_taken_at\":\"Jan 05, 2020 - 10:00 AM\","
                + "\"test_type\":\"Chapters\",\"name\":\"The Heart and Circulation\",\"test_result_file_name\":"
                + "\"20200105100000.json\",\"time_taken\":\"2 Minutes\",\"isCustomPractice\":false}]");
        Examscreen exam = openExam(home);
        answer(exam, "heart rate|oxygen", "respiratory");
        tap(exam, R.id.confirmcomplete);

        tap(home, R.id.historylay);
        // Tab 0 lists both entries with the newest first, tab 1 only the chapter test, and tab 2
        // only the mock exam.
        assertEquals("Mock Exam 1;The Heart and Circulation;", titles(home, 0));
        assertEquals("The Heart and Circulation;", titles(home, 1));
        assertEquals("Mock Exam 1;", titles(home, 2));
        ListView practice = tab(home, 2);
        View row = practice.getAdapter().getView(0, null, practice);
        // A duration of one minute is shown in the singular.
        assertEquals("1 Minute", ((TextView) row.findViewById(R.id.duration)).getText().toString());
        // Empties the queue of started activities, so the next intent read is the one the row's
        // click starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue; // the screens opened before
        }
        row.findViewById(R.id.testhistorynode).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("HISTORY", intent.getStringExtra("navigation_type"));
        Testdetail detail = Robolectric.buildActivity(Testdetail.class, intent).setup().get();
        // Testdetail's first three tabs count 5, 2 and 1, which match the chart's Correct(2) and
        // Incorrect(1).
        assertEquals("5 2 1", rows(detail, 0, 1, 2));

        row.findViewById(R.id.chart).performClick();
        View chart = ShadowDialog.getLatestDialog().findViewById(R.id.pic_chart);
        // The chart in the dialog is measured and laid out at 1000×1000 by hand, so that drawing
        // it produces its labels.
        chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 1000, 1000);
        idle(Duration.ofSeconds(2));
        List<String> drawn = new ArrayList<>();
        // This Canvas subclass records each string passed to drawText instead of painting it.
        chart.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The percentages follow from 5 questions: 2 correct or 2 skipped give 40.0 %, and 1
        // incorrect gives 20.0 %.
        assertTrue(drawn.toString(), drawn.containsAll(Arrays.asList(
                "Correct(2)", "Incorrect(1)", "Skipped(2)", "40.0 %", "20.0 %")));
    }

    @Test
    public void testdetailSplitsTheAnswersAndTheReviewSavesABookmarkNoteOnBack() throws Exception {
        Homescreen home = SignedIn.home();
        // A bookmark of another chapter module's test, then one of this course's chapters.
        File bookmarks = seed(home, "Bookmark/Chapters_Bookmark.json", "[{\"key\":\"Other Module\",\"value\":[{\"key\":"
                + "\"Other Chapter\",\"fileName\":\"other.json\",\"mode\":\"Chapters\",\"fileMode\":\"Chapters\","
                + "\"value\":[{\"Selected_id\":\"o1\",\"notes\":\"kept\"}]}]},{\"key\":\"Study Chapters\",\"value\":[{\"key\":"
                + "\"The Heart and Circulation\",\"fileName\":\"chapter1.json\",\"mode\":\"Chapters\",\"fileMode\":\"Chapters\","
                + "\"value\":[{\"Selected_id\":\"c1q1\",\"notes\":\"mine\"}]}]}]");
        Examscreen exam = openExam(home);
        answer(exam, "heart rate", "oxygen");
        tap(exam, R.id.confirmcomplete);
        Resultscreen result = Ui.next(Resultscreen.class);
        tap(result, R.id.viewresult);
        Testdetail detail = Ui.next(Testdetail.class);
        // Tabs 0 to 3 count 5 in all, 1 correct, 1 incorrect and 3 skipped.
        assertEquals("5 1 1 3", rows(detail, 0, 1, 2, 3));

        ListView incorrect = tab(detail, 2);
        // Tab 2 lists the incorrect answers, and tapping its first row opens that question in
        // ResumeQuestionExam.
        incorrect.getAdapter().getView(0, null, incorrect).findViewById(R.id.node).performClick();
        ResumeQuestionExam review = Ui.next(ResumeQuestionExam.class);
        View page = page(review);
        assertTrue(question(review).contains("carry oxygen"));
        assertTrue(((TextView) page.findViewById(R.id.explanation)).getText().toString().startsWith("Red blood cells contain"));
        ListView choices = page.findViewById(R.id.choicelist);
        // The correct choice, at index 1, has the correctbg background. The picked choice, at
        // index 0, carries the wrong drawable as its right-hand compound drawable (index 2 of
        // left, top, right, bottom).
        assertEquals(review.getResources().getColor(R.color.correctbg),
                ((ColorDrawable) choices.getAdapter().getView(1, null, choices).findViewById(R.id.choice1).getBackground()).getColor());
        TextView picked = choices.getAdapter().getView(0, null, choices).findViewById(R.id.choicetext);
        assertEquals(R.drawable.wrong, shadowOf(picked.getCompoundDrawables()[2]).getCreatedFromResId());

        flag(review);
        Dialog notes = Ui.dialogWith("Save");
        ((EditText) notes.findViewById(R.id.notes)).setText(new String(new char[501]).replace('\0', 'x'));
        Ui.tap(notes, "Save");
        assertEquals(review.getString(R.string.notes_error), ((TextView) notes.findViewById(R.id.error)).getText().toString());
        ((EditText) notes.findViewById(R.id.notes)).setText("Haemoglobin carries it");
        Ui.tap(notes, "Save");
        assertFalse(notes.isShowing());

        // Leaving the review writes the bookmark file. The other module's entry is kept unchanged,
        // and Mock Exam 1 is added as the second item under Study Chapters, after the seeded
        // chapter.
        tap(review, R.id.back);
        String saved = AppFiles.decrypt(home, new File(bookmarks + "d"));
        assertTrue(saved, saved.contains("\"key\":\"Mock Exam 1\"") && saved.contains("Haemoglobin carries it"));
        assertTrue(saved, saved.contains("\"key\":\"Other Chapter\"") && saved.contains("kept"));
        JSONArray courses = new JSONArray(saved); // each course under its own key, the note in this course's entry
        assertEquals("Other Module 1", courses.getJSONObject(0).getString("key") + " " + courses.getJSONObject(0).getJSONArray("value").length());
        assertEquals("Study Chapters Mock Exam 1", courses.getJSONObject(1).getString("key") + " "
                + courses.getJSONObject(1).getJSONArray("value").getJSONObject(1).getString("key"));
        // The bookmark upload runs in the background, so the test polls until it lands.
        Ui.waitUntil("the bookmark upload", () -> AppFiles.uploaded(home, "Bookmark/Chapters_Bookmark.json") != null);
    }
}
