/*
 * A Runnable that, when run, logs the spec's id under the tracker's tag and then passes the spec
 * to the tracker's scheduler, reading the tracker's public scheduler field directly.
 */
package app.scheduling;

import util.StringUtils;

import logging.Logger;

import work.WorkSpec;

public class ScheduleWorkRunnable implements Runnable {

    public final WorkSpec workSpec;
    public final DelayedWorkTracker tracker;
    public ScheduleWorkRunnable(DelayedWorkTracker tracker,
                                WorkSpec workSpec) {
        this.tracker = tracker;
        this.workSpec = workSpec;
    }

    @Override
    public void run() {
        Logger.get().log(DelayedWorkTracker.TAG, StringUtils.newBuilder("Scheduling work ").append(workSpec.id).toString());
        tracker.scheduler.schedule(workSpec);
    }
}
