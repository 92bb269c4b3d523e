/*
 * Stand-in for MPAndroidChart's Description (com.github.mikephil.charting.components), which no
 * Maven registry serves: the app only switches the chart description off. The stand-in PieChart
 * draws no description. Written from the app's calls, not from the library's source.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
