package com.dortevan.android.core.task;

/**
 * Life cycle of a {@link ManagedTask}: CREATED until the TaskManager queues it, then QUEUED,
 * RUNNING and FINISHED.
 */
public enum TaskStatus {
    CREATED,
    QUEUED,
    RUNNING,
    FINISHED
}
