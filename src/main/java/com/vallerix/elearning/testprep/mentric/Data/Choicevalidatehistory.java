/*
 * Stores one answered question for review: a result string and a Selected_id, the question and
 * explanation, the choice lists, a typecount and optional media names. testdetailadapter looks up
 * Selected_id in Testdetail's correct and incorrect id sets to choose a row's icon. Fields are
 * public and also reachable through plain getters and setters, which store and return the same
 * references without copying. The two constructors differ only in whether the media fields are
 * filled; the adapter uses the longer one to copy an entry into Global.resume.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.List;

public class Choicevalidatehistory {

    public String question,explanation,result,Selected_id;
    public  List<String> choice;
    public int typecount;
    public List<String> choosedchoice;
    public List<String> correctchoice;
    public String imageName;
    public String videoName;
    public String rationaleImage;
    public String additionalTextName;
    public String additionalTextFile;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getRationaleImage() {
        return rationaleImage;
    }

    public void setRationaleImage(String rationaleImage) {
        this.rationaleImage = rationaleImage;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getSelected_id() {
        return Selected_id;
    }

    public void setSelected_id(String selected_id) {
        Selected_id = selected_id;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Returns the stored list itself, so changes made through it are seen by this object and by
     * any other holder of the list.
     */
    public List<String> getChoice() {
        return choice;
    }

    public void setChoice(List<String> choice) {
        this.choice = choice;
    }

    public int getTypecount() {
        return typecount;
    }

    public void setTypecount(int typecount) {
        this.typecount = typecount;
    }

    public List<String> getChoosedchoice() {
        return choosedchoice;
    }

    public void setChoosedchoice(List<String> choosedchoice) {
        this.choosedchoice = choosedchoice;
    }

    public List<String> getCorrectchoice() {
        return correctchoice;
    }

    public void setCorrectchoice(List<String> correctchoice) {
        this.correctchoice = correctchoice;
    }

    public String getAdditionalTextName() {
        return additionalTextName;
    }

    public void setAdditionalTextName(String additionalTextName) {
        this.additionalTextName = additionalTextName;
    }

    public String getAdditionalTextFile() {
        return additionalTextFile;
    }

    public void setAdditionalTextFile(String additionalTextFile) {
        this.additionalTextFile = additionalTextFile;
    }

    /**
     * The media and extra-text fields stay null, so copies made from such an entry carry nulls.
     * choosedchoice comes before correctchoice here, the reverse of Choicevalidate.
     */
    public Choicevalidatehistory(String result, String selected_id, String question, String explanation, List<String> choice, int typecount, List<String> choosedchoice, List<String> correctchoice)
    {


        this.result=result;
        this.Selected_id=selected_id;
        this.question=question;
        this.explanation=explanation;
        this.choice=choice;
        this.typecount=typecount;
        this.choosedchoice=choosedchoice;
        this.correctchoice=correctchoice;

    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Argument order runs from result first to additionalTextFile last, the same order
     * testdetailadapter uses when it copies a row.
     */
    public Choicevalidatehistory(String result, String selected_id, String question, String explanation, List<String> choice, int typecount, List<String> choosedchoice, List<String> correctchoice, String imageName, String videoName, String rationaleImage, String additionalTextName, String additionalTextFile)
    {


        this.result=result;
        this.Selected_id=selected_id;
        this.question=question;
        this.explanation=explanation;
        this.choice=choice;
        this.typecount=typecount;
        this.imageName=imageName;
        this.choosedchoice=choosedchoice;
        this.correctchoice=correctchoice;
        this.videoName=videoName;
        this.rationaleImage = rationaleImage;
        this.additionalTextName=additionalTextName;
        this.additionalTextFile = additionalTextFile;

    }
}
