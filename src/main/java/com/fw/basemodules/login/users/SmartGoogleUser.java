/*
 * SmartUser for Google sign-in: the constructor fixes the auth type at 2 and the class adds the
 * Google ID token.
 */
package com.fw.basemodules.login.users;

public class SmartGoogleUser extends SmartUser {

    private String idToken;

    public SmartGoogleUser() {
        setAuthType(2);
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
