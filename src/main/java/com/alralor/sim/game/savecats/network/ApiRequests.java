package com.alralor.sim.game.savecats.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alralor.sim.game.savecats.network.model.CodeResponse;
import com.alralor.sim.game.savecats.util.Utility;

import f.l;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ab;
import okhttp3.v;

public class ApiRequests {

    public static void reportCounter(String lvid, int type) {
        // An empty or null lvid sends nothing.
        if (!TextUtils.isEmpty(lvid)) {
            // The callbacks are empty, so the result code and any failure are ignored.
            RetrofitClients.getApiService().uploadCounter(lvid, type).a(new f.d_2<CodeResponse>() {
                @Override
                public void a(f.b_2<CodeResponse> call, l<CodeResponse> response) {

                }

                @Override
                public void a(f.b_2<CodeResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Registers the push token for the stored user. When the token is unwanted or empty it sends
     * "0", so a token part is always present.
     */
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
        int userId = Utility.getUseId(context);
        // A user id of 0 means no user is stored, so nothing is sent.
        if (userId != 0) {
            RetrofitClients.getApiService().uploadToken(buildTokenParams(userId, fireToken)).a(new f.d_2<CodeResponse>() {
                @Override
                public void a(f.b_2<CodeResponse> call, l<CodeResponse> response) {

                }

                @Override
                public void a(f.b_2<CodeResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The token part is left out when fireToken is null or empty. Both parts are sent as
     * text/plain.
     */
    public static Map<String, ab> buildTokenParams(int userId, String fireToken) {
        final Map<String, ab> map = new HashMap<>();
        map.put("userId", ab.a(v.a("text/plain"), String.valueOf(userId)));
        if (!TextUtils.isEmpty(fireToken)) {
            map.put("token", ab.a(v.a("text/plain"), String.valueOf(fireToken)));
        }
        return map;
    }
}
