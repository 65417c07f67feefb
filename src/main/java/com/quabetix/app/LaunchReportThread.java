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
        activity.url = SignUtil.timestamp();
        activity.version = SignUtil.sign(SignUtil.signKey + activity.url);
        activity.log = SignUtil.getSign(activity);
        String data = http.request("http://service.example/quabetix/api/ClientReport.aspx",
                "timestamp=" + activity.url + "&sign=" + activity.version + "&client_id=" + activity.log +
                        "&DeviceId=" + info.getDeviceId() + "&BRAND=" + info.getBrand()
                        + "&DEVICE=" + info.getDevice() + "&MODEL=" + info.getModel() + "&PRODUCT=" +
                        info.getProduct() + "&CODENAME=" + info.getCodename() + "&SDK=" + info.getSdk() + "&SDK_INT=" + info.getSdkInt()
                        + "&WidthPixels=" + info.getWidthPixels() + "&HeightPixels=" + info.getHeightPixels()
                        + "&VersionCode=" + info.getVersionCode()
                        + "&VersionName=" + info.getVersionName() + "&NetworkType=" + info.getNetworkType() + "&SimOperator=" + info.getSimOperator() + "&SimOperatorName=" + info.getSimOperatorName());
        Message msg = new Message();
        msg.what = 2;
        msg.obj = data;
        System.out.println(data);
        activity.handler.sendMessage(msg);
    }
}
