/*
 * Tests the Bookmarks tab, the review of one chapter's bookmarks and the list of all bookmarks,
 * each starting from a signed-in Home. bookmarkFound makes bookmarks through Home's search: it
 * opens the result at the first row given, then flags the page of each row and adds a note. The
 * review test also flags and answers questions in study mode, then removes, re-adds and edits
 * bookmarks. It then checks the decrypted bookmark file and its upload, both after leaving the
 * review.
 */
package com.vallerix.elearning.testprep.mentric;

import static com.vallerix.elearning.testprep.mentric.Ui.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.AllBookmark;
import com.vallerix.elearning.testprep.mentric.Activity.BookmarkQues;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.Quesscreen;
import com.vallerix.elearning.testprep.mentric.Activity.SearchQues;
import com.vallerix.elearning.testprep.mentric.Activity.Searchscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The Bookmarks tab, the review of a chapter's bookmarks and the list of all bookmarks. The
 * bookmarks are made through the app: search results flagged on SearchQues, a question flagged
 * and one answered on Quesscreen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * A path under the course's Datas folder; the local file carries an extra "d" (.jsond) and is
     * encrypted, while the upload is checked under this path itself.
     */
    private static final String BOOKMARKS = "Bookmark/Chapters_Bookmark.json";

    @Test
    public void tabListsChaptersWithCountsAndOpensOne() {
        Homescreen home = SignedIn.home();
        // Flags search results 0, 1 and 2 for "which"; the counts below show that two are in The
        // Heart and Circulation and one in First Aid Basics.
        bookmarkFound(home, "which", 0, 1, 2);
        home.findViewById(R.id.bookmarklay).performClick();
        // The tab fills in after the click, so the test waits for a count to appear before reading
        // any rows.
        Ui.waitUntil("the Bookmarks tab", () -> Ui.shows(home, "1 Question"));
        assertTrue(Ui.shows(home, "Study Chapters"));
        // The count reads "2 Questions" here and "1 Question" below, so a single bookmark takes
        // the singular form.
        assertEquals("2 Questions", count(home, "The Heart and Circulation"));
        assertEquals("1 Question", count(home, "First Aid Basics"));

        Ui.tap(home, "First Aid Basics");
        BookmarkQues review = Ui.next(BookmarkQues.class);
        assertEquals("First Aid Basics", ((TextView) review.findViewById(R.id.title)).getText().toString());
        assertEquals("Which are warning signs of a stroke? Select all that apply.",
                ((TextView) page(review, 0).findViewById(R.id.question)).getText().toString());
        // With the chapter's only bookmark on screen, the next button reads "Go Back".
        assertEquals("Go Back", ((TextView) review.findViewById(R.id.next)).getText().toString());
    }

    @Test
    public void reviewRestoresAnswersAndLeavingRewritesAndUploadsTheEdits() throws Exception {
        Homescreen home = SignedIn.home();
        bookmarkFound(home, "chamber", 1);
        Ui.tap(home, "The Heart and Circulation");
        Quesscreen study = Ui.next(Quesscreen.class);
        // The dialog shown on entry asks for a mode, and the study button picks study mode.
        Ui.dialog().findViewById(R.id.study).performClick();
        ((ListView) page(study, 2).findViewById(R.id.choicelist)).performItemClick(null, 0, 0);
        // Flagging page 3 opens the note dialog that Ui.note fills in.
        page(study, 3).findViewById(R.id.flag).performClick();
        Ui.note("systolic first");
        study.findViewById(R.id.back).performClick();
        Ui.tap(Ui.dialogWith("quit"), "Yes");

        home.findViewById(R.id.bookmarklay).performClick();
        // Two questions now: the search result flagged at row 1 and the question flagged in study
        // mode.
        Ui.waitUntil("the Bookmarks tab", () -> Ui.shows(home, "2 Questions"));
        Ui.tap(home, "2 Questions");
        BookmarkQues review = Ui.next(BookmarkQues.class);
        View picture = page(review, 0);
        assertEquals(View.VISIBLE, picture.findViewById(R.id.questionimage).getVisibility());
        ListView choices = picture.findViewById(R.id.choicelist);
        // The review brings back the earlier answers as icons: row 0 carries the wrong mark and
        // row 2 the correct one.
        assertEquals(R.drawable.wrong, icon(choices, 0));
        assertEquals(R.drawable.correct, icon(choices, 2));
        View passage = page(review, 1);
        assertEquals("Passage: Measuring blood pressure", ((TextView) passage.findViewById(R.id.passage)).getText().toString());
        assertTrue(Ui.shows(review, "The lower number is the diastolic pressure"));

        passage.findViewById(R.id.flag).performClick();
        Ui.tap(Ui.dialogWith("Remove bookmark"), "Cancel");
        // Cancel keeps the bookmark, and with it the edit button stays shown.
        assertEquals(View.VISIBLE, passage.findViewById(R.id.edit).getVisibility());
        passage.findViewById(R.id.flag).performClick();
        Ui.tap(Ui.dialogWith("Remove bookmark"), "Remove bookmark");
        // Page 0 is looked up again after the removal, rather than reusing the view found earlier.
        picture = page(review, 0);
        picture.findViewById(R.id.flag).performClick();
        Ui.tap(Ui.dialogWith("Remove bookmark"), "Remove bookmark");
        // Flagging again re-adds the bookmark and opens a new note dialog; the edit button then
        // shows the note that was saved.
        picture.findViewById(R.id.flag).performClick();
        Ui.note("re-added");
        picture.findViewById(R.id.edit).performClick();
        assertEquals("re-added", ((EditText) Ui.dialog().findViewById(R.id.notes)).getText().toString());
        // A 501-character note is refused: the dialog stays open and shows notes_error.
        Dialog tooLong = Ui.note(new String(new char[501]).replace('\0', 'x'));
        assertTrue(tooLong.isShowing());
        assertEquals(review.getString(R.string.notes_error), ((TextView) tooLong.findViewById(R.id.error)).getText().toString());
        Ui.note("edited");

        // Leaving the review writes the edits: only c1q3 is left, with its note "edited", because
        // the passage's bookmark was removed.
        review.findViewById(R.id.back).performClick();
        String saved = "[{\"key\":\"Study Chapters\",\"value\":[{\"value\":[{\"Selected_id\":\"c1q3\",\"notes\":\"edited\"}],"
                + "\"key\":\"The Heart and Circulation\",\"fileName\":\"chapter1.json\",\"mode\":\"Chapters\",\"fileMode\":\"Chapters\"}]}]";
        assertEquals(saved, AppFiles.decrypt(home, new File(AppFiles.datas(home), BOOKMARKS + "d")));
        // The upload happens after leaving, so the test polls until the uploaded file holds the
        // same JSON.
        AppFiles.waitUploaded(home, BOOKMARKS, saved);
    }

    @Test
    public void allBookmarksListsEveryChapterAndOpensOne() {
        Homescreen home = SignedIn.home();
        bookmarkFound(home, "which", 0, 1, 2);
        home.findViewById(R.id.bookmarklay).performClick();
        Ui.waitUntil("the Bookmarks tab", () -> Ui.shows(home, "1 Question"));
        home.findViewById(R.id.search).performClick();
        AllBookmark all = Ui.next(AllBookmark.class);
        ListView rows = all.findViewById(R.id.studylist);
        // Three rows, one for each result flagged by bookmarkFound.
        assertEquals(3, rows.getCount());
        int stroke = 0;
        // The row order is not taken for granted, so the loop looks for the row that mentions
        // "stroke"; if no row has it, the loop runs past the last row.
        while (Ui.find(rows.getAdapter().getView(stroke, null, rows), "stroke") == null) {
            stroke++;
        }
        rows.performItemClick(null, stroke, stroke);
        SearchQues result = Ui.next(SearchQues.class);
        assertEquals("First Aid Basics", ((TextView) result.findViewById(R.id.title)).getText().toString());
        // SearchQues opens with its pages in the same order as the rows, so the page at that index
        // holds the stroke question.
        assertTrue(Ui.find(page(result, stroke), "warning signs of a stroke") != null);
    }

    /** Bookmarks the results at the rows for the query, through Home's search and SearchQues. */
    private static void bookmarkFound(Homescreen home, String query, int... rows) {
        home.findViewById(R.id.search).performClick();
        Searchscreen search = Ui.next(Searchscreen.class);
        Ui.type(search, R.id.search_text, query);
        ((ListView) search.findViewById(R.id.studylist)).performItemClick(null, rows[0], rows[0]);
        SearchQues result = Ui.next(SearchQues.class);
        for (int row : rows) {
            page(result, row).findViewById(R.id.flag).performClick();
            // Each flag opens a note dialog, and the note "note 0", "note 1" and so on marks which
            // row it came from.
            Ui.note("note " + row);
        }
        // Two backs in turn close SearchQues and then Searchscreen, leaving Home in front.
        result.findViewById(R.id.back).performClick();
        search.findViewById(R.id.back).performClick();
    }

    /** The question count shown on the chapter's row of the Bookmarks tab. */
    private static String count(Homescreen home, String chapter) {
        // The chapter label's parent is the row, and the row's detail view holds the count.
        View row = (View) Ui.find(home.getWindow().getDecorView(), chapter).getParent();
        return ((TextView) row.findViewById(R.id.detail)).getText().toString();
    }

    private static int icon(ListView choices, int row) {
        TextView choice = choices.getAdapter().getView(row, null, choices).findViewById(R.id.choicetext);
        // Index 2 of a TextView's compound drawables is the one on the right; the shadow gives
        // back the resource it was made from.
        return shadowOf(choice.getCompoundDrawables()[2]).getCreatedFromResId();
    }
}
