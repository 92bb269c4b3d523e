/*
 * Pairs a key with a string-to-string map and three more strings. The constructor replaces the
 * default empty map with its argument, even when that argument is null.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.HashMap;
import java.util.Map;

  public class BookmarkData {
    public String key,mode,key1,fileName;
    public Map<String, String> value =new HashMap<String, String>();



  public BookmarkData(String key, Map<String, String> value,String key1, String fileName,String mode){

        this.key=key;
        this.value=value;
        this.key1=key1;
        this.fileName=fileName;
        this.mode=mode;
    }

}
