// Stand-in for Google Play services (play-services-base): the key of an API added to a
// GoogleApiClient (Auth.GOOGLE_SIGN_IN_API). Nothing to feed.
package com.google.android.gms.common.api;

public final class Api<O> {
}
