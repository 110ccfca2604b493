package com.fw.basemodules.ad.k;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers the SDK's screen trigger at run time: the screen-on broadcast reaches only receivers
 * registered in code.
 */
public class i {

    private static final i instance = new i();

    public static i b() {
        return instance;
    }

    public void a(h trigger) {
        if (trigger.enabled == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        if (Build.VERSION.SDK_INT >= 33) {
            trigger.context.registerReceiver(trigger, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            trigger.context.registerReceiver(trigger, filter);
        }
    }
}
