/*
 * One-second recording tick: each run calls the activity's updateRecordCountdown, which may
 * re-post this task.
 */
package com.selsavan.scfblibrary;

public class RecordCountdownTask implements Runnable {
    private final SCFBSubmitActivity activity;

    public RecordCountdownTask(SCFBSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateRecordCountdown();
    }
}
