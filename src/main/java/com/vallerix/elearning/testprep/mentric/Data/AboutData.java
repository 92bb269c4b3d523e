/*
 * Holds five strings for one about-page entry: page S3 key, page id, course id, name and
 * information type. The constructor sets them once and callers read the public fields directly.
 */
package com.vallerix.elearning.testprep.mentric.Data;

public class AboutData {
    public String about_pageS3Key;
    public String about_pageId;
    public String about_courseId;
    public String about_name;
    public String about_informationType;

public AboutData(String about_pageS3Key, String about_pageId, String about_courseId, String about_name,String about_informationType){
    this.about_pageS3Key=about_pageS3Key;
    this.about_pageId=about_pageId;
    this.about_courseId=about_courseId;
    this.about_name=about_name;
    this.about_informationType=about_informationType;

}
}
