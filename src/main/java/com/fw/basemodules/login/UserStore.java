package com.fw.basemodules.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.basemodules.login.users.SmartUser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/** Keeps the SDK's user as JSON in its own SharedPreferences. */
public class UserStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fw_login_user", Context.MODE_PRIVATE);
    }

    /** The kept user, or null when none is kept. */
    public static SmartUser loadUser(Context context) {
        String json = prefs(context).getString("user", null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, SmartUser.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The kept user, or a new one (not valid) when none is kept. */
    public static SmartUser getUser(Context context) {
        SmartUser user = loadUser(context);
        return user != null ? user : new SmartUser();
    }

    public static void saveUser(Context context, SmartUser user) {
        prefs(context).edit().putString("user", new Gson().toJson(user)).apply();
    }
}
