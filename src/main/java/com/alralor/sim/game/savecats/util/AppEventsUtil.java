/*
 * Routes game events by name to the event logger held by the running UnityPlayerActivity, choosing
 * per name whether to log the bare name, a Bundle with one string, or an integer sum. Nothing is
 * logged when there is no activity or logger, or when the name matches none of the five constants.
 */
package com.alralor.sim.game.savecats.util;

import android.os.Bundle;

import com.alralor.sim.game.savecats.UnityPlayerActivity;

public class AppEventsUtil {
    public static final String EVENT_NAME_ACTIVE = "fb_mobile_spent_credits";
    public static final String EVENT_NAME_REWARD_VIDEO = "fb_mobile_initiated_checkout";
    public static final String EVENT_NAME_PURCHASED = "fb_mobile_achievement_unlocked";
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "fb_mobile_level_achieved";
    public static final String EVENT_NAME_HINT = "fb_mobile_search";

    public static void logEvent(String eventName, String eventValue, String level) {
        if (UnityPlayerActivity.sPlayerActivity != null && UnityPlayerActivity.sPlayerActivity.mEventLogger != null) {
            if (EVENT_NAME_PURCHASED.equals(eventName)) {
                UnityPlayerActivity.sPlayerActivity.mEventLogger.logEvent(eventName);
            } else if (EVENT_NAME_ACHIEVED_LEVEL.equals(eventName)) {
                Bundle bundle = new Bundle();
                bundle.putString("fb_level", level);
                UnityPlayerActivity.sPlayerActivity.mEventLogger.logEvent(eventName, bundle);
            } else if (EVENT_NAME_REWARD_VIDEO.equals(eventName)) {
                // eventValue must be decimal int text such as "5"; Integer.parseInt throws
                // NumberFormatException for null or non-numeric text, and nothing here catches it.
                int valueToSum = Integer.parseInt(eventValue);
                UnityPlayerActivity.sPlayerActivity.mEventLogger.logEvent(eventName, valueToSum);
            } else if (EVENT_NAME_HINT.equals(eventName)) {
                Bundle bundle = new Bundle();
                // The level argument is reused as the search string for this event.
                bundle.putString("fb_search_string", level);
                UnityPlayerActivity.sPlayerActivity.mEventLogger.logEvent(eventName, bundle);
            } else if (EVENT_NAME_ACTIVE.equals(eventName)) {
                int valueToSum = Integer.parseInt(eventValue);
                UnityPlayerActivity.sPlayerActivity.mEventLogger.logEvent(eventName, valueToSum);
            }
        }
    }
}
