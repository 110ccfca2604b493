/*
 * Converts sign-in results into the app's user objects: a GoogleSignInAccount becomes a
 * SmartGoogleUser by copying its fields directly, while a Facebook Graph JSON object together with
 * its AccessToken becomes a SmartFacebookUser field by field.
 */
package com.fw.basemodules.login.account;

import android.util.Log;

import com.facebook.AccessToken;
import com.fw.basemodules.login.users.SmartFacebookUser;
import com.fw.basemodules.login.users.SmartGoogleUser;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountConverter {

    /**
     * The account must be non-null; only the photo URL and the Android account are optional and
     * guarded.
     */
    public static SmartGoogleUser fromGoogleAccount(GoogleSignInAccount googleAccount) {

        SmartGoogleUser user = new SmartGoogleUser();
        user.setAuthCode(googleAccount.getServerAuthCode());
        user.setDisplayName(googleAccount.getDisplayName());

        if (googleAccount.getPhotoUrl() != null)
            user.setProfilePhoto(googleAccount.getPhotoUrl().toString());

        user.setEmail(googleAccount.getEmail());
        user.setIdToken(googleAccount.getIdToken());
        user.setUserId(googleAccount.getId());

        if (googleAccount.getAccount() != null)
            user.setUsername(googleAccount.getAccount().name);

        user.setFirstName(googleAccount.getGivenName());
        user.setLastName(googleAccount.getFamilyName());

        return user;
    }

    public static SmartFacebookUser fromFacebookJson(JSONObject object, AccessToken accessToken) {

        SmartFacebookUser user = new SmartFacebookUser();
        // -1 marks an unknown gender and stays set when the field is absent or unrecognised.
        user.setGender(-1);

        // The access token is dereferenced before the try block, so it must be non-null; its token
        // serves as both access token and auth code.
        user.setAccessToken(accessToken.getToken());
        user.setAuthCode(accessToken.getToken());

        try {

            if (object.has("email")) {
                user.setEmail(object.getString("email"));

            }

            if (object.has("birthday")) {
                user.setBirthday(object.getString("birthday"));

            }

            if (object.has("gender")) {

                try {

                    // valueOf is case-sensitive, so only "male" or "female" match exactly; any
                    // other value throws, is logged below, and leaves gender at -1.
                    switch (UserTypes.Gender.valueOf(object.getString("gender"))) {

                        case male:
                            user.setGender(0);
                            break;

                        case female:
                            user.setGender(1);
                            break;
                    }

                } catch (Exception e) {
                    Log.e("UserUtil", e.getMessage());
                }
            }

            if (object.has("link")) {
                user.setProfileLink(object.getString("link"));

            }

            if (object.has("id")) {
                user.setUserId(object.getString("id"));

            }

            if (object.has("name")) {
                user.setDisplayName(object.getString("name"));

            }

            // Must come after the "name" read, since username copies the display name; it is null
            // when the JSON has no name.
            user.setUsername(user.getDisplayName());

            if (object.has("first_name")) {
                user.setFirstName(object.getString("first_name"));

            }

            if (object.has("middle_name")) {
                user.setMiddleName(object.getString("middle_name"));

            }

            if (object.has("last_name")) {
                user.setLastName(object.getString("last_name"));

            }

            // Builds the large profile picture URL from the user ID read above.
            user.setProfilePhoto(String.format("https://graph.facebook.com/%s/picture?type=large", user.getUserId()));

        } catch (JSONException e) {

            Log.e("UserUtil", e.getMessage());

            // Any JSON read error discards the partly filled user, so callers must handle a null
            // result.
            user = null;
        }

        return user;
    }

}
