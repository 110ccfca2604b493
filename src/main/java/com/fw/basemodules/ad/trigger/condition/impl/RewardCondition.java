/*
 * The reward trigger's daily screen-on condition, with its last shown time kept under its own key.
 */
package com.fw.basemodules.ad.trigger.condition.impl;

import android.content.Context;

import com.fw.basemodules.ad.trigger.condition.TriggerCondition;

public class RewardCondition extends TriggerCondition {

    public RewardCondition(Context context) {
        super(context, "trigger_reward_shown_time");
    }
}
