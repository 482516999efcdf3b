package com.dortevan.android.core.task;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.dortevan.android.core.logger.Logger;
import com.dortevan.android.core.task.manager.TaskManager;
import com.dortevan.android.core.task.manager.TaskUpdate;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task that can be scheduled and managed by the {@link TaskManager}.
 * <p/>
 * Override the doInBackground(Params...) method to perform work on a worker thread.
 * A FutureTask wraps the Callable used to execute this task. The Callable sets the
 * thread priority given by {@link TaskManager.ThreadPriority} before running
 * doInBackground(Params...), and posts its result to the task result handler.
 * <p/>
 * This ManagedTask implements Runnable, however it is not intended that this task
 * be run with a normal Thread. Rather, a {@link TaskManager} must invoke the
 * {@link #run()} method in order to properly manage the Task.
 *
 * @param <T>        The concrete task type this task is compared with.
 * @param <Params>   The type specifying parameters to pass to the task (typically as a String[]).
 * @param <Progress> The type specifying progress updates sent to onProgressUpdate (not necessarily
 *                   in a String[] format).
 * @param <Result>   The type of the result delivered by doInBackground(Params...).
 * @see TaskManager
 */
public abstract class ManagedTask<T extends ManagedTask, Params, Progress, Result>
        implements Comparable<T>, Runnable {

    private static final String LOG_TAG = "ManagedTask";

    /**
     * The FutureTask owns the run, cancel and completion state; this class forwards to it and adds
     * its own cancelled flag and status.
     */
    private final FutureTask<Result> task;
    private final ManagedCallable<Params, Result> taskWorker;
    /**
     * Set by cancel() before the FutureTask is cancelled, so isCancelled() is true even when
     * task.cancel() fails because the work already completed.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set on the first line of the worker, so done() can tell whether call() already posted a
     * result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();
    private volatile TaskStatus taskStatus = TaskStatus.CREATED;

    public ManagedTask() {
        // The cast passes a null array, so doInBackground receives null rather than an empty
        // array.
        this((Params[]) null);
    }

    public ManagedTask(Params... parameters) {
        this(TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    public ManagedTask(TaskManager.ThreadPriority threadPriority, Params... parameters) {
        taskWorker = new ManagedCallable<Params, Result>() {
            @Override
            public Result call() throws Exception {
                // Must happen before any other work; done() relies on it to avoid posting a second
                // result.
                taskInvoked.set(true);

                // The priority is set on the pool thread and stays on it after this task returns.
                Process.setThreadPriority(threadPriority.getThreadPriority());
                Result result;
                try {
                    result = doInBackground(this.parameters);
                } catch (Exception e) {
                    // When cancelled while running, done() posts nothing, so the null result is
                    // posted here to let onFinish reach onCancelled.
                    if (isCancelled()) {
                        postResult(null);
                    }
                    throw e;
                }
                // On normal completion the result is posted here; done() then posts nothing more.
                return postResult(result);
            }
        };

        taskWorker.parameters = parameters;
        task = new FutureTask<Result>(taskWorker) {
            @Override
            protected void done() {
                try {
                    // Posts only when call() never ran, for example if the task was cancelled
                    // before it started.
                    postResultIfNotInvoked(get());
                } catch (InterruptedException ie) {
                    // Only logged; no result or failure message is posted in this case.
                    Logger.w(LOG_TAG, ie);
                } catch (ExecutionException ee) {
                    // doInBackground threw, so the failure is posted instead of a result.
                    postResultFailure(ee);
                } catch (CancellationException e) {
                    // Cancelled before start: a null result is posted so onFinish still runs and
                    // reaches onCancelled. If cancelled while running, call() posts whatever
                    // doInBackground returns.
                    postResultIfNotInvoked(null);
                }
            }
        };
    }

    /**
     * Returns the current status of this task.
     *
     * @return
     */
    public TaskStatus getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(TaskStatus status) {
        this.taskStatus = status;
    }


    /**
     * Returns the parameters set for this task.
     *
     * @return
     */
    public Params[] getTaskParameters() {
        return taskWorker.parameters;
    }

    /**
     * Runs this task in a worker thread. Cannot be invoked unless the task has been
     * queued by the TaskManager or cancelled.
     * Attempting to do so will cause an IllegalThreadStateException.
     */
    @Override
    public void run() {
        // Allowed only when the TaskManager has marked it QUEUED, or when it was already
        // cancelled. A cancelled FutureTask returns from run() without calling the worker.
        if (taskStatus != TaskStatus.QUEUED && !task.isCancelled()) {
            throw new IllegalThreadStateException("The run() method should only be " +
                    "called through the TaskManager.");
        }

        // The status becomes RUNNING even if the FutureTask then does nothing because it was
        // cancelled.
        setTaskStatus(TaskStatus.RUNNING);
        task.run();
    }

    public void onPreExecute(Params... params) {
    }

    /**
     * Invoked by {@link #onFinish(Object)} with the result delivered by
     * {@link #doInBackground(Object...)} when the task was not cancelled.
     *
     * @param result
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Posts progress values to the task result handler.
     * Nothing is posted if the task was cancelled.
     *
     * @param progress The values indicating progress.
     */
    protected final void publishProgress(Progress... progress) {
        // Progress published after cancel() is dropped.
        if (!isCancelled()) {
            // what = 1: progress update
            Message message = getTaskResultHandler().obtainMessage(
                    1,
                    new TaskUpdate<T, Progress>((T) this, progress));
            message.sendToTarget();
        }
    }


    /**
     * Invoked with the values passed to {@link #publishProgress(Object...)}.
     *
     * @param progress The values indicating progress.
     */
    public void onProgressUpdate(Progress... progress) {

    }

    protected void onFailure(Throwable throwable) {

    }

    public void onTaskFailure(Throwable throwable) {
        onFailure(throwable);
        // FINISHED is set only after onFailure returns, so the callback still sees the earlier
        // status.
        taskStatus = TaskStatus.FINISHED;
    }

    public final void onFinish(Result result) {
        // The cancelled flag, not the FutureTask state, picks the callback. A task cancelled after
        // doInBackground returned still goes to onCancelled.
        if (this.isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // As in onTaskFailure, the status changes only after the callbacks have run.
        taskStatus = TaskStatus.FINISHED;
    }

    /**
     * Invoked by {@link #onFinish(Object)} when the task was cancelled.
     * The default implementation calls {@link #onCancelled()}.
     *
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    /**
     * Invoked by the default implementation of {@link #onCancelled(Object)}.
     *
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * Performs the work of this task on a worker thread.
     *
     * @param parameters The input parameters of this task.
     * @return A Result to be delivered to the task result handler.
     */
    protected abstract Result doInBackground(Params... parameters);

    /**
     * @return <tt>true</tt> if this task was cancelled
     * before it completed normally.
     */
    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Attempts to stop the task.
     * This attempt will fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason. If successful, and this task
     * has not started when cancel is called, this task should never run. If the
     * task has already started, then the mayInterruptIfRunning parameter
     * determines whether the thread executing this task should be interrupted in an
     * attempt to stop the task.
     * <p/>
     *
     * @param mayInterruptIfRunning true if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete
     * @return <tt>false</tt> if the task could not be cancelled,
     * typically because it has already completed normally;
     * <tt>true</tt> otherwise
     * @see #isCancelled()
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set even if task.cancel returns false, so later results are routed to
        // onCancelled.
        cancelled.set(true);
        return task.cancel(mayInterruptIfRunning);
    }

    @Override
    public int compareTo(T another) {
        // Every plain ManagedTask compares equal, so a priority queue gives no ordering among
        // them.
        return 0;
    }

    protected Handler getTaskResultHandler() {
        return TaskManager.getStandardTaskHandler();
    }

    /**
     * Returns the same result so call() can hand it to the FutureTask as its value.
     */
    private Result postResult(Result result) {
        // what = 0: result
        Message message = getTaskResultHandler().obtainMessage(0,
                new TaskUpdate<T, Result>((T) this, result));
        message.sendToTarget();
        return result;
    }

    private void postResultIfNotInvoked(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    private void postResultFailure(ExecutionException ee) {
        Message message = null;
        // what = -1: failure
        if (ee != null && ee.getCause() != null) {
            message = getTaskResultHandler().obtainMessage(-1,
                    new TaskUpdate<T, Throwable>((T) this, ee.getCause()));
        } else {
            message = getTaskResultHandler().obtainMessage(-1,
                    new TaskUpdate<T, Throwable>((T) this, ee));
        }
        message.sendToTarget();
    }

    /**
     * Holds the parameters so the worker can pass them to doInBackground and getTaskParameters can
     * return them.
     */
    private abstract class ManagedCallable<Params, Result> implements Callable<Result> {
        Params[] parameters;
    }
}
