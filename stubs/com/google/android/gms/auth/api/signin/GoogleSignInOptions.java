/*
 * Stand-in for Google sign-in's options (com.google.android.gms.auth.api.signin.
 * GoogleSignInOptions). The default sign-in already gives the profile (id, names, photo), so the
 * options the app builds change nothing in what the sign-in returns.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        public Builder requestProfile() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
