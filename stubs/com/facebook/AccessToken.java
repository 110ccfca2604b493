/*
 * Stand-in for the Facebook SDK's access token (com.facebook.AccessToken), and the one place here
 * that keeps the state of the Facebook sign-in service: which account is signed in on this
 * device. By default nobody is; only test code in this package may sign an account in.
 */
package com.facebook;

import org.json.JSONObject;

public class AccessToken {

    /**
     * Test hook: the profile of the account signed in to Facebook, as the graph request answers it
     * ("id", "name", "first_name", "last_name", ...). Null, the default, means nobody is signed in.
     */
    static JSONObject signedInAccount;

    private final String token;
    private final String userId;

    AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    String getUserId() {
        return userId;
    }
}
