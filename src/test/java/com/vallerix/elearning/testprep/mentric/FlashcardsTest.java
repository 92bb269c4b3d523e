/*
 * Opens the Normal Values flashcard set from Home and checks flipping, paging and the progress
 * file the set keeps. That file is an encrypted JSON array whose first object holds the current
 * card index as question_no and the ids of the cards seen as data. It is uploaded, and the next
 * open resumes from it.
 */
package com.vallerix.elearning.testprep.mentric;

import static com.vallerix.elearning.testprep.mentric.Ui.tap;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.vallerix.elearning.testprep.mentric.Activity.Flashcardsscreen;
import com.vallerix.elearning.testprep.mentric.Activity.Homescreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Flashcards from Home's flashcard grid: flip, Next / Previous, progress saved and resumed. */
@RunWith(RobolectricTestRunner.class)
public class FlashcardsTest {
    /**
     * Plain relative path of the progress file; the encrypted copy on disk carries an extra d, and
     * the upload is checked under this path.
     */
    private static final String PROGRESS = "Result/flashcard/Result_cards1.json";

    @Test
    public void cardsFlipAndProgressIsSavedUploadedAndResumed() throws Exception {
        Homescreen home = SignedIn.home();
        tap(home, "Normal Values");
        Flashcardsscreen cards = Ui.next(Flashcardsscreen.class);
        assertEquals("Question 1", card(cards, 0, R.id.question_title));
        assertEquals("Normal resting heart rate (adult)", card(cards, 0, R.id.question));
        // Flip turns the card to its answer, and a second Flip turns it back to the question.
        tap(cards, "Flip");
        assertEquals("Answer", card(cards, 0, R.id.question_title));
        assertEquals("60 to 100 beats per minute", card(cards, 0, R.id.question));
        tap(cards, "Flip");
        assertEquals("Normal resting heart rate (adult)", card(cards, 0, R.id.question));
        // Next, Next, Previous ends on the second card, index 1, after the first three cards have
        // been shown.
        tap(cards, "Next");
        tap(cards, "Next");
        tap(cards, "Previous");
        assertEquals(1, current(cards));
        assertEquals("Normal breathing rate at rest (adult)", card(cards, 1, R.id.question));

        // Leaving saves question_no 1 and the ids of the three cards shown.
        cards.findViewById(R.id.back).performClick();
        JSONObject saved = new JSONArray(AppFiles.decrypt(home, new File(AppFiles.datas(home), PROGRESS + "d"))).getJSONObject(0);
        assertEquals(1, saved.getInt("question_no"));
        assertEquals("[\"f1c1\",\"f1c2\",\"f1c3\"]", saved.getJSONArray("data").toString());
        AppFiles.waitUploaded(home, PROGRESS, "\"question_no\":1");

        tap(home, "Normal Values");
        Flashcardsscreen again = Ui.next(Flashcardsscreen.class);
        // Reopening resumes at index 1, and two Next taps reach index 3, the fourth card. Complete
        // there resets question_no to 0 and keeps all four ids.
        assertEquals(1, current(again));
        tap(again, "Next");
        tap(again, "Next");
        assertEquals(3, current(again));
        tap(again, "Complete");
        saved = new JSONArray(AppFiles.decrypt(home, new File(AppFiles.datas(home), PROGRESS + "d"))).getJSONObject(0);
        assertEquals(0, saved.getInt("question_no"));
        assertEquals(4, saved.getJSONArray("data").length());
        AppFiles.waitUploaded(home, PROGRESS, "\"question_no\":0");
    }

    @Test
    public void backAgainOnTheSameCardsSavesTheNewPlace() {
        Homescreen home = SignedIn.home();
        tap(home, "Normal Values");
        Flashcardsscreen cards = Ui.next(Flashcardsscreen.class);
        tap(cards, "Next");
        // The set is left twice from the same cards, and the later place, index 2, is the one the
        // next open resumes at.
        cards.findViewById(R.id.back).performClick();
        tap(cards, "Next"); // back from Home to these cards
        cards.findViewById(R.id.back).performClick();
        tap(home, "Normal Values");
        assertEquals(2, current(Ui.next(Flashcardsscreen.class)));
    }

    private static int current(Flashcardsscreen cards) {
        return ((ViewPager) cards.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /**
     * Reads the text view with the given id on the nth page of the pager.
     */
    private static String card(Flashcardsscreen cards, int n, int id) {
        return ((TextView) Ui.page(cards, n).findViewById(id)).getText().toString();
    }
}
