package com.fw.basemodules.ad.trigger.events;

/**
 * Told by the handler of a trigger event whether it showed something.
 */
public interface TriggerCallback {
    void onShown();

    void onSkipped();
}
