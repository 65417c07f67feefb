/*
 * Click handler that closes the web view screen by finishing its activity.
 */
package com.quabetix.app;

import android.view.View;

class WebviewBackListener implements View.OnClickListener {

    WebviewBackListener(WebviewActivity act) {
        activity = act;
    }

    final WebviewActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
