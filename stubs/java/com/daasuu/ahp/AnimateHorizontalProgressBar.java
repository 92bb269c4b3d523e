/*
 * Stand-in for AnimateHorizontalProgressBar (com.daasuu.ahp), which no Maven registry serves: a
 * plain horizontal progress bar (the platform's horizontal ProgressBar style, 0 to 100) for the
 * layouts that use it as a tag. setProgress sets the bar at once, without the library's animation.
 * Written from the app's calls, not from the library's source.
 */
package com.daasuu.ahp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AnimateHorizontalProgressBar extends ProgressBar {

    public AnimateHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
