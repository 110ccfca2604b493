package com.fw.basemodules.ad.transferflows.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The install records of transfer-flow ads, in the preferences file "transfer_flow_installs" as
 * id -> the record as JSON (the fields of InstallRecord).
 */
public class InstallRecordStore {

    public static final String PREFS = "transfer_flow_installs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The record for the package, or null. */
    public static InstallRecord find(Context context, String pkg) {
        for (Object value : prefs(context).getAll().values()) {
            try {
                InstallRecord record = new Gson().fromJson(String.valueOf(value), InstallRecord.class);
                if (record != null && pkg.equals(record.pkg)) {
                    return record;
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void delete(Context context, String id) {
        prefs(context).edit().remove(id).apply();
    }
}
