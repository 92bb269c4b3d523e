package com.vallerix.elearning.testprep.mentric.Others;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.regions.Regions;
import com.vallerix.elearning.testprep.mentric.R;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide helpers: the Cognito user pool and the signed-in user's session, connectivity checks,
 * input checks and a few small UI helpers.
 */
public class AppHelper {

    /** Region of the UserProfile table. */
    public static final Regions DYNAMODB_REGION = Regions.US_EAST_1;

    /**
     * Process-wide sign-in state. It lives as long as the app process and is shared by every
     * screen.
     */
    private static CognitoUserPool userPool;
    private static String user;
    private static CognitoUserSession currSession;
    private static CognitoDevice newDevice;

    /** Sign-up fields by their name on screen, each mapped to the user-pool attribute name. */
    private static final Map<String, String> signUpFieldsC2O = new HashMap<>();

    static {
        // Email is the only field mapped. A screen field without an entry here has no attribute
        // name.
        signUpFieldsC2O.put("Email", "email");
    }

    /**
     * Creates the user pool from the CognitoUserPool section of res/raw/awsconfiguration.json
     * (pool id, app client id, region).
     */
    public static void init(Context context) {
        // Calling init again replaces the pool, so later getPool calls return the new one.
        userPool = new CognitoUserPool(context, new AWSConfiguration(context));
    }

    /** The pool made by init; null before init has run. */
    public static CognitoUserPool getPool() {
        return userPool;
    }

    public static void setUser(String newUser) {
        user = newUser;
    }

    public static void setCurrSession(CognitoUserSession session) {
        currSession = session;
    }

    public static void newDevice(CognitoDevice device) {
        newDevice = device;
    }

    /** Forgets the signed-in user, session and device kept here. */
    public static void clearCurrUserAttributes() {
        user = null;
        currSession = null;
        newDevice = null;
    }

    /**
     * Returns the shared map itself, so a change made by a caller is seen by every other caller.
     */
    public static Map<String, String> getSignUpFieldsC2O() {
        return signUpFieldsC2O;
    }

    /**
     * The service's message without its "(Service: ...; Error Code: ...)" details, e.g.
     * "User is not confirmed. " (with the space before the bracket).
     */
    public static String formatException(Exception exception) {
        String message = exception.getMessage();
        // A null or empty message gives "Internal Error" rather than an empty string.
        if (message == null || message.length() == 0) {
            return "Internal Error";
        }
        // Cuts at the first '(' in the message. "Incorrect username or password. (Service: ...)"
        // becomes "Incorrect username or password. ". A '(' inside the service's own text also
        // ends it there.
        int details = message.indexOf('(');
        return details >= 0 ? message.substring(0, details) : message;
    }

    /**
     * Credentials of the identity pool in res/raw/awsconfiguration.json; they share the identity
     * id cached on this device at sign-in.
     */
    public static CognitoCachingCredentialsProvider getCredProvider(Context context) {
        // The application context keeps the provider from holding on to the calling Activity.
        return new CognitoCachingCredentialsProvider(context.getApplicationContext(), new AWSConfiguration(context));
    }

    /** True when the device has a connected network. */
    public static boolean isNetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service the device counts as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and this also returns false
        // then.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the app's backend (Global.app_url) accepts a connection. The check runs on a
     * worker thread, so it may be called from the main thread; it waits at most about 3 seconds.
     */
    public static boolean isOnline() {
        // The anonymous Runnable can only capture final locals, so the result goes through a
        // one-element array. The worker writes it and this thread reads it after the join.
        final boolean[] reachable = {false};
        Thread probe = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(Global.app_url);
                    // With no port in Global.app_url, the scheme's default is used, e.g. 443 for
                    // https.
                    int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
                    Socket socket = new Socket();
                    try {
                        // The connect attempt itself gives up after 3000 ms.
                        socket.connect(new InetSocketAddress(url.getHost(), port), 3000);
                        reachable[0] = true;
                    } finally {
                        socket.close();
                    }
                } catch (IOException e) {
                    // Not reachable
                }
            }
        });
        probe.start();
        try {
            // Waits 500 ms longer than the connect timeout. The host lookup in InetSocketAddress
            // is not bounded by that timeout. If the wait ends first, the probe keeps running and
            // this call returns false.
            probe.join(3500);
        } catch (InterruptedException e) {
            // Puts the interrupt flag back for the caller. The result is whatever the probe had
            // set by then.
            Thread.currentThread().interrupt();
        }
        return reachable[0];
    }

    public static boolean isValidEmail(CharSequence email) {
        // Null gives false rather than an exception.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** At least 8 characters, as R.string.password_length_validation says. */
    public static boolean isValidPassword(String password) {
        // Only the length is checked. Null gives false.
        return password != null && password.length() >= 8;
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, getCurrentFocus is null. An unattached View avoids a
        // NullPointerException on getWindowToken.
        if (view == null) {
            view = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Asks the user to rate the app in the store. */
    public static void showRateDialog(final Context context) {
        String appName = context.getResources().getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", please take a moment to rate it.")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // No store app on this device
                        }
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /** True unless one of this app's processes is in the foreground. */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A null list is treated as being in the background.
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // One process can run several packages, so each one in pkgList is compared.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null) {
                for (String packageName : process.pkgList) {
                    if (packageName.equals(context.getPackageName())) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /** The letter of the choice at this index: 0 is A, 1 is B, ... */
    public static char get_option_name(int index) {
        // There is no range check. 2 gives 'C'; 26 goes past 'Z' to '['.
        return (char) ('A' + index);
    }

    /** A wait dialog that cannot be cancelled; the caller shows and dismisses it. */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        // The back key cannot dismiss it, so the caller must dismiss it on every path.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Client for the chapter web views: having a client of its own keeps the pages' links inside
     * the view instead of handing them to a browser.
     */
    public static class WebViewClient extends android.webkit.WebViewClient {
    }
}
