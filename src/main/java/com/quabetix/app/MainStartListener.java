/*
 * Dialog button handler that starts the clone process by calling the main activity's makeClone.
 */
package com.quabetix.app;

import android.content.DialogInterface;

class MainStartListener implements DialogInterface.OnClickListener{

    MainStartListener(MainActivity act) {
        activity = act;
    }

    final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.makeClone();
    }
}
