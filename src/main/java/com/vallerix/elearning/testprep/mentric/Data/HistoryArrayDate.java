/*
 * Holds one test history record with an int id and test_taken_at as a Date. The four question
 * counts arrive as strings and are parsed to ints in the constructor. Comparable orders records by
 * id alone, largest id first.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.ArrayList;
import java.util.Date;

public class HistoryArrayDate implements Comparable<HistoryArrayDate> {
    public int id;
    public String test_chapter_file_name, test_type, test_result_file_name;
    public String name, time_taken;
    public int wrong_question;
    public int total_question;
    public int correct_question;
    public int skipped_question;
    public Date test_taken_at;
    public boolean isCustomPractice;
    public ArrayList<String> customQueIDs;

    /**
     * Returns the stored list reference rather than a copy, so a caller that changes it changes
     * this record.
     */
    public ArrayList<String> getCustomQueIDs() {
        return customQueIDs;
    }

    public void setCustomQueIDs(ArrayList<String> customQueIDs) {
        this.customQueIDs = customQueIDs;
    }

    public HistoryArrayDate(int id,
                            String totalQuestion,
                            String test_chapter_file_name,
                            String correctQuestion,
                            String wrongQuestion,
                            Date test_taken_at, String test_type, String name, String test_result_file_name, String time_taken, String skippedQuestion, boolean isCustomPractice, ArrayList<String> customQueIDs) {
        this.id = id;
        // Each count goes through Integer.parseInt, so "7" gives 7, while null or non-numeric text
        // throws NumberFormatException and stops construction.
        total_question = Integer.parseInt(totalQuestion);
        this.test_chapter_file_name = test_chapter_file_name;
        correct_question = Integer.parseInt(correctQuestion);
        wrong_question = Integer.parseInt(wrongQuestion);
        // The Date reference is stored as given, so later changes to that Date object show up
        // here.
        this.test_taken_at = test_taken_at;
        this.test_type = test_type;
        this.name = name;
        this.skipped_question = Integer.parseInt(skippedQuestion);
        this.test_result_file_name = test_result_file_name;
        this.time_taken = time_taken;
        this.isCustomPractice = isCustomPractice;
        this.customQueIDs = customQueIDs;

    }

    public boolean isCustomPractice() {
        return isCustomPractice;
    }

    public void setCustomPractice(boolean customPractice) {
        isCustomPractice = customPractice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTest_chapter_file_name() {
        return test_chapter_file_name;
    }

    public void setTest_chapter_file_name(String test_chapter_file_name) {
        this.test_chapter_file_name = test_chapter_file_name;
    }

    public String getTest_type() {
        return test_type;
    }

    public void setTest_type(String test_type) {
        this.test_type = test_type;
    }

    public String getTest_result_file_name() {
        return test_result_file_name;
    }

    public void setTest_result_file_name(String test_result_file_name) {
        this.test_result_file_name = test_result_file_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public void setTime_taken(String time_taken) {
        this.time_taken = time_taken;
    }

    public int getWrong_question() {
        return wrong_question;
    }

    public void setWrong_question(int wrong_question) {
        this.wrong_question = wrong_question;
    }

    public int getTotal_question() {
        return total_question;
    }

    public void setTotal_question(int total_question) {
        this.total_question = total_question;
    }

    public int getCorrect_question() {
        return correct_question;
    }

    public void setCorrect_question(int correct_question) {
        this.correct_question = correct_question;
    }

    public int getSkipped_question() {
        return skipped_question;
    }

    public void setSkipped_question(int skipped_question) {
        this.skipped_question = skipped_question;
    }

    public Date getTest_taken_at() {
        return test_taken_at;
    }

    public void setTest_taken_at(Date test_taken_at) {
        this.test_taken_at = test_taken_at;
    }


    /**
     * Sorts by id in descending order. For ids 3 and 7, record 3 compared with record 7 gives 7 -
     * 3 = 4, a positive result, so 3 sorts after 7 and a sorted list reads 7, 3. Records with
     * equal ids compare as 0 whatever their other fields hold.
     */
    @Override
    public int compareTo(HistoryArrayDate another){
        return another.id-this.id;
    }


}
