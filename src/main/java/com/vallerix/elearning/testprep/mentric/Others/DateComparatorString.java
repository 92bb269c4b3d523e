package com.vallerix.elearning.testprep.mentric.Others;

import java.util.Comparator;

/**
 * Orders exam module names, A to Z, ignoring case.
 */
public class DateComparatorString implements Comparator<String> {
    @Override
    public int compare(String o1, String o2) {
        // "abc" and "ABC" compare as equal. A null element throws.
        return o1.compareToIgnoreCase(o2);
    }
}
