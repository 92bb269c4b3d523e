/*
 * Describes one chapter. Ids and file names are strings, question counts and the time limit are
 * ints, and the lock, shuffle and availability flags are Boolean objects; one constructor fills
 * them all.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class Chapterdata {
    public String chapterId, name, type, fileName,descname,reviewFileName;

    public int totalQuestions,maxQuestions,minQuestions,totalTimeInMins;
    public Boolean locked,suffle,suffleOptions,testAvailable,reviewAvailable  ;
    public int progressvalue;

    /**
     * Parameters do not follow field order: fileName is third, type is fifth, and the last three
     * ints are totalTimeInMins, maxQuestions and minQuestions. The flags are Boolean wrappers, so
     * they can be null, and unboxing a null one in a condition throws NullPointerException.
     */
    public Chapterdata(String chapterId,
                       String name,
                       String fileName,
                       int totalQuestions,
                       String type,
                       String descname,
                       int progressvalue,
                       Boolean locked,
                       Boolean suffle,
                       Boolean suffleOptions,
                       Boolean testAvailable,
                       Boolean reviewAvailable,
                       String reviewFileName,
                       int totalTimeInMins,
                       int maxQuestions,
                       int minQuestions) {
        this.chapterId = chapterId;
        this.name = name;
        this.fileName = fileName;
        this.totalQuestions = totalQuestions;
        this.type = type;
        this.descname = descname;
        this.progressvalue = progressvalue;
        this.locked = locked;
        this.suffle = suffle;
        this.suffleOptions = suffleOptions;
        this.testAvailable = testAvailable;
        this.reviewAvailable = reviewAvailable;
        this.reviewFileName = reviewFileName;
        this.totalTimeInMins = totalTimeInMins;
        this.maxQuestions = maxQuestions;
        this.minQuestions = minQuestions;
    }
}
