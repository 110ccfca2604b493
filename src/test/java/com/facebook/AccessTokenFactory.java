package com.facebook;

/** Test helper: an access token as a Facebook login gives one. */
public final class AccessTokenFactory {

    public static AccessToken create(String token, String userId) {
        return new AccessToken(token, userId);
    }
}
