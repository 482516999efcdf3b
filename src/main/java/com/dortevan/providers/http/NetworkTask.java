package com.dortevan.providers.http;

import com.dortevan.android.core.task.PrioritizedTask;
import com.dortevan.android.core.task.manager.TaskManager;

/**
 * This specialization of PrioritizedTask can throw an exception of type DisconnectedException if
 * a network connection is not available. When using this task extending classes should
 * implement {@link com.dortevan.providers.http.NetworkTask#onDisconnectedException}.
 */
abstract class NetworkTask<T extends NetworkTask, Params,Progress,Result> extends PrioritizedTask<T,Params,Progress,Result> {

    /**
     * Create an untyped request task running at default priority of {@link com.dortevan.providers.http.HttpTaskPriority#DEFAULT_PRIORITY} and
     * {@link com.dortevan.android.core.task.manager.TaskManager.ThreadPriority#THREAD_PRIORITY_DEFAULT}
     */
    public NetworkTask() {
        // Every constructor funnels into the three-argument one, filling in DEFAULT_PRIORITY and
        // THREAD_PRIORITY_DEFAULT where they are omitted.
        this(HttpTaskPriority.DEFAULT_PRIORITY);
    }

    /**
     * Create a typed request task using default priority
     * @param parameters Typed parameter(s) to run in this task.
     */
    public NetworkTask(Params... parameters) {
        // If Params is Integer, a call with a single int argument resolves to NetworkTask(int),
        // not to this varargs constructor.
        this(HttpTaskPriority.DEFAULT_PRIORITY, parameters);
    }

    /**
     * Create an untyped request task without specifying the Thread priority.
     * This will execute the task with {@link com.dortevan.android.core.task.manager.TaskManager.ThreadPriority#THREAD_PRIORITY_DEFAULT}
     * @param queuePriority assign queue priority as int, see {@link com.dortevan.providers.http.HttpTaskPriority}
     */
    public NetworkTask(int queuePriority) {
        this(queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Create an untyped request task with given priority and Thread Priority
     * @param queuePriority assign queue priority as int, see {@link com.dortevan.providers.http.HttpTaskPriority}
     * @param threadPriority assign a thread priority
     */
    public NetworkTask(int queuePriority, TaskManager.ThreadPriority threadPriority) {
        // The cast passes a null parameter array, not an array that holds one null element.
        this(queuePriority, threadPriority, (Params[]) null);
    }

    /**
     * Create a typed request task using default thread priority
     * This will execute the task with {@link com.dortevan.android.core.task.manager.TaskManager.ThreadPriority#THREAD_PRIORITY_DEFAULT}
     * @param queuePriority assign queue priority as int, see {@link com.dortevan.providers.http.HttpTaskPriority}
     * @param parameters Typed parameter(s) to run in this task
     */
    public NetworkTask(int queuePriority, Params ... parameters) {
        this(queuePriority, TaskManager.ThreadPriority.THREAD_PRIORITY_DEFAULT, parameters);
    }

    /**
     * Create a typed request task with given priority and Thread Priority
     * @param queuePriority assign queue priority as int, see {@link com.dortevan.providers.http.HttpTaskPriority}
     * @param threadPriority assign a thread priority
     * @param parameters Typed parameter(s) to run in this task
     */
    public NetworkTask(int queuePriority, TaskManager.ThreadPriority threadPriority, Params ... parameters) {
        super(queuePriority, threadPriority, parameters);
    }

    /**
     * This method is final so every failure goes through the disconnect check; subclasses handle
     * failures only through the two abstract callbacks.
     */
    @Override
    protected final void onFailure(Throwable throwable) {
        if (isDisconnectedException(throwable)) {
            onDisconnectedException(throwable);
        } else {
            onConnectedException(throwable);
        }
    }

    /**
     * Indicates whether a DisconnectedException is present in the cause chain of the given throwable.
     */
    private static boolean isDisconnectedException(Throwable throwable) {
        // The whole cause chain is walked, so a DisconnectedException wrapped by
        // HttpClientException or other layers still routes to onDisconnectedException. A null
        // throwable yields false.
        while (throwable != null) {
            if (throwable instanceof DisconnectedException) {
                return true;
            }
            throwable = throwable.getCause();
        }
        return false;
    }

    /**
     * Called when a network specific error is encountered when the task is run.
     * @param throwable the network exception to handle
     */
    protected abstract void onDisconnectedException(Throwable throwable);


    /**
     * Called when a exception not related to connectivity is encountered when the task is run
     * @param throwable the exception to handle
     */
    protected abstract void onConnectedException(Throwable throwable);
}
