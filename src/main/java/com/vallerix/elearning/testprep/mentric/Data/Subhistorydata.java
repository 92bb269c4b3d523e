/*
 * Pairs a date string with a file name for one history entry.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class Subhistorydata {
    public String date,filename;
    public Subhistorydata(String date,String filename)
    {
        this.date=date;
        this.filename=filename;
    }
}
