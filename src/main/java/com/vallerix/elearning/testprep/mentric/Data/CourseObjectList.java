/*
 * Holds a course entry's id, name, description, oldBundleId, icon and price as strings. Price
 * stays text, and all fields are public and set by the one constructor.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class CourseObjectList {

    public String courseId;
    public String courseName;
    public String description;
    public String oldBundleId;
    public String icon;
    public String price;


    public CourseObjectList( String courseId,  String courseName,  String description,  String oldBundleId, String icon,   String price) {
        this.courseId = courseId;
        this.courseName = courseName;
        this.description = description;
        this.oldBundleId = oldBundleId;
        this.icon = icon;
        this.price = price;

    }

}
