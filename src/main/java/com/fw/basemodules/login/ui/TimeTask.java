/*
 * Fetches the server time through TimeLoader on a background thread and hands it to the
 * TimeListener given at construction, using -1 when the loader returns null.
 */
package com.fw.basemodules.login.ui;

import android.content.Context;

import com.fw.basemodules.device.BackgroundTask;
import com.fw.basemodules.verify.TimeLoader;

public class TimeTask extends BackgroundTask<Void, Void, Long> {
    public static interface TimeListener {
        public void onTimeReceived(long ts);
    }

    private Context context;
    private TimeListener listener;

    public TimeTask(Context ctx, TimeListener l) {
        context = ctx;
        listener = l;
    }

    @Override
    protected Long doInBackground(Void... param) {
        TimeLoader loader = new TimeLoader(context);
        // fetch() returns Object. The cast relies on TimeLoader giving a Long or null.
        return (Long) loader.fetch();
    }

    @Override
    protected void onPostExecute(Long result) {
        // With a null listener the fetched time is simply dropped; nothing else consumes it.
        if (listener != null) {
            long ts = result == null ? -1 : result.longValue();
            listener.onTimeReceived(ts);
        }
    }
}
