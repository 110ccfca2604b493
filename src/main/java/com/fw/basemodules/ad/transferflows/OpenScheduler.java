/*
 * Posts one delayed task on the main looper that, when run, starts the target's launch activity
 * with the name and extra strings as intent extras.
 */
package com.fw.basemodules.ad.transferflows;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Opens a newly installed transfer-flow app some seconds after its install, handing it the ad's
 * name and extra data.
 */
public class OpenScheduler {

    /**
     * openTime must be decimal integer text: "5" gives 5 * 1000 = 5000 ms, and non-numeric text
     * throws NumberFormatException before the task is posted.
     */
    public static void schedule(Context ctx, final String target, String openTime,
                                final String name, final String extra) {
        final Context context = ctx.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(target);
                // Null when the target is not installed or has no launch activity, and then
                // nothing opens.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("name", name);
                    intent.putExtra("extra", extra);
                    context.startActivity(intent);
                }
            }
        }, Integer.valueOf(openTime) * 1000L);
    }
}
