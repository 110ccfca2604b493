/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): records every
 * event it is sent, in order, in the public list events, a record for tests to read.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    /**
     * Test hook (read only): each event as {name, parameters (Bundle, or null)}.
     */
    public static final List<Object[]> events = new CopyOnWriteArrayList<>();

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new Object[]{name, params});
    }
}
