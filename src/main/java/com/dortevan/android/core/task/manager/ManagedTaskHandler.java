/*
 * Routes task messages to task callbacks on the thread of the looper given at construction. Each
 * Message carries a TaskUpdate in obj and a status code in what, and handleMessage sends it to one
 * of three overridable hooks.
 */
package com.dortevan.android.core.task.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler used for processing current task.
 * The instance of this class shall be created using correspondent looper (instance of {@link android.os.Looper}).
 */
public class ManagedTaskHandler<Update extends TaskUpdate> extends Handler {
    /**
     * Status codes read from Message.what by handleMessage; any other code makes it throw.
     */
    public static final int TASK_FAILED = -1;
    public static final int TASK_FINISHED = 0;
    public static final int TASK_UPDATE_PROGRESS = 1;

    public ManagedTaskHandler(Looper looper) {
        super(looper);
    }

    protected void onTaskFailed(Update update) {
        // Only a Throwable in the first data slot is passed on as the cause; anything else is
        // replaced by a generic RuntimeException.
        if (update.getData()[0] != null && update.getData()[0] instanceof Throwable) {
            update.getTask().onTaskFailure((Throwable) update.getData()[0]);
        } else {
            update.getTask().onTaskFailure(new RuntimeException("Task failed due to unknown error."));
        }
    }

    protected void onTaskFinished(Update update) {
        update.getTask().onFinish(update.getData()[0]);
    }

    protected void onProgressUpdate(Update update) {
        update.getTask().onProgressUpdate(update.getData());
    }

    @Override
    public void handleMessage(Message message) {
        // The cast is unchecked, so obj must hold a TaskUpdate of the type this handler was
        // declared with.
        final Update update = (Update) message.obj;
        switch (message.what) {
            case TASK_FAILED: {
                onTaskFailed(update);
                break;
            }

            case TASK_FINISHED: {
                onTaskFinished(update);
                break;
            }

            case TASK_UPDATE_PROGRESS: {
                onProgressUpdate(update);
                break;
            }
            default:
                throw new IllegalStateException("Unknown message status: " + message.what);
        }
    }
}
