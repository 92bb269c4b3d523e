/*
 * Keeps a chapter bookmark's string map along with key1, fileName, mode and fileMode. The map
 * passed in replaces the default empty one, and mode comes before fileMode in the constructor.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.HashMap;
import java.util.Map;

 public class Chapterbookmark {
      public String mode, key1, fileName, fileMode;
      public Map<String, String> value = new HashMap<String, String>();


    public Chapterbookmark(Map<String, String> value, String key1, String fileName, String mode, String fileMode){

        this.value=value;
        this.key1=key1;
        this.fileName=fileName;
        this.mode=mode;
        this.fileMode=fileMode;
    }

}
