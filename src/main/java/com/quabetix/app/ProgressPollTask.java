/*
 * Timer task that posts message 2580 to the main activity's handler on each tick, making it
 * broadcast the current progress.
 */
package com.quabetix.app;

import java.util.TimerTask;

class ProgressPollTask extends TimerTask {

    ProgressPollTask(MainHandler h) {
        handler = h;
    }

    final MainHandler handler;

    @Override
    public void run() {
        handler.activity.handler.sendEmptyMessage(2580);
    }
}
