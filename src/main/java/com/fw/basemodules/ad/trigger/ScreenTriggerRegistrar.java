/*
 * Registers a trigger receiver for screen-on and user-present broadcasts through the trigger's own
 * context, unless the trigger is disabled; the one shared instance holds no state.
 */
package com.fw.basemodules.ad.trigger;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers the SDK's screen trigger at run time: the screen-on broadcast reaches only receivers
 * registered in code.
 */
public class ScreenTriggerRegistrar {

    private static final ScreenTriggerRegistrar instance = new ScreenTriggerRegistrar();

    public static ScreenTriggerRegistrar getInstance() {
        return instance;
    }

    /**
     * A trigger whose enabled is 0 is never registered, so it never receives these broadcasts.
     */
    public void register(ScreenTriggerReceiver trigger) {
        if (trigger.enabled == 0) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The RECEIVER_NOT_EXPORTED flag exists from API 33; earlier releases use the two-argument
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            trigger.context.registerReceiver(trigger, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            trigger.context.registerReceiver(trigger, filter);
        }
    }
}
