package com.dortevan.android.core.task;

import com.dortevan.android.core.task.manager.TaskManager;

/**
 * A task that can be run in sequential tasks such as if needed to meet
 * dependencies. Pass this Runnable to the addTask method in the TaskManager in order to
 * place it in the queue and run it. Use this task if you wish to run a simple Runnable in
 * the TaskManager queue.
 */

public class RunnableTask<T extends RunnableTask, Params, Progress> extends PrioritizedTask<T, Params, Progress, Void> {
    /**
     * Never null; the constructor rejects null before storing it.
     */
    private Runnable mRunnable;

    /**
     * Default constructor will set this ManagedTask to have the lowest queue priority and run the
     * task by a default thread.
     */
    public RunnableTask(Runnable runnable) {
        this(runnable, MINIMUM_QUEUE_PRIORITY);
    }

    public RunnableTask(Runnable runnable, Params... parameters) {
        this(runnable, MINIMUM_QUEUE_PRIORITY, parameters);
    }

    public RunnableTask(Runnable runnable, int queuePriority) {
        this(runnable, queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT);
    }

    public RunnableTask(Runnable runnable, int queuePriority, TaskManager.ThreadPriority threadPriority) {
        this(runnable, queuePriority, threadPriority, (Params[]) null);
    }

    public RunnableTask(Runnable runnable, int queuePriority, Params... parameters) {
        this(runnable, queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    public RunnableTask(Runnable runnable, int queuePriority, TaskManager.ThreadPriority threadPriority, Params... parameters) {
        super(queuePriority, threadPriority, parameters);
        // Checked after super(), so a rejected task has already taken a sequence id.
        if (runnable == null) {
            throw new IllegalArgumentException("A valid, non-null Runnable is required.");
        }
        mRunnable = runnable;
    }

    /**
     * Runs the stored Runnable in a worker thread. Only use this method if you require
     * the Runnable to be queued using the TaskManager.
     *
     * @param parameters The input parameters of this task.
     */
    @Override
    protected Void doInBackground(Params... parameters) {
        // The result type is Void, so onPostExecute always receives null.
        mRunnable.run();
        return null;
    }
}
