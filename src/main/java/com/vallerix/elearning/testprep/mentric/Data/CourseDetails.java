/*
 * Holds a course's name and image as two strings.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class CourseDetails {
    public String Coursename,Courseimage;

    public CourseDetails(String Coursename,String Courseimage){
        this.Coursename=Coursename;
        this.Courseimage=Courseimage;
    }
}
