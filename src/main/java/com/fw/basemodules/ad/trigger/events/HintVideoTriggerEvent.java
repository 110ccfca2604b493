package com.fw.basemodules.ad.trigger.events;

/**
 * Posted on the event bus when the screen comes on or the user is present and its condition is
 * met; the handler reports through callback whether it showed a notification.
 */
public class HintVideoTriggerEvent {

    public final TriggerCallback callback;

    public HintVideoTriggerEvent(TriggerCallback callback) {
        this.callback = callback;
    }
}
