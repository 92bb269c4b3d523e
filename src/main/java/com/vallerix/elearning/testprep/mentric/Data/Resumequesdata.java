/*
 * Carries one reviewed question: its result, selected id, text, explanation, choices and two lists
 * of selected options.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.List;

public class Resumequesdata {
    public String result, question,explanation,Selected_id;
    public List<String> Selected_options;
    public List<String> Selected_options1;
    public List<String> choice;

    /**
     * The selected id is the second argument even though Selected_id is declared last among the
     * strings. The lists are stored as passed.
     */
    public Resumequesdata(String result, String selected_id, String question, String explanation, List<String> choice,List<String> Selected_options
            ,List<String> Selected_options1)
    {
        this.result=result;
        this.Selected_id=selected_id;
        this.question=question;
        this.explanation=explanation;
        this.choice=choice;
        this.Selected_options=Selected_options;
        this.Selected_options1=Selected_options1;

    }

}
