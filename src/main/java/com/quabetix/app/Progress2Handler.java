/*
 * Handles progress messages on the looper of the thread that created it. A message with what 1
 * carries an Intent whose "pro" extra is the percentage; at 100 or more the loading dialog is
 * dismissed and Progress2Activity finishes with result code 100.
 */
package com.quabetix.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class Progress2Handler extends Handler {

    Progress2Handler(Progress2Activity act) {
        activity = act;
    }

    final Progress2Activity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                Intent res = (Intent) msg.obj;
                // A missing "pro" extra counts as 0, so the screen stays open. Messages with any
                // other what fall through untouched.
                if (res.getIntExtra("pro", 0) >= 100) {
                    activity.loadingDialog.dismiss();
                    activity.setResult(100);
                    activity.finish();
                }
                break;
        }
    }
}
