package com.fw.basemodules.animal;

import android.app.Activity;
import android.os.Bundle;

import com.fw.basemodules.event.CloseEmptyActivityEvent;

import de.greenrobot.event.EventBus;

/**
 * The empty activity that holds the screen while a native ad is shown as an interstitial
 * ("is_inter"); it closes on CloseEmptyActivityEvent. Started for anything else, it closes at once.
 */
public class LionIRD extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra("is_inter", false)) {
            finish();
            return;
        }
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CloseEmptyActivityEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
