/*
 * Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation), which no Maven
 * registry serves: only the easing curve this app passes to PieChart.animateY. Written from the
 * app's calls, not from the library's source.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {

    /**
     * An easing curve, used as the interpolator of a chart animation.
     */
    public interface EasingFunction extends TimeInterpolator {
    }

    /**
     * Quadratic ease-in-out: slow start, fast middle, slow end.
     */
    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float input) {
            float t = input * 2f;
            if (t < 1f) {
                return 0.5f * t * t;
            }
            t -= 1f;
            return -0.5f * (t * (t - 2f) - 1f);
        }
    };
}
