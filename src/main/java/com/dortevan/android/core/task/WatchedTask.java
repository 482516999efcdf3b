package com.dortevan.android.core.task;

import android.os.Message;

import com.dortevan.android.core.task.manager.TaskManager;
import com.dortevan.android.core.task.manager.TaskUpdate;

/**
 * A task that runs operations off the UI thread and reports its outcome to a
 * {@link WatchedTaskHandler}.
 * <p/>
 * When the task finishes, fails or is cancelled, a message carrying the task and its
 * result or failure is sent to the handler given in the constructor. The handler
 * processes it on the thread of its Looper. To give a handler its own worker thread,
 * use {@link WatchedTaskHandler#createAndStartHandlerThread(String)}.
 * <p/>
 * A handler created on its own HandlerThread should be stopped with
 * {@link WatchedTaskHandler#killHandler()} when it is no longer needed.
 *
 * @param <T>        The concrete task type this task is compared with.
 * @param <H>        The type of handler receiving the task's outcome.
 * @param <Params>   The type specifying parameters to pass to the task (typically as a String[]).
 * @param <Progress> The type specifying progress updates sent to onProgressUpdate (not necessarily
 *                   in a String[] format).
 * @param <Result>   The type of the result delivered by doInBackground(Params...).
 * @see TaskManager
 */
public abstract class WatchedTask<T extends WatchedTask, H extends WatchedTaskHandler, Params, Progress, Result>
        extends PrioritizedTask<T, Params, Progress, Result> {

    /**
     * Must be non-null; every outcome of the task is posted to it.
     */
    private final H handler;

    public WatchedTask(H handler) {
        this(handler, MINIMUM_QUEUE_PRIORITY);
    }

    public WatchedTask(H handler, Params... parameters) {
        this(handler, MINIMUM_QUEUE_PRIORITY, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    public WatchedTask(H handler, int queuePriority) {
        this(handler, queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT);
    }

    public WatchedTask(H handler, int queuePriority, TaskManager.ThreadPriority threadPriority) {
        this(handler, queuePriority, threadPriority, (Params[]) null);
    }

    public WatchedTask(H handler, int queuePriority, Params... parameters) {
        this(handler, queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    public WatchedTask(H handler, int queuePriority, TaskManager.ThreadPriority threadPriority,
                       Params... parameters) {
        super(queuePriority, threadPriority, parameters);
        this.handler = handler;
    }

    /**
     * A result has been delivered. The result is passed to the WatchedTaskHandler
     * as a finished message, to be processed on the handler's thread.
     *
     * @param result
     */
    @Override
    protected void onPostExecute(Result result) {
        // Runs only when the task finished without being cancelled, and adds a message for the
        // watcher.
        Message message = handler.obtainMessage(WatchedTaskHandler.TASK_FINISHED,
                new TaskUpdate<T, Result>((T) this, result));
        message.sendToTarget();
    }

    /**
     * Invoked when there is a failure processing this task.
     *
     * @param throwable
     */
    @Override
    public void onFailure(Throwable throwable) {
        // The message what codes match the cases in WatchedTaskHandler.handleMessage.
        Message message = handler.obtainMessage(WatchedTaskHandler.TASK_FAILED,
                new TaskUpdate<T, Throwable>((T) this, throwable));
        message.sendToTarget();
    }

    /**
     * Invoked when this task terminates after being cancelled by a call to cancel(boolean).
     */
    @Override
    protected void onCancelled() {
        // Routes to the overload below, which posts TASK_CANCELLED with a null result.
        onCancelled(null);
    }

    /**
     * This override does not call super. The default onCancelled(Result) calls onCancelled(),
     * which calls back here, so calling super would loop.
     */
    @Override
    protected void onCancelled(Result result) {
        Message message = handler.obtainMessage(WatchedTaskHandler.TASK_CANCELLED,
                new TaskUpdate<T, Result>((T) this, result));
        message.sendToTarget();
    }
}
