package com.zenvotec.montessoriindus.shared;

import android.content.Context;
import android.os.AsyncTask;

/** Runs one TaskBase at a time and hands it to the listener when it has ended. */
public class AsyncTaskManager {

    private final ITaskCompleteListener m_listener;
    private TaskBase<?, ?> m_task;

    public AsyncTaskManager(Context context, ITaskCompleteListener listener) {
        m_listener = listener;
    }

    public void setupTask(TaskBase<?, ?> task) {
        m_task = task;
        m_task.setManager(this);
        m_task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Cancels a task that is still running; it then reports as cancelled. */
    public void resetTask() {
        if (m_task != null && m_task.getStatus() != AsyncTask.Status.FINISHED) {
            m_task.cancel(true);
        }
        m_task = null;
    }

    /** Re-attaches a task handed back from a configuration change. */
    public void handleRetainedTask(Object instance) {
        if (instance instanceof TaskBase) {
            m_task = (TaskBase<?, ?>) instance;
            m_task.setManager(this);
        }
    }

    void onTaskComplete(TaskBase<?, ?> task) {
        if (task == m_task) {
            m_task = null;
        }
        m_listener.onTaskComplete(task);
    }
}
