// Stand-in for Google sign-in (play-services-base): the Google sign-in button, a plain Button with
// the word "Google" (usable as a layout tag). Nothing to feed; sign-in itself: see
// com.google.android.gms.auth.api.signin.GoogleSignInApi.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The real SignInButton is a FrameLayout, not a Button.
 */
public class SignInButton extends Button {

    public SignInButton(Context context) {
        super(context);
        setText("Google");
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Google");
    }
}
