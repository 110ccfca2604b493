/*
 * Stand-in for the Facebook SDK's login result (com.facebook.login.LoginResult): the access token
 * a successful login gives.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * The access token.
     */
    public AccessToken getAccessToken() {
        return accessToken;
    }
}
