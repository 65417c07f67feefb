/*
 * Fetches the version information with an empty form on a background thread and posts the raw
 * reply as message 1. LaunchHandler parses it to choose between an update dialog and startUpdate.
 */
package com.quabetix.app;

import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.HttpUtil;

class LaunchVersionTask implements Runnable {

    LaunchVersionTask(LauncherActivity act) {
        activity = act;
    }

    final LauncherActivity activity;

    @Override
    public void run() {
        HttpUtil http = new HttpUtil();
        String data = http.request("http://service.example/quabetix/api/version.aspx?t=android&pid=11", "");
        Message msg = new Message();
        msg.what = 1;
        msg.obj = data;
        System.out.println(data);
        activity.handler.sendMessage(msg);
    }
}
