/*
 * Runnable that calls stopOk on the progress screen's loading view.
 */
package com.quabetix.app;

class ProgressCloseTask implements Runnable {
    ProgressCloseTask(ProgressActivity act) {
        activity = act;
    }

    final ProgressActivity activity;

    @Override
    public void run() {
        activity.loadingView.stopOk();
    }
}
