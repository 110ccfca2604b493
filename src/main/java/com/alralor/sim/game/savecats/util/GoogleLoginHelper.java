/*
 * Reads the signed-in account from the sign-in result intent. With no account id, it reports
 * failure through the callback and FacebookLoginHelper.showLoginFailure, then stops. Otherwise it
 * stores the id, display name, photo URL and the got_gp_info flag, signals the callback, then
 * builds the JSON user record and hands it, with the same callback, to
 * FacebookLoginHelper.uploadUserInfo.
 */
package com.alralor.sim.game.savecats.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Google counterpart of FacebookLoginHelper: takes the result of the Google sign-in screen,
 * stores the profile in default preferences (got_gp_info, gp_user_*) and registers the user with
 * the game server (user/login, authType 2) as the Facebook helper does.
 */
public class GoogleLoginHelper {

    public static void syncGoogleUser(final Context context, int resultCode, Intent data,
                                      final UnityPlayerActivity.FbInfoCallback callback) {
        GoogleSignInAccount account = null;
        try {
            // An ApiException leaves account null, which leads into the empty-id failure path
            // below; resultCode is not used to judge success.
            account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        String uniqId = account != null ? account.getId() : null;
        if (TextUtils.isEmpty(uniqId)) {
            if (callback != null)
                callback.onFbInfoFailed();
            // The last argument is true only when the sign-in screen returned RESULT_CANCELED.
            FacebookLoginHelper.showLoginFailure(context, null, resultCode == Activity.RESULT_CANCELED);
            return;
        }

        // A missing photo is stored and uploaded as an empty string rather than null.
        String profileUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
        // Stored before the callback fires, as the Facebook sign-in does.
        PreferenceHelper.putString(context, "gp_user_id", uniqId);
        PreferenceHelper.putString(context, "gp_user_name", account.getDisplayName());
        PreferenceHelper.putString(context, "gp_user_profile_pic", profileUrl);
        PreferenceHelper.putBoolean(context, "got_gp_info", true);
        if (callback != null)
            callback.onFbInfoReady();

        // If put throws a JSONException, the fields added so far remain, and the upload still runs
        // with that partial object.
        JSONObject uploadUserInfo = new JSONObject();
        try {
            uploadUserInfo.put("uniqId", uniqId);
            uploadUserInfo.put("authType", 2);
            uploadUserInfo.put("firstName", account.getGivenName());
            uploadUserInfo.put("lastName", account.getFamilyName());
            uploadUserInfo.put("profileUrl", profileUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FacebookLoginHelper.uploadUserInfo(context, uploadUserInfo, callback);
    }
}
