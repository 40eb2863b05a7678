/*
 * Runs an HtActivity's named background task on AsyncTask and forwards each phase to the
 * activity's matching hook with the task name. The activity is held only through a WeakReference,
 * so a task that outlives its screen does not keep the screen alive. Each phase checks the
 * reference and, once it is cleared, logs the discard and skips the hook. onPostExecute hides the
 * activity's mask dialog before passing on the result.
 */
package com.lorrorex.dns.ht;

import android.os.AsyncTask;
import android.util.Log;

import java.lang.ref.WeakReference;

public class HtAsyncTask extends AsyncTask<Void, Void, Object> {
    WeakReference<HtActivity> reference;
    String activityName;
    String taskName;
    public HtAsyncTask(HtActivity activity, String taskName) {
        this.reference = new WeakReference<HtActivity>(activity);
        this.activityName = activity.getClass().getSimpleName();
        this.taskName = taskName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.w("asynctask.onPreExecute", "exec");
        HtActivity activity = this.reference.get();
        if (activity == null) {
            Log.w("asynctask.onPreExecute", "discard result: " + this.taskName);
            return;
        }
        activity.onPreExecute(this.taskName);
    }

    @Override
    protected Object doInBackground(Void... params) {
        Log.w("asynctask.doInBackground", "exec");
        HtActivity activity = this.reference.get();
        if (activity == null) {
            // A cleared weak reference stays cleared, so this null also makes onPostExecute find
            // no activity and drop the result.
            Log.w("asynctask.doInBackground", "discard request: " + this.taskName);
            return null;
        }
        return activity.doInBackground(this.taskName);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onPreExecute();
        Log.w("asynctask.onProgressUpdate", "exec");
        HtActivity activity = this.reference.get();
        if (activity == null) {
            Log.w("asynctask.onProgressUpdate", "discard result: " + this.taskName);
            return;
        }
        activity.onProgressUpdate(this.taskName);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Log.w("asynctask.onPostExecute", "exec");
        HtActivity activity = this.reference.get();
        if (activity == null) {
            Log.w("asynctask.onPostExecute", "discard result: " + this.taskName);
            return;
        }
        // Hidden rather than dismissed, so the cached dialog from getMaskDialog can be shown again
        // by the next task.
        activity.getMaskDialog().hide();
        activity.onPostExecute(this.taskName, result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
