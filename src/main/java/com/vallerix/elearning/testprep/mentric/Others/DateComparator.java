/*
 * Sorts history entries newest first: each pair is compared with its arguments swapped, reversing
 * the natural order of test_taken_at.
 */
package com.vallerix.elearning.testprep.mentric.Others;

import com.vallerix.elearning.testprep.mentric.Data.HistoryArrayDate;

import java.util.Comparator;

/**
 * Orders history entries by test_taken_at, newest first.
 */
public class DateComparator implements Comparator<HistoryArrayDate> {
    @Override
    public int compare(HistoryArrayDate o1, HistoryArrayDate o2) {
        // A null test_taken_at on o2 throws NullPointerException.
        return o2.test_taken_at.compareTo(o1.test_taken_at);
    }
}
