/*
 * Holds a work scheduler, a task executor and an initially empty HashMap of runnables keyed by
 * string, all fixed in the constructor.
 */
package app.scheduling;

import concurrent.TaskExecutor;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class DelayedWorkTracker {
    /**
     * Log tag also used by ScheduleWorkRunnable.
     */
    public static final String TAG = Logger.createTag("DelayedWorkTracker");
    public final WorkScheduler scheduler;
    public final TaskExecutor executor;
    public final Map<String, Runnable> runnables;

    public DelayedWorkTracker(WorkScheduler scheduler, TaskExecutor executor) {
        this.scheduler = scheduler;
        this.executor = executor;
        this.runnables = new HashMap<>();
    }
}
