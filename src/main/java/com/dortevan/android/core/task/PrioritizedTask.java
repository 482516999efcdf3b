package com.dortevan.android.core.task;

import com.dortevan.android.core.task.manager.TaskManager;

/**
 * A task that can be run in sequential tasks such as if needed to meet
 * dependencies.
 * <p/>
 * Use this task as a base for a task that is intended to be
 * queued and run based on a priority. This task will be compared to other tasks
 * by the task's priority first (in descending value of priority)
 * then by the order in which it was instantiated.
 * Use this task if you require sequential loading or priority-based loading.
 * <p/>
 * Tasks are compared using the priority first then by their order
 * of instantiation. That is:
 * <ol>
 * <li>A task with a higher priority value will get executed before the task with the lower priority.
 * <li>If a task has the same priority value as another task, then these are compared with the order in which
 * the task was instantiated.
 * For example, a task that was instantiated first will get executed before a task that was instantiated
 * later for a task having the same priority.
 * </ol>
 *
 * @param <T>        The concrete task type this task is compared with.
 * @param <Params>   The type specifying parameters to pass to the task (typically as a String[]).
 * @param <Progress> The type specifying progress updates sent to onProgressUpdate (not necessarily
 *                   in a String[] format).
 * @param <Result>   The type of the result delivered by doInBackground(Params...).
 * @see TaskManager
 */
public abstract class PrioritizedTask<T extends PrioritizedTask, Params, Progress, Result> extends
        OrderedTask<T, Params, Progress, Result> {
    public static final int MINIMUM_QUEUE_PRIORITY = 0;
    /**
     * Together with the non-negative check, priorities stay in 0..Integer.MAX_VALUE.
     */
    public static final int MAXIMUM_QUEUE_PRIORITY = Integer.MAX_VALUE;
    // Priority of this task in the queue; higher values are ordered first.
    private final int queuePriority;

    public PrioritizedTask() {
        this(MINIMUM_QUEUE_PRIORITY);
    }

    public PrioritizedTask(Params... parameters) {
        this(MINIMUM_QUEUE_PRIORITY, parameters);
    }

    public PrioritizedTask(int queuePriority) {
        this(queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT);
    }

    public PrioritizedTask(int queuePriority, Params... parameters) {
        this(queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    public PrioritizedTask(int queuePriority, TaskManager.ThreadPriority threadPriority) {
        this(queuePriority, threadPriority, (Params[]) null);
    }

    public PrioritizedTask(int queuePriority, TaskManager.ThreadPriority threadPriority, Params... parameters) {
        super(threadPriority, parameters);
        // Checked after super(), so a rejected task has already taken a sequence id.
        if (queuePriority < MINIMUM_QUEUE_PRIORITY) {
            throw new IllegalArgumentException("QueuePriority must be non-negative.");
        }
        this.queuePriority = queuePriority;
    }

    public int getQueuePriority() {
        return queuePriority;
    }

    /**
     * Returns a negative integer, zero, or a positive integer as this object is less than,
     * equal to, or greater than the specified object.
     *
     * @param another
     * @return a negative integer, zero, or a positive integer as this object
     * is less than, equal to, or greater than the specified object.
     * @throws ClassCastException if the specified object's type prevents it
     *                            from being compared to this Object.
     */
    @Override
    public int compareTo(T another) {
        // Both values lie in 0..Integer.MAX_VALUE, so the difference cannot overflow.
        int compareResult = this.getQueuePriority() - another.getQueuePriority();
        if (compareResult == 0) {
            compareResult = super.compareTo(another);
        } else {
            // Reversed so higher priorities sort first. For priorities 5 and 2 the difference is
            // 3, which becomes -1, putting this task ahead. Equal priorities fall back to creation
            // order.
            compareResult = compareResult < 0 ? 1 : -1;
        }

        return compareResult;
    }
}
