/*
 * Fetches the signed-in Facebook user's profile through the Graph API, saves the id, name and a
 * picture URL in the default preferences, then registers the user with the game server and stores
 * the server's user id. syncFacebookUser drives the flow. Its asynchronous Graph callback writes
 * the preferences and calls onFbInfoReady, then hands a JSON body to uploadUserInfo, whose
 * Retrofit callback reports back through the same FbInfoCallback. A failure before the upload goes
 * to showLoginFailure, which logs out of Facebook and shows a toast. Upload outcomes are reported
 * only through the callback.
 */
package com.alralor.sim.game.savecats.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.internal.ImageRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.alralor.sim.game.savecats.R;
import com.alralor.sim.game.savecats.UnityPlayerActivity;
import com.alralor.sim.game.savecats.network.RetrofitClients;
import com.alralor.sim.game.savecats.network.model.UserLoginResponse;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacebookLoginHelper {
    
    /**
     * The token and the callback may both be null. A null token fails at once, and a null callback
     * only skips notifications. The real result arrives later on the Graph callback, not on
     * return.
     */
    public static void syncFacebookUser(final Context context, AccessToken accessToken,
                                        final LoginButton loginButton,
                                        final UnityPlayerActivity.FbInfoCallback callback) {
        if (accessToken != null) {
            GraphRequest request = GraphRequest.newMeRequest(accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject jsonObject, GraphResponse response) {
                            // A null jsonObject or a missing id or name field throws here and is
                            // caught below, which leads to the failure path. An empty id also
                            // falls through to that path.
                            try {
                                String uniqId = jsonObject.getString("id");

                                if (!TextUtils.isEmpty(uniqId)) {
                                    String name = jsonObject.getString("name");
                                    String profileUrl;

                                    // The 100 by 100 picture URL is built from the user id rather
                                    // than read from the requested picture field.
                                    profileUrl = ImageRequest.getProfilePictureUri(uniqId, 100, 100).toString();

                                    PreferenceHelper.putString(context, "fb_user_id", uniqId);
                                    PreferenceHelper.putString(context, "fb_user_name", name);
                                    PreferenceHelper.putString(context, "fb_user_profile_pic", profileUrl);
                                    // Preferences are written before onFbInfoReady so the callback
                                    // can read them at once; apply makes them visible in memory
                                    // immediately.
                                    PreferenceHelper.putBoolean(context, "got_fb_info", true);
                                    JSONObject uploadUserInfo = new JSONObject();
                                    if (callback != null)
                                        callback.onFbInfoReady();

                                    // A missing first_name or last_name is caught here on its own,
                                    // so the upload still runs with whatever keys were put before
                                    // the failure.
                                    try {
                                        uploadUserInfo.put("uniqId", uniqId);
                                        uploadUserInfo.put("authType", 1);
                                        uploadUserInfo.put("firstName", jsonObject.getString("first_name"));
                                        uploadUserInfo.put("lastName", jsonObject.getString("last_name"));
                                        uploadUserInfo.put("profileUrl", profileUrl);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    uploadUserInfo(context, uploadUserInfo, callback);
                                    // Returning skips the failure call below, which is reached
                                    // only when the id is empty or an exception was thrown.
                                    return;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showLoginFailure(context, loginButton, false);
                        }
                    });
            // The fields parameter limits the Graph reply to these keys; first_name and last_name
            // are needed for the upload body.
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,first_name,last_name,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            showLoginFailure(context, loginButton,false);
        }
    }

    /**
     * Registers the user with the game server (user/login) and keeps the server's user id.
     */
    public static void uploadUserInfo(final Context context, JSONObject uploadUserInfo,
                                      final UnityPlayerActivity.FbInfoCallback callback) {
        // Built as text/plain, but login's Content-type header sends it as text/json.
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), uploadUserInfo.toString());
        RetrofitClients.getApiService().login(body)
                .enqueue(new Callback<UserLoginResponse>() {
                    @Override
                    public void onResponse(Call<UserLoginResponse> call, Response<UserLoginResponse> response) {
                        // body() is null for non-2xx responses. Those responses, like a null data
                        // object or a zero user id, store nothing and invoke no callback.
                        UserLoginResponse loginResponse = response.body();
                        if (loginResponse != null && response.isSuccessful() && loginResponse.getData() != null && loginResponse.getData().getUserId() != 0) {
                            // Since zero is never written, getLong returning 0
                            // means no server id has been stored.
                            PreferenceHelper.putLong(context, "user_id", loginResponse.getData().getUserId());
                            // success upload
                            if (callback != null)
                                callback.onUploadRetry();
                        }
                    }

                    @Override
                    public void onFailure(Call<UserLoginResponse> call, Throwable t) {
                        // Only network or conversion failures land here. They notify
                        // onFbInfoFailed and leave any stored user_id unchanged.
                        if (callback != null)
                            callback.onFbInfoFailed();
                    }
                });
    }

    /**
     * userCancel only picks the toast text. Every call in this file passes false, which gives the
     * sign_in_failure message.
     */
    public static void showLoginFailure(Context context, LoginButton loginButton, boolean userCancel) {
        if (loginButton != null) {
            // The button's audience and login behavior are copied onto the shared LoginManager
            // before logOut. logOut runs only when a button is given.
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.setDefaultAudience(loginButton.getDefaultAudience());
            loginManager.setLoginBehavior(loginButton.getLoginBehavior());
            loginManager.logOut();
        }

        if (context != null) {
            if (userCancel)
                Toast.makeText(context, context.getString(R.string.sign_in_cancel),
                        Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context,
                        context.getString(R.string.sign_in_failure), Toast.LENGTH_SHORT)
                        .show();
        }
    }
}
