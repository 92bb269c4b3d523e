/*
 * Holds one history summary entirely as strings, counts and times included, so any arithmetic
 * needs parsing first. The constructor takes type, id and title first.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class Historydata {
    public String correct,incorrect,skipped,time,duration,totalques,title,id,type;

    public Historydata(String type,String id,String title,String totalques,String time,String duration,String correct,String incorrect,String skipped)
    {
        this.type=type;
        this.id=id;
        this.title=title;
        this.totalques=totalques;
        this.time=time;
        this.duration=duration;
        this.correct=correct;
        this.incorrect=incorrect;
        this.skipped=skipped;
    }

}
