/*
 * Stand-in for the analytics tracker (tracking.sdk.core.Tracker): records every hit it is sent,
 * in order, in the public list events, a record for tests to read.
 */
package tracking.sdk.core;

import org.json.JSONArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    /**
     * Test hook (read only): each hit as {"event", name, category, label, realtime ("true" or
     * "false"), user groups (JSON text, or null)}, {"view", screen name} or {"basic", name}.
     */
    public static final List<String[]> events = new CopyOnWriteArrayList<>();

    private final OneMobileAnalytics analytics;

    Tracker(OneMobileAnalytics analytics) {
        this.analytics = analytics;
    }

    public void sendEvent(String name, String category, String label) {
        sendEvent(name, category, label, false);
    }

    public void sendEvent(String name, String category, String label, boolean realtime) {
        JSONArray groups = analytics.getUserGroups();
        events.add(new String[]{"event", name, category, label, String.valueOf(realtime),
                groups != null ? groups.toString() : null});
    }

    public void sendView(String screenName) {
        events.add(new String[]{"view", screenName});
    }

    public void sendBasic(String name) {
        events.add(new String[]{"basic", name});
    }
}
