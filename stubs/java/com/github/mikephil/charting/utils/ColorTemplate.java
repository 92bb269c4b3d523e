/*
 * Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils), which no Maven
 * registry serves: the one colour this app asks for. Written from the app's calls, not from the
 * library's source.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /**
     * The Android Holo blue, #33B5E5.
     */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
