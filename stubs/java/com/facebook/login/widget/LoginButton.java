// Stand-in for the Facebook Android SDK (login): the Facebook login button, a plain Button with the
// word "Facebook" (usable as a layout tag). It only registers the login callback with LoginManager;
// how a test feeds a login: see LoginManager.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    public LoginButton(Context context) {
        super(context);
        setText("Facebook");
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Facebook");
    }

    /**
     * Ignored here; the Facebook SDK requests these permissions at login.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }
}
