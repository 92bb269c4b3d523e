/*
 * Describes one mock test. Only total_questions is an int; free_questions, total_time and chapters
 * stay strings. The constructor takes total_questions sixth, between test_chapter_file_name and
 * free_questions.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class Mockdata {
    public String id, type, description, name, test_chapter_file_name,free_questions,total_time,chapters;
    public int total_questions;

    public Mockdata(String id,
                    String type,
                    String description,
                    String name,
                    String test_chapter_file_name,
                    int total_questions,
                    String free_questions,
                    String total_time,
                     String chapters) {
        this.id = id;
        this.type = type;
        this.description = description;
        this.name = name;
        this.test_chapter_file_name = test_chapter_file_name;
        this.total_questions = total_questions;
        this.free_questions = free_questions;
        this.total_time = total_time;
        this.chapters = chapters;
    }

}
