package com.fw.basemodules.analytics;

import android.os.Bundle;

/**
 * The app's analytics listener that the SDK reports to: log(category, section, value) for an
 * event, logRealTime(..) for one sent at once, logEvent(name, bundle) for a named event with
 * parameters.
 */
public interface EventLogger {

    void log(String category, String section, String value);

    void logRealTime(String category, String section, String value);

    void logEvent(String eventName, Bundle bundle);
}
