/*
 * Wraps the OneMobileAnalytics tracker behind a lazily created shared instance and adds A/B test
 * bookkeeping. Static maps hold the test ids with their flag lists, the user's group per test, and
 * real-time flags. updateUserGroup turns GROUP_MAP into the JSON array that each sendEvent
 * attaches as user groups before sending. The static send helpers forward to the instance only
 * after getInstance has created it; before that they drop events silently. Login reporting also
 * emits a reach event when the last one was over ten minutes ago or on another calendar day.
 */
package com.alralor.sim.game.savecats.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.alralor.sim.game.savecats.util.ConfigConstants;

import tracking.sdk.core.OneMobileAnalytics;
import tracking.sdk.core.Tracker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsHelper
{
    public static final String ABT_LEVEL_TEST = "131";


    private static AnalyticsHelper sInstance;

    private OneMobileAnalytics mOneMobileAnalytics;
    private Tracker mTracker;

    public static final HashMap<String, TestGroupInfo> GROUP_MAP = new HashMap<>();
    public static final HashMap<String, Integer> REAL_TIME_MAP = new HashMap<>();


    /**
     * Maps a test id to its list of flag numbers. checkRealTime and getTestUserGroup act only on
     * tests whose list contains 113.
     */
    private static final HashMap<String, List<Integer>> AB_TEST_MAP = new HashMap<>();

    static {
        AB_TEST_MAP.put(ABT_LEVEL_TEST, Arrays.asList(110));
    }

    // 是否开启实时上报分析计数
    public static boolean mRealTimeReport = checkRealTime();

    // 用户分组json
    public static JSONArray mUserGroupJson = updateUserGroup();

    /**
     * Sets and returns mRealTimeReport. The result is true only when some test's list contains 113
     * and at least one REAL_TIME_MAP value equals 1; an empty AB_TEST_MAP or no match gives false.
     * The field is first set at class load, when REAL_TIME_MAP is still empty, and keeps its last
     * result until this is called again.
     */
    public static boolean checkRealTime() {
        if (AB_TEST_MAP.size() <= 0) {
            mRealTimeReport = false;
            return mRealTimeReport;
        }

        Iterator iterator = AB_TEST_MAP.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Integer>> entry = (Map.Entry<String, List<Integer>>) iterator
                    .next();
            List<Integer> list = entry.getValue();

            if (list != null && list.size() > 0) {
                if (list.contains(113) && REAL_TIME_MAP.containsValue(1)) {
                    mRealTimeReport = true;
                    return mRealTimeReport;
                }
            }
        }
        mRealTimeReport = false;
        return false;
    }

    /**
     * Rebuilds mUserGroupJson from GROUP_MAP as objects with testid, group and realtime, skipping
     * null entries. An empty map, or one holding only nulls, sets the field to null. Array order
     * follows HashMap iteration, not insertion order. If a put fails, the partly filled object is
     * still added. Every sendEvent attaches this field, so call this after changing GROUP_MAP.
     */
    public static JSONArray updateUserGroup() {
        if (GROUP_MAP.size() <= 0)  {
            mUserGroupJson = null;
            return mUserGroupJson;
        }

        JSONArray testUserGroupJsonArray = new JSONArray();

        Iterator iterator = GROUP_MAP.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TestGroupInfo> entry = (Map.Entry<String, TestGroupInfo>) iterator
                    .next();

            JSONObject jsonObject = new JSONObject();
            TestGroupInfo info = entry.getValue();
            if (info != null) {
                try {
                    jsonObject.put("testid", entry.getKey());
                    jsonObject.put("group", info.group);
                    jsonObject.put("realtime", info.realTime);
                } catch (JSONException e) {
                }

                testUserGroupJsonArray.put(jsonObject);
            }
        }

        if(testUserGroupJsonArray.length() > 0) {
            mUserGroupJson = testUserGroupJsonArray;
        }
        else {
            mUserGroupJson = null;
        }

        return mUserGroupJson;
    }

    private Context mContext;

    /**
     * Locks on the OneMobileAnalytics class, the same lock FirebaseAnalyticsHelper uses. The first
     * caller's context builds the instance, and contexts from later calls are ignored. A null
     * context on the first call throws from the constructor.
     */
    public static AnalyticsHelper getInstance(Context context)
    {
        synchronized (OneMobileAnalytics.class) {
            if (sInstance == null) {
                sInstance = new AnalyticsHelper(context);
                sInstance.mContext = context.getApplicationContext();
            }
            return sInstance;
        }
    }

    private AnalyticsHelper(Context context)
    {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
        mOneMobileAnalytics = OneMobileAnalytics.getInstance(context, "YOUR_ANALYTICS_APP_ID", ConfigConstants.placementId, null);
        mTracker = mOneMobileAnalytics.getTracker();
        mOneMobileAnalytics.setDebugMode(false);

    }

    /**
     * put one Track code with name, category and label
     */
    public void sendEvent(String name, String category, String label)
    {
        if (mTracker != null) {
            // User groups are set again on every send, so each event carries the current
            // mUserGroupJson, even when it is null.
            mOneMobileAnalytics.setUserGroups(mUserGroupJson);
            mTracker.sendEvent(name, category, label);
        }
    }


    /**
     * put one Track code with name, category and label
     */
    public static void sendEvents(String name, String category, String label)
    {
        // Dropped silently until getInstance has created the instance.
        if (sInstance != null) {
            sInstance.sendEvent(name, category, label);
        }
    }

    /**
     * put one Track code with name, category and label, reported in real time
     */
    public static void sendRealTimeEvents(String name, String category, String label)
    {
        if (sInstance != null) {
            sInstance.sendEvent(name, category, label, true);
        }
    }

    private void sendEvent(String name, String category, String label, boolean realtime)
    {
        if (mTracker != null) {
            mOneMobileAnalytics.setUserGroups(mUserGroupJson);
            mTracker.sendEvent(name, category, label, realtime);
        }
    }

    /**
     * put one Track code for a screen view
     */
    public void sendView(String screenName)
    {
        if (mTracker != null) {
            mTracker.sendView(screenName);
        }
    }

    /**
     * put one basic Track code with name
     */
    public void sendBasicAnalytics(String name)
    {
        if (mTracker != null) {
            mTracker.sendBasic(name);
        }
    }

    public void init()
    {
        if (mOneMobileAnalytics != null) {
            mOneMobileAnalytics.init();
        }
    }

    public static long send_reach_analytics_lasttime = 0;

    public void sendReachAnalytics()
    {
        sendBasicAnalytics("reach");
        // The timestamp is recorded after sending, so mustSendReachAnalytics measures from the
        // last reach event.
        send_reach_analytics_lasttime = System.currentTimeMillis();
    }

    public void sendLoginAnalytics()
    {
        if (mustSendReachAnalytics()) {
            sendReachAnalytics();
        }
        sendBasicAnalytics("login");
    }

    private static boolean mustSendReachAnalytics()
    {
        long curtime = System.currentTimeMillis();
        // The timestamp starts at 0, so the first login always sends reach. Example: a reach at
        // 10:00 and a login at 10:05 the same day skips it, past 600000 ms a login at 10:11 sends
        // it, and 23:59 then 00:01 sends it because the day changed.
        if ((curtime - send_reach_analytics_lasttime > (1000 * 60 * 10)) || !isSameDay(curtime, send_reach_analytics_lasttime)) {
            return true;
        }
        return false;
    }


    /**
     * Compares year and day of year using the default time zone and calendar. Any exception yields
     * false.
     */
    public static boolean isSameDay(long timeStamp1, long timeStamp2) {
        try {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(new Date(timeStamp1));
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTime(new Date(timeStamp2));
            if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
                    && calendar1.get(Calendar.DAY_OF_YEAR) == calendar2
                    .get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }


    public static void sendNotificationShowAnalytics(Context context, String source, String value)
    {
        try {
            if (context != null) {
                // Creates the instance if needed, so unlike sendEvents this works before anything
                // else has called getInstance. Exceptions are swallowed.
                getInstance(context).sendEvent("notification_show", source, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the group only for a test id that is in AB_TEST_MAP with 113 in its list and has a
     * non-null GROUP_MAP entry. Every other case, including an empty id, returns null.
     */
    public static String getTestUserGroup(String testID) {
        if (TextUtils.isEmpty(testID)) {
            return null;
        }

        if (AB_TEST_MAP.size() <= 0) {
            return null;
        }

        if (!AB_TEST_MAP.containsKey(testID)) {
            return null;
        }

        List<Integer> list = AB_TEST_MAP.get(testID);
        if (list == null || list.size() <= 0) {
            return null;
        }

        if (!list.contains(113)) {
            return null;
        }

        if (!GROUP_MAP.containsKey(testID)) {
            return null;
        }

        TestGroupInfo info = GROUP_MAP.get(testID);
        if (info != null) {
            return info.group;
        }

        return null;
    }
}
