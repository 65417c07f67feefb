/*
 * Runnable that shows one percentage on ProgressActivity. For 100 or more it also ends the
 * progress screen, after the bar has been updated to that value.
 */
package com.quabetix.app;

class ProgressStarter implements Runnable {

    ProgressStarter(ProgressActivity act, int pro) {
        activity = act;
        percent = pro;
    }

    final ProgressActivity activity;

    final int percent;

    @Override
    public void run() {
        activity.updateProgress(percent);
        if (percent >= 100) {
            activity.finishProgress();
        }
    }
}
