package com.dortevan.android.core.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dortevan.android.core.task.manager.TaskUpdate;

/**
 * A handler implementation that generically handles the messages sent by a
 * {@link WatchedTask} to enable the communication between worker threads.
 * <p>
 * To implement, you should define the {@link #onTaskFinished(Object, ManagedTask, WatchedTaskHandler)}
 * and the {@link #onTaskFailed(Throwable, ManagedTask, WatchedTaskHandler)} methods.
 * <pre>
 * NOTE:
 * The {@link #onTaskCancelled(Object, ManagedTask, WatchedTaskHandler)}
 * default implementation is set to be the same as the {@link #onTaskFinished(Object, ManagedTask, WatchedTaskHandler)}
 * implementation.
 * </pre>
 * These methods run on the thread of the Looper this handler was created with.
 *
 * @param <Result> The type of the result delivered by the task.
 * @param <T>      The type of the task.
 * @param <H>      The concrete handler type.
 */
public abstract class WatchedTaskHandler<Result, T extends ManagedTask, H extends WatchedTaskHandler> extends Handler {

    /**
     * A message with any other what reaching handleMessage throws IllegalStateException.
     */
    public static final int TASK_FINISHED = 0;
    public static final int TASK_CANCELLED = 1;
    public static final int TASK_FAILED = -1;

    /**
     * Null when built from a Looper; killHandler then does nothing.
     */
    private HandlerThread handlerThread;

    /**
     * Constructor that accepts a custom HandlerThread.
     *
     * @param handlerThread Handler thread running a new Looper.
     * @see android.os.HandlerThread
     */
    public WatchedTaskHandler(HandlerThread handlerThread) {
        // getHandlerLooper is static because it runs inside the super() argument, before any field
        // exists.
        super(getHandlerLooper(handlerThread));
        this.handlerThread = handlerThread;
    }

    public WatchedTaskHandler(Looper looper) {
        super(looper);
    }

    /**
     * Called when a WatchedTask finishes execution.
     *
     * @param data
     */
    protected abstract void onTaskFinished(Result data, T task, H handler);

    /**
     * Called when a WatchedTask fails to finish execution.
     *
     * @param throwable
     */
    protected abstract void onTaskFailed(Throwable throwable, T task, H handler);

    /**
     * Called when a WatchedTask is cancelled.
     *
     * @param data
     */
    protected void onTaskCancelled(Result data, T task, H handler) {
        onTaskFinished(data, task, handler);
    }

    /**
     * @param name The name of the thread.
     * @return A thread that has started its processing looper.
     * @see HandlerThread
     */
    public static HandlerThread createAndStartHandlerThread(String name) {
        HandlerThread handlerThread = new HandlerThread(name, android.os.Process.THREAD_PRIORITY_DEFAULT);
        // Started here so getLooper, which waits until the looper is prepared, can be passed
        // straight to the constructor.
        handlerThread.start();
        return handlerThread;
    }

    /**
     * Dispatches the finished, cancelled and failed messages sent by a task.
     *
     * @param msg A message whose obj is the TaskUpdate of the task.
     */
    @Override
    public void handleMessage(Message msg) {
        // Every message must carry a TaskUpdate; the first element of its data is read as the
        // outcome.
        TaskUpdate task = (TaskUpdate) msg.obj;
        switch (msg.what) {
            case TASK_FINISHED:
                onTaskFinished((Result) task.getData()[0], (T) task.getTask(), (H) this);
                break;
            case TASK_CANCELLED:
                onTaskCancelled((Result) task.getData()[0], (T) task.getTask(), (H) this);
                break;
            case TASK_FAILED:
                // A missing or non-Throwable payload is replaced by a RuntimeException, so
                // onTaskFailed never gets null.
                if (task.getData()[0] == null || !(task.getData()[0] instanceof Throwable)) {
                    onTaskFailed(new RuntimeException("Task failed due to unknown error."), (T) task.getTask(), (H) this);
                    break;
                }

                onTaskFailed((Throwable) task.getData()[0], (T) task.getTask(), (H) this);
                break;
            default:

                throw new IllegalStateException("Unknown message status: " + msg.what);
        }
    }

    /**
     * Quits the HandlerThread this handler was created with, if any.
     */
    public void killHandler() {
        if (handlerThread != null) {
            // Quitting stops the looper, and messages still queued on it are not delivered.
            handlerThread.quit();
        }
    }

    /**
     * Returns the specific Looper corresponding to the HandlerThread.
     *
     * @param handlerThread Handler thread running a new Looper.
     * @see android.os.HandlerThread
     */
    private static Looper getHandlerLooper(HandlerThread handlerThread) {
        // The thread must already be started; otherwise the handler is never constructed.
        if (handlerThread == null || !handlerThread.isAlive()) {
            throw new IllegalThreadStateException("The handlerThread must be created and running.");
        }
        return handlerThread.getLooper();
    }
}
