/*
 * Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting.utils), which no Maven
 * registry serves: an x, y pair. Written from the app's calls, not from the library's source.
 */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
