/*
 * Thread that opens MainActivity from the launcher and then finishes the launcher, so the launcher
 * leaves the back stack.
 */
package com.quabetix.app;

import android.content.Intent;

class StartUpdateThread extends Thread {

    StartUpdateThread(LauncherActivity act) {
        activity = act;
    }

    final LauncherActivity activity;

    @Override
    public void run() {
        super.run();
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }
}
