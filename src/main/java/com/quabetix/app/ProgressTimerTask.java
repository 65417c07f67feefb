/*
 * Timer task that posts message 1 once to the progress handler, which closes the progress screen,
 * then cancels itself so it does not repeat.
 */
package com.quabetix.app;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {
    ProgressTimerTask(ProgressHandler h) {
        handler = h;
    }

    final ProgressHandler handler;

    @Override
    public void run() {
        handler.activity.handler.sendEmptyMessage(1);
        cancel();
    }
}
