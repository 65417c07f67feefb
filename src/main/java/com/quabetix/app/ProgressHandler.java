/*
 * Handles the progress screen's messages. Message 2 passes the broadcast's pro extra to
 * startProgress, using -10 when the extra is absent. Message 0 schedules a ProgressTimerTask, and
 * message 1, sent by that task, sets result code 100 and finishes the screen.
 */
package com.quabetix.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;

class ProgressHandler extends Handler {
    ProgressHandler(ProgressActivity act) {
        activity = act;
    }

    final ProgressActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.setResult(100);
                activity.finish();
                break;
            case 0:
                // The task first runs 3 s later; it repeats every 100 ms only in principle,
                // because it cancels itself after its first run.
                new Timer().schedule(new ProgressTimerTask(this), 3000, 100);
                break;
            case 2:
                Intent res = (Intent) msg.obj;
                activity.startProgress(res.getIntExtra("pro", -10));
                break;
        }
    }
}
