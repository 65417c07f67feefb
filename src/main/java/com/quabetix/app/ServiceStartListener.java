/*
 * Dialog button handler that starts loadService with the update URL as its url extra and then
 * finishes the launcher. The work passes to the service while the launcher closes.
 */
package com.quabetix.app;

import android.content.DialogInterface;
import android.content.Intent;

import com.tyzhzxl.wxdkqijian.util.loadService;

class ServiceStartListener implements DialogInterface.OnClickListener {

    ServiceStartListener(LauncherActivity act, String uri) {
        activity = act;
        url = uri;
    }

    final String url;

    final LauncherActivity activity;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity, loadService.class);
        intent.putExtra("url", url);
        activity.startService(intent);
        activity.finish();
    }
}
