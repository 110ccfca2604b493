/*
 * Stand-in for Google sign-in's account (com.google.android.gms.auth.api.signin.
 * GoogleSignInAccount): the profile of the account signed in to the Google sign-in service. Only
 * test code in this package creates one (see GoogleSignIn.signedInAccount).
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String givenName;
    private final String familyName;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String email, String displayName, String givenName,
                        String familyName, Uri photoUrl) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    /**
     * Null: the app's options request no ID token.
     */
    public String getIdToken() {
        return null;
    }

    /**
     * Null: the app's options request no server auth code.
     */
    public String getServerAuthCode() {
        return null;
    }

    /**
     * The device account of the e-mail address, or null without one.
     */
    public Account getAccount() {
        return email != null ? new Account(email, "com.google") : null;
    }
}
