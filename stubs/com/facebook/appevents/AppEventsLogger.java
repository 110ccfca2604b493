/*
 * Stand-in for Facebook's app events logger (com.facebook.appevents.AppEventsLogger): records
 * every event it is sent, in order, in the public list events, a record for tests to read.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {

    /**
     * Test hook (read only): each event as {name, valueToSum (Double, or null), parameters
     * (Bundle, or null)}.
     */
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(new Object[]{eventName, null, null});
    }

    public void logEvent(String eventName, Bundle parameters) {
        events.add(new Object[]{eventName, null, parameters});
    }

    public void logEvent(String eventName, double valueToSum) {
        events.add(new Object[]{eventName, valueToSum, null});
    }
}
