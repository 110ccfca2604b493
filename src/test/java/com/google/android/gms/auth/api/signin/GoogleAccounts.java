package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Test code's hold on the Google sign-in stand-in: who is signed in on the device, and an account
 * as a Google sign-in gives one.
 */
public final class GoogleAccounts {

    public static void signIn(String id, String givenName, String familyName, String photoUrl) {
        GoogleSignIn.signedInAccount = account(id, id + "@example.com",
                givenName + " " + familyName, givenName, familyName, Uri.parse(photoUrl));
    }

    public static void signOut() {
        GoogleSignIn.signedInAccount = null;
    }

    public static GoogleSignInAccount account(String id, String email, String displayName, String givenName,
                                              String familyName, Uri photoUrl) {
        return new GoogleSignInAccount(id, email, displayName, givenName, familyName, photoUrl);
    }
}
