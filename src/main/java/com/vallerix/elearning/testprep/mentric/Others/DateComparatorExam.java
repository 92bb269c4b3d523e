package com.vallerix.elearning.testprep.mentric.Others;

import com.vallerix.elearning.testprep.mentric.Data.Chapterdata;

import java.util.Comparator;

/**
 * Orders exam chapters by name, A to Z, ignoring case.
 */
public class DateComparatorExam implements Comparator<Chapterdata> {
    @Override
    public int compare(Chapterdata o1, Chapterdata o2) {
        // Names that differ only in case compare as equal. A null name throws.
        return o1.name.compareToIgnoreCase(o2.name);
    }
}
