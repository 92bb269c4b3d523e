// Stand-in for Google sign-in (play-services-auth): no Google account chooser is shown.
// How a test feeds a sign-in:
//   GoogleSignInApi.setStandInAccount(new GoogleSignInAccount(id, idToken, email, displayName,
//           givenName, familyName, photoUrl));    // the account the user picks; null = none
// getSignInIntent returns an Intent with the action "com.google.android.gms.auth.STAND_IN_SIGN_IN"
// that nothing answers; the app starts it for result, the test hands a result back to the activity
// (e.g. Robolectric's shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent())),
// and getSignInResultFromIntent then gives a successful GoogleSignInResult with the account the test
// set, or, with none set, an unsuccessful one (a cancelled or failed sign-in). The account stays
// set (static) until the test sets it again.
// The stand-in caches no signed-in account, so silentSignIn is never done at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public class GoogleSignInApi {

    private static final String SIGN_IN_ACTION = "com.google.android.gms.auth.STAND_IN_SIGN_IN";

    private static GoogleSignInAccount standInAccount;

    public static void setStandInAccount(GoogleSignInAccount account) {
        standInAccount = account;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(SIGN_IN_ACTION);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(standInAccount);
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<GoogleSignInResult>();
    }
}
