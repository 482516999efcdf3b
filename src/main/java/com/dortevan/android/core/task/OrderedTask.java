package com.dortevan.android.core.task;

import com.dortevan.android.core.task.manager.TaskManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task that can be run in sequential tasks such as if needed to meet
 * dependencies. It extends {@link ManagedTask} by being comparable to other tasks
 * in relation to which task was created before or after it. Each task is given a unique
 * sequence id. Tasks that are instantiated first are given lower sequence values.
 * This task will be compared to other tasks by the order in which it was instantiated.
 * Use this task if you require sequential loading.
 * <p/>
 * Tasks are compared strictly based on the sequence id.
 * <p/>
 * Use this task as a base for a task that is NOT intended to be
 * queued and run based on a priority or if a to-be-run task should be based on age only.
 *
 * @param <T>        The concrete task type this task is compared with.
 * @param <Params>   The type specifying parameters to pass to the task (typically as a String[]).
 * @param <Progress> The type specifying progress updates sent to onProgressUpdate (not necessarily
 *                   in a String[] format).
 * @param <Result>   The type of the result delivered by doInBackground(Params...).
 * @see TaskManager
 */
public abstract class OrderedTask<T extends OrderedTask, Params, Progress, Result> extends
        ManagedTask<T, Params, Progress, Result> {

    /**
     * Helper tracking variable that will be used to order the tasks if needed.
     */
    private static final AtomicLong sequence = new AtomicLong(0);
    /**
     * Assigned once at construction and shared by no other task, since the counter is static
     * across all OrderedTask subclasses.
     */
    private final long taskId;

    public OrderedTask() {
        this(TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT);
    }

    public OrderedTask(Params... parameters) {
        this(TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    public OrderedTask(TaskManager.ThreadPriority threadPriority) {
        this(threadPriority, (Params[]) null);
    }

    public OrderedTask(TaskManager.ThreadPriority threadPriority, Params... parameters) {
        super(threadPriority, parameters);
        // Taken after the ManagedTask constructor has finished, so ids follow construction order.
        // A subclass constructor that then throws has still used up an id.
        taskId = sequence.getAndIncrement();
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * Returns the next id to be assigned, not the last one used. After tasks 0, 1 and 2 are
     * created it returns 3.
     */
    public static long getLastTaskSequenceNumber() {
        return sequence.get();
    }


    /**
     * Returns this tasks order by which it was created as compared to other tasks.
     */
    @Override
    public int compareTo(T another) {
        // The difference is reduced to -1 or 1, so earlier ids sort first. Equal ids fall back to
        // ManagedTask, which returns 0.
        long compareValue = this.getTaskId() - another.getTaskId();
        return compareValue == 0 ? super.compareTo(another)
                : compareValue < 0 ? -1 : 1;
    }
}
