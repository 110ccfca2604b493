package com.fw.basemodules.ad.trigger;

/**
 * A broadcast action that may trigger something, such as the screen coming on.
 */
public class ActionEvent {

    public final String action;

    public ActionEvent(String action) {
        this.action = action;
    }
}
