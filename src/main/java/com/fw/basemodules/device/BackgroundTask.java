package com.fw.basemodules.device;

import android.os.AsyncTask;

/**
 * The SDK's background task: doInBackground runs on a worker thread, onPostExecute (and
 * onPreExecute, onCancelled) on the main thread; start it with execute(...).
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
