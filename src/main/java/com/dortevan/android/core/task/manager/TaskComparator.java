package com.dortevan.android.core.task.manager;

import com.dortevan.android.core.task.ManagedTask;

import java.util.Comparator;

/** Provides task comparison thus tasks can be ordered using priority */
public class TaskComparator implements Comparator<Runnable> {
    @Override
    public int compare(Runnable aTask, Runnable anotherTask) {
        // Only two ManagedTasks are ordered, by their own compareTo. Any other Runnable ties with
        // everything, so its place in the priority queue is arbitrary.
        return (aTask instanceof ManagedTask) && (anotherTask instanceof ManagedTask) ?
                ((ManagedTask) aTask).compareTo((ManagedTask) anotherTask) : 0;
    }
}
