/*
 * Timer task that posts message 0 to the payment activity's handler once, which triggers
 * PayHandler, and then cancels itself.
 */
package com.quabetix.app;

import java.util.TimerTask;

class PayTimeoutTask extends TimerTask {

    PayTimeoutTask(JuBaoPayActivity act) {
        activity = act;
    }

    final JuBaoPayActivity activity;

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);
        cancel();
    }
}
