/*
 * SmartUser for Facebook sign-in: the constructor fixes the auth type at 1 and the class adds the
 * Graph access token.
 */
package com.fw.basemodules.login.users;

public class SmartFacebookUser extends SmartUser {

    private String accessToken;

    public SmartFacebookUser() {
        setAuthType(1);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
