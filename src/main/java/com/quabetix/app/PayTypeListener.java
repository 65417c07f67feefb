/*
 * Click handler that chooses payWay 1, starts the make thread and closes the dialog; MainHandler
 * case 111 then opens PayActivity.
 */
package com.quabetix.app;

import android.app.Dialog;
import android.view.View;

class PayTypeListener implements View.OnClickListener {
    PayTypeListener(MainActivity act, Dialog dlg) {
        activity = act;
        dialog = dlg;
    }

    final MainActivity activity;

    final Dialog dialog;

    @Override
    public void onClick(View v) {
        activity.payWay = 1;
        activity.startMakeThread();
        dialog.dismiss();
    }
}
