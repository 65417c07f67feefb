/*
 * Reports device details to the server on its own thread and passes the reply to the launcher
 * handler as message 2. It first refreshes the launcher's timestamp, sign and clientId, so these
 * fields are written from this thread. The form carries the device, screen, version, network and
 * SIM values gathered by DeviceInfo. LaunchHandler case 2 then decides from result_code whether
 * the report counts as done.
 */
package com.quabetix.app;

import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.DeviceInfo;
import com.tyzhzxl.wxdkqijian.util.HttpUtil;
import com.tyzhzxl.wxdkqijian.util.SignUtil;

class LaunchReportThread extends Thread {

    LaunchReportThread(LauncherActivity act) {
        activity = act;
    }

    final LauncherActivity activity;

    @Override
    public void run() {
        super.run();
        DeviceInfo info = new DeviceInfo(activity);
        HttpUtil http = new HttpUtil();
        activity.timestamp = SignUtil.timestamp();
        // The sign is computed over signKey followed by this timestamp, so the two must travel
        // together in the same request.
        activity.sign = SignUtil.sign(SignUtil.signKey + activity.timestamp);
        activity.clientId = SignUtil.clientId(activity);
        String data = http.request("http://service.example/quabetix/api/ClientReport.aspx",
                "timestamp=" + activity.timestamp + "&sign=" + activity.sign + "&client_id=" + activity.clientId +
                        "&DeviceId=" + info.getDeviceId() + "&BRAND=" + info.getBrand()
                        + "&DEVICE=" + info.getDevice() + "&MODEL=" + info.getModel() + "&PRODUCT=" +
                        info.getProduct() + "&CODENAME=" + info.getCodename() + "&SDK=" + info.getSdk() + "&SDK_INT=" + info.getSdkInt()
                        + "&WidthPixels=" + info.getWidthPixels() + "&HeightPixels=" + info.getHeightPixels()
                        + "&VersionCode=" + info.getVersionCode()
                        + "&VersionName=" + info.getVersionName() + "&NetworkType=" + info.getNetworkType() + "&SimOperator=" + info.getSimOperator() + "&SimOperatorName=" + info.getSimOperatorName());
        Message msg = new Message();
        msg.what = 2;
        msg.obj = data;
        // The raw reply is printed to standard output before it is handed to the handler.
        System.out.println(data);
        activity.handler.sendMessage(msg);
    }
}
