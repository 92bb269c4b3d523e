package com.vallerix.elearning.testprep.mentric.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallerix.elearning.testprep.mentric.Others.Global;
import com.vallerix.elearning.testprep.mentric.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashscreenTest {

    @Before
    public void offline() {
        Global.app_url = "http://127.0.0.1:1";
    }

    @Test
    public void firstRunGetStartedThenLaterRunGoesToLoginByItself() {
        Splashscreen first = Robolectric.buildActivity(Splashscreen.class).setup().get();
        View getstarted = first.findViewById(R.id.getstarted);
        assertEquals(View.VISIBLE, getstarted.getVisibility());
        getstarted.performClick();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(Loginscreen.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(Loginscreen.class, next).setup();

        Splashscreen later = Robolectric.buildActivity(Splashscreen.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.getstarted).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Loginscreen.class.getName(),
                shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
