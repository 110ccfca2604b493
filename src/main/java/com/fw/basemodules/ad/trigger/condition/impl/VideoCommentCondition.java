/*
 * The video comment trigger's daily screen-on condition, with its last shown time kept under its
 * own key.
 */
package com.fw.basemodules.ad.trigger.condition.impl;

import android.content.Context;

import com.fw.basemodules.ad.trigger.condition.TriggerCondition;

public class VideoCommentCondition extends TriggerCondition {

    public VideoCommentCondition(Context context) {
        super(context, "trigger_video_comment_shown_time");
    }
}
