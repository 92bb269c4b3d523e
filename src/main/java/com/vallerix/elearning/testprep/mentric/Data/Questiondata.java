/*
 * Holds one question's content as public fields: its text, explanation, type strings, answer
 * choices, correct answers and the names of an attached image, video, rationale image and extra
 * text.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.ArrayList;
import java.util.List;

public class Questiondata {
    public String id, question,explanation,question_type,option_type,correct_answers,imageName,videoName,rationaleImage,additionalTextName,additionalTextFile;
    public List<String> choice=new ArrayList<>();
    public List<String> answers=new ArrayList<>();

    /**
     * Stores the given lists as they are in place of the empty defaults, so a null argument leaves
     * that field null. The image argument fills imageName, and correct_answers is left unset.
     */
    public Questiondata(String id, String question, String explanation, String question_type, String option_type, List<String> answers,String image,List<String> choice,
                        String videoName,String rationaleImage,String additionalTextName,String additionalTextFile)
    {
        this.id=id;
        this.question=question;
        this.explanation=explanation;
        this.question_type=question_type;
        this.option_type=option_type;
        this.answers=answers;
        this.imageName=image;
        this.choice=choice;
        this.videoName=videoName;
        this.rationaleImage=rationaleImage;
        this.additionalTextName=additionalTextName;
        this.additionalTextFile=additionalTextFile;
    }

}
