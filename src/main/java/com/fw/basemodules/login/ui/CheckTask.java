/*
 * Runs a VIP check through VipCheckLoader off the main thread, then shows a success or failure
 * toast and passes the result code to an optional CheckListener. A code of 0 means success; any
 * other code, or a null result, counts as failure.
 */
package com.fw.basemodules.login.ui;

import android.content.Context;
import android.widget.Toast;

import com.fw.basemodules.device.BackgroundTask;
import com.fw.basemodules.verify.VipCheckLoader;

public class CheckTask extends BackgroundTask<Void, Void, Integer> {
    private Context context;
    private CheckListener listener;

    public CheckTask(Context ctx) {
        context = ctx;
    }

    public void setListener(CheckListener l) {
        listener = l;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(Void... param) {
        VipCheckLoader loader = new VipCheckLoader(context);
        // fetch() returns Object. The cast relies on VipCheckLoader giving an Integer or null.
        return (Integer) loader.fetch();
    }

    @Override
    protected void onPostExecute(Integer result) {
        // The null test must come first, or unboxing a null result would throw; only an exact 0
        // counts as success.
        if (result != null && result.intValue() == 0) {
            Toast.makeText(context, "Check Success!", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Check Fail!", Toast.LENGTH_LONG).show();
        }
        if (listener != null) {
            // A null result becomes -1, so the listener always gets a plain int.
            int ret = result == null ? -1 : result.intValue();
            listener.onCheckFinished(ret);
        }
    }

    public static interface CheckListener {
        public void onCheckFinished(int resultCode);
    }
}
