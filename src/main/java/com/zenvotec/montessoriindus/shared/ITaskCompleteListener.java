package com.zenvotec.montessoriindus.shared;

/** Told by AsyncTaskManager when its task has ended or was cancelled. */
public interface ITaskCompleteListener {
    void onTaskComplete(TaskBase<?, ?> task);
}
