/*
 * Dialog button handler whose click does nothing, so choosing it leaves the main activity's state
 * unchanged.
 */
package com.quabetix.app;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnClickListener{

    MainCancelListener(MainActivity act) {
        activity = act;
    }

    final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
