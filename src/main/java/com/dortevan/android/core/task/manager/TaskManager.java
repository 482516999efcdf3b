package com.dortevan.android.core.task.manager;

import android.os.HandlerThread;
import android.os.Looper;

import com.dortevan.android.core.logger.Logger;
import com.dortevan.android.core.task.ManagedTask;
import com.dortevan.android.core.task.TaskStatus;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Executor that provides the execution of {@link com.dortevan.android.core.task.ManagedTask}s.
 */
public abstract class TaskManager {
    /** The default initial capacity for {@code PriorityBlockingQueue} */
    private static final int DEFAULT_INITIAL_CAPACITY = 11;
    /**
     * 10000 ms, that is 10 s, used by the one-argument initialize.
     */
    private static final int DEFAULT_CACHED_THREADS_KEEP_ALIVE_MILLISECONDS = 10000;
    private static final String LOG_TAG = "TaskManager";

    /** Task executor instance */
    private static TaskExecutor standardTaskExecutor;
    /** Background task handler instance for processing current task */
    private static ManagedTaskHandler standardTaskHandler;
    /** UI thread task handler instance for processing current task */
    private static ManagedTaskHandler uiHandler;
    /**
     * Started in initializeHandlers, quit by shutdown and destroy, and replaced by
     * checkStandardTaskHandlerRunning if it has died.
     */
    private static HandlerThread handlerThread;


    /**
     * Enum representing a task queue thread priority:
     * lower the value - higher the priority
     */
    public enum ThreadPriority {
        THREAD_PRIORITY_LOWEST(19),
        THREAD_PRIORITY_MINOR_BACKGROUND(11),
        THREAD_PRIORITY_BACKGROUND(10),
        /**
         * DEFAULT and BACKGROUND share the value 10; the handler thread is started with it.
         */
        THREAD_PRIORITY_DEFAULT(10),
        THREAD_PRIORITY_URGENT_BACKGROUND(9),
        THREAD_PRIORITY_FOREGROUND(-2),
        THREAD_PRIORITY_DISPLAY(-4),
        THREAD_PRIORITY_URGENT_DISPLAY(-8),
        THREAD_PRIORITY_AUDIO(-16),
        THREAD_PRIORITY_URGENT_AUDIO(-19);

        private int mThreadPriority;

        ThreadPriority(int threadPriority) {
            mThreadPriority = threadPriority;
        }

        public int getThreadPriority() {
            return mThreadPriority;
        }
    }

    /**
     * <p>
     *     Services can use this to queue additional tasks on the same thread pool.
     * </p>
     * @return task executor instance
     */
    public static TaskExecutor getStandardTaskExecutor() {
        return standardTaskExecutor;
    }

    /**
     * Initializes TaskManager.
     * @param threadPoolSize max number of simultaneous tasks (determines the size of thread pool).
     *                       Can be the same as core thread pool size.
     */
    public static void initialize(int threadPoolSize) {
        initialize(threadPoolSize, DEFAULT_CACHED_THREADS_KEEP_ALIVE_MILLISECONDS);
    }

