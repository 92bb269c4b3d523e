// Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk), login part: only the
// members the app calls. Nothing to feed here: sdkInitialize keeps the application context, as the
// real SDK does. The real SDK also initializes itself when the app starts, so code that runs
// before any sdkInitialize call (NetworkChangeReceiver) gets the running Application.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            applicationContext = ActivityThread.currentApplication();
        }
        return applicationContext;
    }
}
