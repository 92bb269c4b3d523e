// Stand-in for the Facebook Android SDK (login): no Facebook app or web page is shown.
// How a test feeds a login:
//   LoginManager.setStandInAccessToken("token-chosen-by-the-test");    // the account's token
//   GraphRequest.setStandInMe(new JSONObject().put("id", ...).put("email", ...) ...);
// logInWithReadPermissions starts, for result (request code 0xface), an Intent with the action
// "com.facebook.login.STAND_IN_LOGIN" that nothing answers; the test hands its result back to the
// activity (e.g. Robolectric's shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent())),
// the activity passes it to CallbackManager.onActivityResult, and the callback registered through
// LoginButton.registerCallback gets: RESULT_OK -> onSuccess(LoginResult) with that token, which also
// becomes AccessToken.getCurrentAccessToken(); RESULT_OK with no token set -> onError;
// any other result code -> onCancel. What a test sets stays set (static) until it sets it again.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String LOGIN_ACTION = "com.facebook.login.STAND_IN_LOGIN";

    private static LoginManager instance;
    private static String standInAccessToken;

    private CallbackManager callbackManager;
    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public static void setStandInAccessToken(String token) {
        standInAccessToken = token;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Permissions are ignored, so no granted or declined set comes back as it does with the
        // SDK.
        activity.startActivityForResult(new Intent(LOGIN_ACTION), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // The SDK also clears the current Profile here.
        AccessToken.setCurrentAccessToken(null);
    }

    // Stand-in glue, called by CallbackManager.onActivityResult.
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callbackManager != this.callbackManager) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (standInAccessToken == null) {
            callback.onError(new FacebookException("No Facebook account was set for the stand-in login"));
        } else {
            AccessToken accessToken = new AccessToken(standInAccessToken);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
