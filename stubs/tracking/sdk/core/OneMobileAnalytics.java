/*
 * Stand-in for the analytics tracker's SDK (tracking.sdk.core.OneMobileAnalytics), whose service
 * is not part of this project: one instance per process that gives the Tracker and holds the
 * user's A/B test groups, which every event sent afterwards carries.
 */
package tracking.sdk.core;

import android.content.Context;

import org.json.JSONArray;

public class OneMobileAnalytics {

    private static OneMobileAnalytics instance;

    private final Tracker tracker = new Tracker(this);
    private volatile JSONArray userGroups;

    private OneMobileAnalytics() {
    }

    public static synchronized OneMobileAnalytics getInstance(Context context, String appId, String placementId, String channel) {
        if (instance == null) {
            instance = new OneMobileAnalytics();
        }
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setUserGroups(JSONArray userGroups) {
        this.userGroups = userGroups;
    }

    JSONArray getUserGroups() {
        return userGroups;
    }

    /**
     * Nothing to start: events are recorded as they are sent.
     */
    public void init() {
    }
}
