// Stand-in for the Facebook Android SDK (login): the callback a login result is delivered to
// (registered with LoginButton.registerCallback; fed through LoginManager, see there).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
