/*
 * Describes one review chapter item by its id, format, title, file name and a list of supporting
 * file names.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.ArrayList;
import java.util.List;

public class ReviewChapterdata {
    public String id,format,title,fileName;
    public List<String> supportingFiles=new ArrayList<>();

    /**
     * The supportingFiles argument replaces the empty default list.
     */
    public ReviewChapterdata(String id, String format, String title,String fileName,List<String> supportingFiles)
    {
        this.id=id;
        this.format=format;
        this.title=title;
        this.fileName=fileName;
        this.supportingFiles=supportingFiles;
    }
}
