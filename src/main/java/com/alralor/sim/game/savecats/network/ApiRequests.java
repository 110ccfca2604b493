/*
 * Fire-and-forget helpers that enqueue calls on the SaveCatApi service from RetrofitClients and
 * ignore both success and failure, so callers never learn the outcome. reportCounter sends a
 * counter for a level id and a type. uploadUserToken reads the user id and an optional Firebase
 * push token, turns them into multipart parts through buildTokenParams and posts them to the token
 * endpoint.
 */
package com.alralor.sim.game.savecats.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alralor.sim.game.savecats.network.model.CodeResponse;
import com.alralor.sim.game.savecats.util.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ApiRequests {

    /**
     * A null or empty lvid sends nothing; the empty callbacks drop server codes and network errors
     * alike.
     */
    public static void reportCounter(String lvid, int type) {
        if (!TextUtils.isEmpty(lvid)) {
            RetrofitClients.getApiService().uploadCounter(lvid, type).enqueue(new Callback<CodeResponse>() {
                @Override
                public void onResponse(Call<CodeResponse> call, Response<CodeResponse> response) {

                }

                @Override
                public void onFailure(Call<CodeResponse> call, Throwable t) {

                }
            });
        }
    }

    public static void uploadUserToken(final Context context, boolean uploadFireToken) {
        // "0" is sent when no push token is available or wanted
        String fireToken;
        if (uploadFireToken) {
            fireToken = FirebaseInstanceId.getInstance().getToken();
            if (TextUtils.isEmpty(fireToken)) {
                fireToken = "0";
            }
        } else {
            fireToken = "0";
        }
        // A user id of 0 stops the upload, so no token is sent until Utility returns a non-zero
        // id.
        int userId = Utility.getUserId(context);
        if (userId != 0) {
            RetrofitClients.getApiService().uploadToken(buildTokenParams(userId, fireToken)).enqueue(new Callback<CodeResponse>() {
                @Override
                public void onResponse(Call<CodeResponse> call, Response<CodeResponse> response) {

                }

                @Override
                public void onFailure(Call<CodeResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Each value becomes a text/plain part keyed by name; the token part is left out when
     * fireToken is null or empty, though uploadUserToken always passes at least "0".
     */
    public static Map<String, RequestBody> buildTokenParams(int userId, String fireToken) {
        final Map<String, RequestBody> map = new HashMap<>();
        map.put("userId", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(userId)));
        if (!TextUtils.isEmpty(fireToken)) {
            map.put("token", RequestBody.create(MediaType.parse("text/plain"), fireToken));
        }
        return map;
    }
}
