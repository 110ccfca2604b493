/*
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook.CallbackManager): hands the result
 * of a login to the callback registered for its request code. The login is answered by the
 * Facebook sign-in service (AccessToken.signedInAccount): a finished login gives a token for the
 * signed-in account, and with nobody signed in the login is cancelled.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.UUID;

public class CallbackManager {

    private final SparseArray<FacebookCallback<LoginResult>> callbacks = new SparseArray<>();

    public void registerCallback(int requestCode, FacebookCallback<LoginResult> callback) {
        callbacks.put(requestCode, callback);
    }

    /**
     * Returns false when no callback is registered for requestCode. The data is not read: the
     * sign-in service tells who signed in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        JSONObject account = AccessToken.signedInAccount;
        if (resultCode != Activity.RESULT_OK || account == null) {
            callback.onCancel();
            return true;
        }
        String userId = account.optString("id");
        if (TextUtils.isEmpty(userId)) {
            callback.onError(new FacebookException("The signed-in account has no id"));
            return true;
        }
        callback.onSuccess(new LoginResult(new AccessToken(UUID.randomUUID().toString(), userId)));
        return true;
    }

    public static class Factory {

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
