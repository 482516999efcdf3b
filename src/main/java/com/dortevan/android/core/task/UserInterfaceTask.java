package com.dortevan.android.core.task;

import android.os.Handler;

import com.dortevan.android.core.task.manager.TaskManager;

/**
 * A base task that runs operations off the UI thread and delivers its results
 * through the UI handler of the {@link TaskManager}.
 * <p/>
 * You can perform all of your work in your doInBackground(Params...) implementation.
 * <p/>
 * This UserInterfaceTask posts its results, progress updates and failures to
 * the {@link Handler} returned by TaskManager.getUiHandler().
 *
 * @param <T>        The concrete task type this task is compared with.
 * @param <Params>   The type specifying parameters to pass to the task (typically as a String[]).
 * @param <Progress> The type specifying progress updates sent to onProgressUpdate (not necessarily
 *                   in a String[] format).
 * @param <Result>   The type of the result delivered by doInBackground(Params...).
 * @see TaskManager
 */
public abstract class UserInterfaceTask<T extends UserInterfaceTask, Params, Progress, Result> extends
        PrioritizedTask<T, Params, Progress, Result> {

    /**
     * Same defaults as PrioritizedTask: the lowest queue priority and the default thread priority.
     */
    public UserInterfaceTask() {
        this(MINIMUM_QUEUE_PRIORITY);
    }

    public UserInterfaceTask(Params... parameters) {
        this(MINIMUM_QUEUE_PRIORITY, parameters);
    }

    public UserInterfaceTask(int queuePriority) {
        this(queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT);
    }

    public UserInterfaceTask(int queuePriority, TaskManager.ThreadPriority threadPriority) {
        this(queuePriority, threadPriority, (Params[]) null);
    }

    public UserInterfaceTask(int queuePriority, Params... parameters) {
        this(queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    public UserInterfaceTask(int queuePriority, TaskManager.ThreadPriority threadPriority, Params... parameters) {
        super(queuePriority, threadPriority, parameters);
    }

    /**
     * The only change from PrioritizedTask is this handler. Results, progress and failures go to
     * TaskManager.getUiHandler() instead of the standard task handler.
     */
    @Override
    protected Handler getTaskResultHandler() {
        return TaskManager.getUiHandler();
    }
}
