/*
 * The idle trigger's daily screen-on condition, with its last shown time kept under a separate
 * key.
 */
package com.fw.basemodules.ad.trigger.condition.impl;

import android.content.Context;

import com.fw.basemodules.ad.trigger.condition.TriggerCondition;

public class IdleCondition extends TriggerCondition {

    public IdleCondition(Context context) {
        super(context, "trigger_idle_shown_time");
    }
}
