/*
 * Shows the given percent on the loading view. At 99 or above it posts message 0, so the progress
 * screen closes three seconds later.
 */
package com.quabetix.app;

class ProgressUpdater implements Runnable {

    ProgressUpdater(ProgressActivity act,int pro) {
        activity = act;
        percent = pro;
    }

    final ProgressActivity activity;

    final int percent;

    @Override
    public void run() {
        activity.loadingView.setPercent(percent);
        if (percent >= 100||percent==99) {
            activity.handler.sendEmptyMessage(0);
        }
    }
}
