/*
 * Holds a string-to-string map together with a key, file name, mode and file mode. The constructor
 * stores the given map in place of the empty default.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.HashMap;
import java.util.Map;

public class hdata {
    public Map<String,String> value=new HashMap<>();
    public String key1;
    public String fileName;
    public String mode;
    public String fileMode;
    public hdata(Map<String,String> value,String key1, String fileName,String mode,String fileMode)
    {
        this.value=value;
        this.key1=key1;
        this.fileName=fileName;
        this.mode=mode;
        this.fileMode=fileMode;
    }
}
