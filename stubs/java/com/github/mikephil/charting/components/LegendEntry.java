/*
 * Stand-in for MPAndroidChart's LegendEntry (com.github.mikephil.charting.components), which no
 * Maven registry serves: one entry of a custom legend, a colour and a label. Written from the
 * app's calls, not from the library's source.
 */
package com.github.mikephil.charting.components;

public class LegendEntry {
    public int formColor;
    public String label;

    public LegendEntry() {
    }
}
