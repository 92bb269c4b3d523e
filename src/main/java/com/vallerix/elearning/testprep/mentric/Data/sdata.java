/*
 * Groups a list of hdata entries under one string key.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.List;

public class sdata {
    public String key;
    public List<hdata> value1;
    public sdata(String key,List<hdata> value1)
    {
        this.key=key;
        this.value1=value1;
    }
}