    /**
     * Initializes TaskManager.
     * @param threadPoolSize core thread pool size
     * @param cachedThreadKeepAliveMilliseconds keep-alive timeout for cached threads.
     *                                          Setting value <= 0 disables core thread timeout -
     *                                          all threads will live as long as {@link TaskExecutor#shutdown()} is not called.
     */
    public static void initialize(int threadPoolSize, long cachedThreadKeepAliveMilliseconds) {
        // Initialisation depends only on the executor being non-null. Once shutdown or destroy
        // clears it, initialize may be called again.
        if (isInitialized()) {
            throw new IllegalStateException("TaskManager is already initialized.");
        }
        // Handlers are built before the executor. If this throws, the executor stays null, the
        // manager still counts as uninitialised, and initialize can be retried.
        initializeHandlers();
        // Core and maximum sizes are equal. With an unbounded priority queue the pool never grows
        // past the core size, because extra threads are only added when the queue refuses a task.
        standardTaskExecutor = new TaskExecutor(threadPoolSize, threadPoolSize,
                Math.max(0L, cachedThreadKeepAliveMilliseconds), TimeUnit.MILLISECONDS,
                //If you need to limit the queue, use ArrayBlockingQueue or LinkedBlockingQueue.
                new PriorityBlockingQueue<Runnable>(DEFAULT_INITIAL_CAPACITY, new TaskComparator()));
        // allowCoreThreadTimeOut(true) rejects a non-positive keep-alive, hence the guard.
        if (cachedThreadKeepAliveMilliseconds > 0) {
            standardTaskExecutor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Return handler instance for processing current task.
     * The handler is created using correspondent looper (instance of {@link android.os.Looper}).
     * @return instance of {@link android.os.Handler}
     */
    public static ManagedTaskHandler getStandardTaskHandler() {
        return standardTaskHandler;
    }

    /** @return handler for explicit usage by tasks */
    public static ManagedTaskHandler getUiHandler() {
        return uiHandler;
    }

    /**
     * Check whether TaskManager is initialized.
     * @return true if initialized
     */
    public static boolean isInitialized() {
        return standardTaskExecutor != null;
    }

    /**
     * @return true if there are current task which have not been finished
     */
    public static boolean isWorking() {
        checkInitialized();

        // A snapshot: the active and queued counts are read separately and may not match a single
        // instant.
        return getCurrentTaskCount() > 0;
    }

    /**
     * Return size of thread pool.
     * @return number of threads in thread pool.
     */
    public static int getThreadPoolSize() {
        checkInitialized();
        return standardTaskExecutor.getCorePoolSize();
    }

    /**
     * Set size of thread pool...
     * @param threadPoolSize max number of simultaneous tasks.
     */
    public static void setThreadPoolSize(int threadPoolSize) {
        checkInitialized();
        // Non-positive sizes are ignored. Core and maximum are kept equal, as in initialize.
        if (threadPoolSize > 0) {
            standardTaskExecutor.setCorePoolSize(threadPoolSize);
            standardTaskExecutor.setMaximumPoolSize(threadPoolSize);
        }
    }

    /**
     * Set keep-alive for core threads
     * @param cachedThreadKeepAliveMilliseconds keep-alive timeout for cached threads to terminate in milliseconds.
     *                                          Setting value == 0 disables core thread timeout and makes all existing core threads live
     *                                          as long as {@link TaskExecutor#shutdown()} is not called.
     *                                          Setting value > 0 enables core thread timeout.
     *                                          Setting negative value has no effect.
     */
    public static void setThreadKeepAliveTime(long cachedThreadKeepAliveMilliseconds) {
        checkInitialized();
        // For zero, core timeout is switched off before the keep-alive is set; for a positive value
        // it is switched on after. The executor refuses a zero keep-alive while core threads may time out.
        if (cachedThreadKeepAliveMilliseconds == 0) {
            standardTaskExecutor.allowCoreThreadTimeOut(false);
            standardTaskExecutor.setKeepAliveTime(cachedThreadKeepAliveMilliseconds, TimeUnit.MILLISECONDS);
        } else if (cachedThreadKeepAliveMilliseconds > 0) {
            standardTaskExecutor.setKeepAliveTime(cachedThreadKeepAliveMilliseconds, TimeUnit.MILLISECONDS);
            standardTaskExecutor.allowCoreThreadTimeOut(true);
        }
    }

    /**
     * Returns current task count: those in the process of being directly
     * executed + those that are queued.
     * @return approximate number of tasks, being performed simultaneously + in a queue.
     */
    public static int getCurrentTaskCount() {
        checkInitialized();
        return getActiveTaskCount() + getQueuedTaskCount();
    }

    /**
     * Return number of tasks which are executed simultaneously
     * @return approximate number of tasks, being performed simultaneously
     */
    public static int getActiveTaskCount() {
        checkInitialized();
        return standardTaskExecutor.getActiveCount();
    }

    /**
     * Return current number of finished tasks
     * @return number of finished tasks (see {@link #executeTask(com.dortevan.android.core.task.ManagedTask)})
     */
    public static long getCompletedTaskCount() {
        checkInitialized();
        return standardTaskExecutor.getCompletedTaskCount();
    }

    /**
     * Return current number of tasks waiting in the queue to be performed.
     * @return number queued tasks that have not yet started
     */
    public static int getQueuedTaskCount() {
        checkInitialized();
        // Counts Runnables still held by the priority queue, which can include cancelled tasks
        // until purge runs.
        return standardTaskExecutor.getQueue().size();
    }

    /**
     * Execute {@link ManagedTask} using thread pool.
     * Queued tasks are ordered by {@link TaskComparator}.
     * @param task object specifying the function to be execute by task executor
     */
    public static <T extends ManagedTask> void executeTask(T task) {
        checkInitialized();
        // A dead background thread is replaced together with both handlers. Callers should fetch
        // getStandardTaskHandler afresh rather than cache it.
        checkStandardTaskHandlerRunning();
        final TaskStatus currentStatus = task.getTaskStatus();
        // Only a task not yet QUEUED, RUNNING or FINISHED may be submitted; every other status
        // falls through.
        switch (currentStatus) {
            case QUEUED:
                throw new IllegalStateException("Cannot execute task: the task has already been queued.");

            case RUNNING:
                throw new IllegalStateException("Cannot execute task: the task is already running.");

            case FINISHED:
                throw new IllegalStateException("Cannot execute task: the task has already been executed " +
                        "(a task can be executed only once)");

            default:
                break;
        }
        // onPreExecute runs on the calling thread before queuing. If it throws, the status is left
        // unchanged and nothing is queued.
        task.onPreExecute(task.getTaskParameters());
        // Marking QUEUED before execute makes a second executeTask call on the same task fail the
        // status check.
        task.setTaskStatus(TaskStatus.QUEUED);
        standardTaskExecutor.execute(task);
    }

    /**
     * Cancel tasks execution.
     * @param tasksToCancel list of tasks to cancel
     * @param <T> list of {@link com.dortevan.android.core.task.ManagedTask}-based tasks
     */
    public static <T extends ManagedTask> void cancelTasks(Collection<T> tasksToCancel) {
        // Does nothing when uninitialised or when the collection is null or empty.
        if (isInitialized() && tasksToCancel != null && tasksToCancel.size() > 0) {
            for (T task : tasksToCancel) {
                // remove takes a still-queued task out so it never starts. cancel(true) is then
                // applied whether or not it had started.
                standardTaskExecutor.remove(task);
                task.cancel(true);
            }
            // purge drops cancelled Future entries still left in the queue.
            standardTaskExecutor.purge();
        }
    }

    /**
     * Gracefully shutdown task executor, waiting for non-urgent tasks to complete.
     * This call waits up to 30 s for running and queued tasks to finish,
     * and it will prevent the next tasks to be scheduled for execution.
     * To stop the session without wait for pending non-urgent tasks to complete - use {@link #destroy()}.
     */
    public static void shutdown() {
        if (isInitialized()) {
            standardTaskExecutor.shutdown();

            // Polls every 500 ms for up to 30000 ms. Because the loop continues while timeout >=
            // 0, that is at most 61 sleeps.
            int timeout = 30000;
            int sleepInterval = 500;
            while (!standardTaskExecutor.isTerminated() && timeout >= 0) {
                try {
                    Thread.sleep(sleepInterval);
                } catch (InterruptedException ignored) {
                }
                timeout -= sleepInterval;
            }
            // Clearing the executor marks the manager uninitialised, so later accessors throw
            // until initialize is called again.
            standardTaskExecutor = null;
            handlerThread.quitSafely();
        }
    }

    /**
     * Stop task executor, terminating all running tasks.
     * This is not a synchronous call, so TaskManager.destroy() will return immediately,
     * but some tasks may continue execution.
     * TaskManager is terminated, its state is flushed and task executor shuts down.
     * The method returns a list of queued tasks which have not been processed and
     * discards unscheduled tasks.
     * To gracefully stop the session allowing pending non-urgent tasks to complete - use {@link #shutdown()}.
     * @return list of tasks that never commenced execution
     */
    public static List<Runnable> destroy() {
        List<Runnable> pendingTasks = null;
        if (isInitialized()) {
            // shutdownNow interrupts running workers and returns the tasks still queued. The
            // method returns null when not initialised.
            pendingTasks = standardTaskExecutor.shutdownNow();
            standardTaskExecutor = null;
            handlerThread.quit();
        }
        return pendingTasks;
    }

    private static void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Call TaskManager.initialize() prior to execution.");
        }
    }

    /**
     * Starts the background handler thread and creates the background and UI
     * instances of {@link ManagedTaskHandler}.
     */
    private static void initializeHandlers() {
        handlerThread = new HandlerThread("StandardTaskHandlerThread",
                ThreadPriority.THREAD_PRIORITY_DEFAULT.getThreadPriority());
        handlerThread.start();
        // getLooper waits for the started thread to prepare its looper and yields null only if
        // that thread is not alive. The caller's own looper is the fallback.
        Looper taskLooper = handlerThread.getLooper();
        if (taskLooper == null) {
            taskLooper = Looper.myLooper();
        }
        if (taskLooper == null) {
            throw new IllegalStateException("Unable to start TaskManager handler thread.");
        }
        standardTaskHandler = new ManagedTaskHandler(taskLooper);
        // Always bound to the main looper, so uiHandler callbacks run on the main thread.
        uiHandler = new ManagedTaskHandler(Looper.getMainLooper());
    }

    private static void checkStandardTaskHandlerRunning() {
        if (!handlerThread.isAlive()) {
            Logger.i(LOG_TAG, "Background handler thread is not running.");
            // The dead thread is quit before a new one and both handlers are created in its place.
            handlerThread.quit();
            initializeHandlers();
        }
    }
}
