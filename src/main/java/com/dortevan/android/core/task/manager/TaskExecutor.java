package com.dortevan.android.core.task.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The thread pool the {@link TaskManager} runs its tasks on. Tasks are handed to execute() as they
 * are, so a priority queue orders the ManagedTasks themselves.
 */
public class TaskExecutor extends ThreadPoolExecutor {

    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
