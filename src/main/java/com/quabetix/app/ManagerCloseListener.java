/*
 * Click handler that closes the manager screen by finishing its activity.
 */
package com.quabetix.app;

import android.view.View;

class ManagerCloseListener implements View.OnClickListener {

    ManagerCloseListener(ManagerActivity ac) {
        activity = ac;
    }

    final ManagerActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
