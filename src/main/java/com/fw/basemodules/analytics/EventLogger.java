package com.fw.basemodules.analytics;

import android.os.Bundle;

/**
 * The app's analytics listener that the SDK reports to: log(category, section, value) for an
 * event, b(..) for one sent at once, a(name, bundle) for a named event with parameters.
 */
public interface EventLogger {

    void log(String category, String section, String value);

    void b(String category, String section, String value);

    void a(String eventName, Bundle bundle);
}
