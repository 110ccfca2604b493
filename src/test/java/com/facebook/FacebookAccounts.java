package com.facebook;

import org.json.JSONObject;

/**
 * Test code's hold on the Facebook sign-in stand-in: who is signed in on the device, and an access
 * token as a Facebook login gives one.
 */
public final class FacebookAccounts {

    /** The profile the Graph API gives ("id", "name", "first_name", "last_name"); null signs out. */
    public static void signIn(JSONObject profile) {
        AccessToken.signedInAccount = profile;
    }

    public static AccessToken accessToken(String token, String userId) {
        return new AccessToken(token, userId);
    }
}
