/*
 * Pairs a task with the values it reports; ManagedTaskHandler reads the first value as the failure
 * cause or finish result, and passes the whole array to progress updates.
 */
package com.dortevan.android.core.task.manager;

import com.dortevan.android.core.task.ManagedTask;

/**
 * Object that symbolizes tasks progress.
 * See {@link ManagedTaskHandler#onProgressUpdate(com.dortevan.android.core.task.manager.TaskUpdate)}.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TaskUpdate<T extends ManagedTask, Data> {
    private final T task;
    private final Data[] data;

    public TaskUpdate(T task, Data... data) {
        this.task = task;
        this.data = data;
    }

    public T getTask() {
        return task;
    }

    public Data[] getData() {
        return data;
    }
}
