/*
 * Holds one question with its choices, the chosen and correct choice lists, a typecount and
 * optional media names. Two constructors let callers leave the media fields out.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.List;

public class Choicevalidate {

    public String quesid,question,explanation;
    public  List<String> choice;
    public int typecount;
    public List<String> choosedchoice;
    public List<String> correctchoice;
    public String imageName;
    public String videoName;
    public String rationaleImage;
    public String additionalTextFile;
    public String additionalTextName;

    /**
     * correctchoice is passed before choosedchoice here, which is the reverse of
     * Choicevalidatehistory's constructors.
     */
    public Choicevalidate(String quesid,String question,String explanation,List<String> choice, int typecount,List<String>correctchoice,List<String> choosedchoice, String imageName, String videoName, String rationaleImage, String additionalTextName, String additionalTextFile)
    {

        this.quesid=quesid;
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

    /**
     * imageName, videoName, rationaleImage, additionalTextName and additionalTextFile stay null.
     */
    public Choicevalidate(String quesid,String question,String explanation,List<String> choice, int typecount,List<String>correctchoice,List<String> choosedchoice) {
        this.quesid=quesid;
        this.question=question;
        this.explanation=explanation;
        this.choice=choice;
        this.typecount=typecount;
        this.choosedchoice=choosedchoice;
        this.correctchoice=correctchoice;
    }
}
