package com.fw.basemodules.ad.trigger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.trigger.condition.impl.HintCondition;
import com.fw.basemodules.ad.trigger.condition.impl.IdleCondition;
import com.fw.basemodules.ad.trigger.events.HintVideoTriggerEvent;
import com.fw.basemodules.ad.trigger.events.IdleTriggerEvent;

import de.greenrobot.event.EventBus;

/**
 * The SDK's screen trigger: when the screen comes on or the user is present, posts the hint video
 * and idle trigger events whose conditions are met on the event bus; each condition records what
 * the event's handler reports. enabled 0 keeps it unregistered (see ScreenTriggerRegistrar).
 */
public class ScreenTriggerReceiver extends BroadcastReceiver {

    final Context context;
    final int enabled;

    public ScreenTriggerReceiver(Context context, int enabled) {
        this.context = context.getApplicationContext();
        this.enabled = enabled;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        ActionEvent event = new ActionEvent(intent.getAction());
        HintCondition hint = new HintCondition(context);
        if (AdChecker.getInstance(context).check(hint, event)) {
            EventBus.getDefault().post(new HintVideoTriggerEvent(hint));
        }
        IdleCondition idle = new IdleCondition(context);
        if (AdChecker.getInstance(context).check(idle, event)) {
            EventBus.getDefault().post(new IdleTriggerEvent(idle));
        }
    }
}
