/*
 * Builds one test history record from strings. The four question counts become ints, while
 * test_taken_at and time_taken stay text; the record also keeps the custom-practice flag and a
 * list of question ids.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.ArrayList;

public class HistoryArrayData {
    public String test_chapter_file_name, test_type, test_result_file_name;
    public String name, time_taken;
    public int wrong_question;
    public int total_question;
    public int correct_question;
    public int skipped_question;
    public String test_taken_at;
    public boolean isCustomPractice;
    public ArrayList<String> customQueIDs;


    public HistoryArrayData(String totalQuestion,
                            String test_chapter_file_name,
                            String correctQuestion,
                            String wrongQuestion,
                            String test_taken_at, String test_type, String name, String test_result_file_name, String time_taken, String skippedQuestion, boolean isCustomPractice, ArrayList<String> customQueIDs) {
        // Integer.parseInt needs plain decimal text: "12" becomes 12, but null, blank or text like
        // "12.0" throws NumberFormatException and no object is created. The same applies to the
        // other three counts.
        total_question = Integer.parseInt(totalQuestion);
        this.test_chapter_file_name = test_chapter_file_name;
        correct_question = Integer.parseInt(correctQuestion);
        wrong_question = Integer.parseInt(wrongQuestion);
        this.test_taken_at = test_taken_at;
        this.test_type = test_type;
        this.name = name;
        this.skipped_question = Integer.parseInt(skippedQuestion);
        this.test_result_file_name = test_result_file_name;
        this.time_taken = time_taken;
        this.isCustomPractice = isCustomPractice;
        this.customQueIDs = customQueIDs;
    }
}
