/*
 * Handles the launcher's two server replies on the main thread. Message 1 carries the version
 * reply; on result_code "000" it parses the settings through VersionInfo and may offer an update.
 * Every other path, including bad JSON or a non-numeric tag, falls through to startUpdate. Message
 * 2 carries the device report reply: success stores report=true in preferences and sets
 * ServiceState.reported, while failure clears that flag.
 */
package com.quabetix.app;

import android.os.Handler;
import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.ServiceState;
import com.tyzhzxl.wxdkqijian.util.VersionInfo;
import com.tyzhzxl.wxdkqijian.util.VersionUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LaunchHandler extends Handler {

    LaunchHandler(LauncherActivity act) {
        activity = act;
    }

    final LauncherActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                String data = msg.obj.toString();
                try {
                    JSONObject result = new JSONObject(data);
                    if (result.getString("result_code").equals("000")) {
                        activity.settings = VersionInfo.parse(data);
                        // offer the download only when the server reports a different, newer version
                        if (!activity.settings.getName().equals(VersionUtil.getVersionName(activity))) {
                            // The tag is parsed as an integer and compared with the installed
                            // version code: installed 5 with tag "6" shows the dialog, while tag
                            // "5" continues with startUpdate. A non-numeric tag throws
                            // NumberFormatException, which is caught below.
                            if (activity.settings.getName() != null
                                    && VersionUtil.getVersionCode(activity) < Integer.parseInt(activity.settings.getTag())) {
                                activity.showUpdateDialog(activity.settings.getUrl());
                            } else {
                                activity.startUpdate();
                            }
                        } else {
                            activity.startUpdate();
                        }
                    } else {
                        activity.startUpdate();
                    }
                } catch (JSONException | NumberFormatException e) {
                    activity.startUpdate();
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject result = new JSONObject(msg.obj.toString());
                    if (!result.getString("result_code").equals("000")) {
                        ServiceState.reported = false;
                    } else {
                        // Success is recorded twice, once in the stored preference and once in the
                        // static ServiceState flag.
                        activity.sp.edit().putBoolean("report", true).apply();
                        ServiceState.reported = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed report reply also continues with startUpdate, the same as in
                    // case 1.
                    activity.startUpdate();
                    ServiceState.reported = false;
                }
                break;
        }

    }
}
