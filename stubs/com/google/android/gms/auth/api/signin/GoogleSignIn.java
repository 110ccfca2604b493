/*
 * Stand-in for Google sign-in (com.google.android.gms.auth.api.signin.GoogleSignIn), and the state
 * of the Google sign-in service: which account is signed in on this device. By default nobody is,
 * so the sign-in screen's result carries no account; only test code in this package may sign an
 * account in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    /**
     * Status of a sign-in screen that was closed without a result.
     */
    private static final int SIGN_IN_CANCELLED = 12501;
    /**
     * Status of a sign-in with no account to sign in.
     */
    private static final int SIGN_IN_REQUIRED = 4;

    /**
     * Test hook: the account signed in to Google. Null, the default, means nobody is signed in.
     */
    static GoogleSignInAccount signedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /**
     * Reads the result of the sign-in screen: the signed-in account, or an ApiException when the
     * screen gave no result (null data) or nobody is signed in.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = signedInAccount;
        if (account == null) {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED));
        }
        return Tasks.forResult(account);
    }
}
