/*
 * Holds one searchable entry that combines question fields (text, options, answers, explanation,
 * image, video, rationale and extra text) with id, key, search key, module, file name, format and
 * type strings.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.ArrayList;
import java.util.List;

public class SearchData {
    public List<String> options=new ArrayList<>();
    public List<String> answers=new ArrayList<>();
    public String explanation;
    public String fileName;
    public String format;
    public String id;
    public String key;
    public String module;
    public String questionStr;
    public String searchKey;
    public String type;
    public String questionImage;
    public String videoName;
    public String rationaleImage;
    public String additionalTextName;
    public String additionalTextFile;


    /**
     * Takes sixteen positional arguments, most of them String, so the compiler cannot catch two
     * swapped values, and callers must pass them in this order. The lists passed for options and
     * answers replace the empty defaults, and a null argument leaves that field null.
     */
    public SearchData(List<String> options,List<String> answers,String explanation,String fileName,String format,String id,
                      String key,String module,String questionStr,String searchKey,String type,String questionImage,
                      String videoName,String rationaleImage,String additionalTextName,String additionalTextFile)
    {
        this.options=options;
        this.answers=answers;
        this.explanation=explanation;
        this.fileName=fileName;
        this.format=format;
        this.id=id;
        this.key=key;
        this.module=module;
        this.questionStr=questionStr;
        this.searchKey=searchKey;
        this.type=type;
        this.questionImage=questionImage;
        this.videoName=videoName;
        this.rationaleImage=rationaleImage;
        this.additionalTextName=additionalTextName;
        this.additionalTextFile=additionalTextFile;
    }
}
