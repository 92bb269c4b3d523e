package com.vallerix.elearning.testprep.mentric.Data;

/**
 * One flashcard: its id, the question side and the answer side, as read from the flashcard file.
 */
public class Flashcarddata {
    public String id;
    public String question;
    public String answer;

    /**
     * Stores the three strings as given, with no null or empty check.
     */
    public Flashcarddata(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }
}
