/*
 * Opens Searchscreen from Homescreen's search icon and checks its filter and the SearchQues pager
 * it opens. The first test checks the error for a short query, case-blind matching, and that a
 * tapped row opens its own page. The second bookmarks one result with a note, adds and then
 * removes a bookmark on another, and checks the saved bookmark file and its upload after back.
 */
package com.vallerix.elearning.testprep.mentric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;
import com.vallerix.elearning.testprep.mentric.Activity.SearchQues;
import com.vallerix.elearning.testprep.mentric.Activity.Searchscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Search from Home's search icon, and the result viewer with its bookmarks. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * The path is relative to AppFiles.datas, and the stored copy adds "d".
     */
    private static final String BOOKMARKS = "Bookmark/Chapters_Bookmark.json";

    @Test
    public void searchFiltersFromFiveLettersAndOpensTheTappedQuestion() {
        Searchscreen search = search(SignedIn.home());
        // The four-letter "hear" shows the error. "stroke" matches one question and "HEART"
        // matches three, so matching ignores case.
        Ui.type(search, R.id.search_text, "hear");
        assertEquals(View.VISIBLE, search.findViewById(R.id.error).getVisibility());
        Ui.type(search, R.id.search_text, "stroke");
        assertEquals(1, rows(search).getCount());
        Ui.type(search, R.id.search_text, "HEART");
        ListView rows = rows(search);
        assertEquals(3, rows.getCount());
        assertEquals(View.GONE, search.findViewById(R.id.error).getVisibility());
        assertEquals("The organ drawn in the picture has how many chambers?",
                ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.question)).getText().toString());

        // Row 2 is passed as both position and id, and SearchQues must open on page 2.
        rows.performItemClick(null, 2, 2);
        SearchQues result = Ui.next(SearchQues.class);
        assertEquals(2, ((ViewPager) result.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("The Heart and Circulation", ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertTrue(Ui.shows(result, "how many chambers"));
    }

    @Test
    public void resultIsBookmarkedWithANoteAndBackSavesAndUploads() throws Exception {
        Homescreen home = SignedIn.home();
        Searchscreen search = search(home);
        Ui.type(search, R.id.search_text, "which");
        rows(search).performItemClick(null, 0, 0);
        SearchQues result = Ui.next(SearchQues.class);
        View first = Ui.page(result, 0);
        assertEquals("Which chamber of the heart pumps oxygen-rich blood into the aorta?", text(first, R.id.question));
        assertTrue(text(first, R.id.explanation).startsWith("Oxygen-rich blood returns"));
        ListView choices = first.findViewById(R.id.choicelist);
        // Choice 3 is the correct answer, marked by the correct drawable on its right side
        // (compound index 2).
        TextView answer = choices.getAdapter().getView(3, null, choices).findViewById(R.id.choicetext);
        assertEquals("Left ventricle", answer.getText().toString());
        assertEquals(R.drawable.correct, shadowOf(answer.getCompoundDrawables()[2]).getCreatedFromResId());

        // Flagging and then entering a note through Ui.note bookmarks the first page. The second
        // page is flagged with an empty note, then flagged again and removed, which hides its edit
        // view.
        first.findViewById(R.id.flag).performClick();
        Ui.note("left side");
        View second = Ui.page(result, 1);
        second.findViewById(R.id.flag).performClick();
        Ui.note("");
        second.findViewById(R.id.flag).performClick();
        Ui.tap(Ui.dialogWith("Remove bookmark"), "Remove bookmark");
        assertEquals(View.GONE, second.findViewById(R.id.edit).getVisibility());

        result.findViewById(R.id.back).performClick();
        assertTrue(result.isFinishing());
        // Only the first page's bookmark, with its note "left side", is saved; the removed
        // bookmark leaves nothing behind.
        String saved = "[{\"key\":\"Study Chapters\",\"value\":[{\"value\":[{\"Selected_id\":\"c1q1\",\"notes\":\"left side\"}],"
                + "\"key\":\"The Heart and Circulation\",\"fileName\":\"chapter1.json\",\"mode\":\"Chapters\",\"fileMode\":\"Chapters\"}]}]";
        assertEquals(saved, AppFiles.decrypt(home, new File(AppFiles.datas(home), BOOKMARKS + "d")));
        // waitUploaded polls until the uploaded object equals this same JSON.
        AppFiles.waitUploaded(home, BOOKMARKS, saved);
    }

    private static Searchscreen search(Homescreen home) {
        home.findViewById(R.id.search).performClick();
        return Ui.next(Searchscreen.class);
    }

    private static ListView rows(Searchscreen search) {
        return search.findViewById(R.id.studylist);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
