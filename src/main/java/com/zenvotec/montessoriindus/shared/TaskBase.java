package com.zenvotec.montessoriindus.shared;

import android.os.AsyncTask;

/** An AsyncTask that reports to its AsyncTaskManager when it ends or is cancelled. */
public abstract class TaskBase<P, R> extends AsyncTask<P, Void, R> {

    private AsyncTaskManager m_manager;

    void setManager(AsyncTaskManager manager) {
        m_manager = manager;
    }

    @Override
    protected void onPostExecute(R result) {
        report();
    }

    @Override
    protected void onCancelled() {
        report();
    }

    private void report() {
        if (m_manager != null) {
            m_manager.onTaskComplete(this);
        }
    }
}
