/*
 * Mirrors page loading progress on the screen's progress bar. At 100 it hides the bar. For any
 * lower value it shows the bar again if it is hidden and sets the progress, so a new load after
 * completion shows the bar from its first progress report.
 */
package com.quabetix.app;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebviewChromeClient extends WebChromeClient {

    WebviewChromeClient(WebviewActivity act) {
        activity = act;
    }

    final WebviewActivity activity;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            activity.problem_bar.setVisibility(View.GONE);
        } else {
            if (View.GONE == activity.problem_bar.getVisibility()) {
                activity.problem_bar.setVisibility(View.VISIBLE);
            }
            activity.problem_bar.setProgress(newProgress);
        }
    }
}
