/*
 * Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter), which no
 * Maven registry serves: turns a slice's value into its label text. The stand-in PieChart passes
 * the slice's percentage when the chart uses percent values, else the raw value. Written from the
 * app's calls, not from the library's source.
 */
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /**
     * Abstract here, unlike MPAndroidChart.
     */
    public abstract String getFormattedValue(float value);
}
