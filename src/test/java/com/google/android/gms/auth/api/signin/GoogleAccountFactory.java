package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** Test helper: a Google account as a Google sign-in gives one. */
public final class GoogleAccountFactory {

    public static GoogleSignInAccount create(String id, String email, String displayName, String givenName,
                                             String familyName, Uri photoUrl) {
        return new GoogleSignInAccount(id, email, displayName, givenName, familyName, photoUrl);
    }
}
