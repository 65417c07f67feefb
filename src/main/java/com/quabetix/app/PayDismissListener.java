/*
 * Click handler that sets payWay to 3, starts the make thread and closes the dialog. Because
 * payWay is not 1, MainHandler case 111 opens JuBaoPayActivity.
 */
package com.quabetix.app;

import android.app.Dialog;
import android.view.View;

class PayDismissListener implements View.OnClickListener {
    PayDismissListener(MainActivity act, Dialog dlg) {
        activity = act;
        dialog = dlg;
    }

    final MainActivity activity;

    final Dialog dialog;

    @Override
    public void onClick(View v) {
        activity.payWay = 3;
        activity.startMakeThread();
        dialog.dismiss();
    }
}
