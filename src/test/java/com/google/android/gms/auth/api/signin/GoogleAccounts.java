package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * Test code's hold on the Google sign-in stand-in: who is signed in on the device.
 */
public final class GoogleAccounts {

    public static void signIn(String id, String givenName, String familyName, String photoUrl) {
        GoogleSignIn.signedInAccount = new GoogleSignInAccount(id, id + "@example.com",
                givenName + " " + familyName, givenName, familyName, Uri.parse(photoUrl));
    }

    public static void signOut() {
        GoogleSignIn.signedInAccount = null;
    }
}
