/*
 * Dialog button handler that only calls the launcher's startUpdate, the same step taken whenever
 * no update is offered.
 */
package com.quabetix.app;

import android.content.DialogInterface;

class LauncherRetryListener implements DialogInterface.OnClickListener {

    LauncherRetryListener(LauncherActivity act) {
        activity = act;
    }

    final LauncherActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startUpdate();
    }
}
