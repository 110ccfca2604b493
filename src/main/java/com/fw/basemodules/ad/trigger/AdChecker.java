/*
 * Answers whether a trigger condition is met by an action event, through one lazily created shared
 * instance.
 */
package com.fw.basemodules.ad.trigger;

import android.content.Context;

import com.fw.basemodules.ad.trigger.condition.TriggerCondition;

/**
 * Checks trigger conditions against an action event.
 */
public class AdChecker {

    private static AdChecker instance;

    public static synchronized AdChecker getInstance(Context context) {
        if (instance == null) {
            instance = new AdChecker();
        }
        return instance;
    }

    /**
     * A null condition counts as not met; otherwise the condition itself decides.
     */
    public boolean check(TriggerCondition condition, ActionEvent event) {
        return condition != null && condition.isMet(event);
    }
}
