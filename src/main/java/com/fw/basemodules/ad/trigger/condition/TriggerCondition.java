package com.fw.basemodules.ad.trigger.condition;

import android.content.Context;
import android.content.Intent;

import com.fw.basemodules.ad.trigger.ActionEvent;
import com.fw.basemodules.ad.trigger.events.TriggerCallback;
import com.fw.basemodules.device.AppUtils;
import com.fw.basemodules.device.LocalStore;

/**
 * Met when the screen comes on or the user is present and a day has passed since the trigger of
 * this kind was last shown. As the callback of that trigger it records when it was shown.
 */
public abstract class TriggerCondition implements TriggerCallback {

    public static final long INTERVAL_MS = 24 * 60 * 60 * 1000L;

    private final Context context;
    private final String shownKey;

    protected TriggerCondition(Context context, String shownKey) {
        this.context = context;
        this.shownKey = shownKey;
    }

    public boolean isMet(ActionEvent event) {
        boolean woken = event != null && (Intent.ACTION_SCREEN_ON.equals(event.action)
                || AppUtils.isUserPresentEvent(context, event));
        return woken && System.currentTimeMillis() - LocalStore.getInstance(context).getLong(shownKey, 0) > INTERVAL_MS;
    }

    @Override
    public void onShown() {
        LocalStore.getInstance(context).putLong(shownKey, System.currentTimeMillis());
    }

    /** A skipped trigger is not recorded: it may fire again when the screen next comes on. */
    @Override
    public void onSkipped() {
    }
}
