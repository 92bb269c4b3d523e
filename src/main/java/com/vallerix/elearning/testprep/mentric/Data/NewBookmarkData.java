/*
 * Groups a list of Chapterbookmark entries under one string key. The list passed to the
 * constructor replaces the default empty ArrayList.
 */
package com.vallerix.elearning.testprep.mentric.Data;

import java.util.ArrayList;
import java.util.List;

 public class NewBookmarkData {
  public String key;
      public List<Chapterbookmark> value = new ArrayList<>();



   public NewBookmarkData(String key, List<Chapterbookmark> value){

        this.key=key;
        this.value=value;
    }

}
