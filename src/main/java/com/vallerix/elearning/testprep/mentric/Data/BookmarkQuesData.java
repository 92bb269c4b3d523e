/*
 * Holds one bookmarked question: its id, text, explanation, the choice lists, and the names of
 * media and extra text. All fields are public and set once.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.List;

public class BookmarkQuesData {

    public String quesid,question,explanation;
    public  List<String> choice;
    public List<String> choosedchoice;
    public List<String> correctchoice;
    public String imageName;
    public String videoName;
    public String rationaleImage;
    public String additionalTextFile;
    public String additionalTextName;

    /**
     * Argument order differs from field order: correctchoice comes before choosedchoice, and
     * additionalTextName comes before additionalTextFile.
     */
    public BookmarkQuesData(String quesid, String question, String explanation, List<String> choice, List<String> correctchoice, List<String> choosedchoice,String imageName, String videoName, String rationaleImage, String additionalTextName, String additionalTextFile) {

        this.quesid = quesid;
        this.question = question;
        this.explanation = explanation;
        this.choice = choice;
        this.correctchoice = correctchoice;
        this.choosedchoice = choosedchoice;
        this.imageName = imageName;
        this.videoName = videoName;
        this.rationaleImage = rationaleImage;
        this.additionalTextName = additionalTextName;
        this.additionalTextFile = additionalTextFile;

    }
}
