/*
 * Asks the server to build a clone package on a background thread and hands the reply to the main
 * activity's handler. It first clears the activity's ready flag and posts message 110 with a
 * status text. It then stores a fresh timestamp and sign plus the fixed app name and package on
 * the activity, posts the form to the build endpoint, and finally posts message 3 with the raw
 * reply, which MainHandler parses.
 */
package com.quabetix.app;

import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.HttpUtil;
import com.tyzhzxl.wxdkqijian.util.SignUtil;

/**
 * The activity's fields both supply the request values and receive the results; orderNo selects
 * between the two request forms.
 */
class AppMakeThread implements Runnable {

    AppMakeThread(MainActivity act, String no) {
        activity = act;
        orderNo = no;
    }

    final String orderNo;

    final MainActivity activity;

    @Override
    public void run() {
        activity.ready = false;
        Message msg = new Message();
        msg.what = 110;
        msg.obj = "正在请求服务器...";
        activity.handler.sendMessage(msg);
        activity.timestamp = SignUtil.timestamp();
        activity.sign = SignUtil.sign(SignUtil.signKey + activity.timestamp);
        activity.appName = "微信";
        activity.appPackage = "com.tencent.mm";
        HttpUtil http = new HttpUtil();
        String data;
        // An empty order number sends the form without order_no; otherwise order_no is inserted
        // before pid and the rest is identical.
        if (orderNo.equals("") || orderNo == null) {
            data = http.request("http://service.example/quabetix/api/AppMake.aspx",
                    "timestamp=" + activity.timestamp + "&sign=" + activity.sign + "&client_id=" + activity.clientId
                            + "&app_name=" + activity.appName + "&pakegename=" + activity.appPackage
                            + "&app_num=" + activity.appCount + "&user_id=" + activity.userId + "&pid=" + activity.pid);
        } else {
            data = http.request("http://service.example/quabetix/api/AppMake.aspx",
                    "timestamp=" + activity.timestamp + "&sign=" + activity.sign + "&client_id=" + activity.clientId
                            + "&app_name=" + activity.appName + "&pakegename=" + activity.appPackage
                            + "&app_num=" + activity.appCount + "&user_id=" + activity.userId + "&order_no=" + orderNo + "&pid=" + activity.pid);
        }
        msg = new Message();
        msg.what = 3;
        // apkUrl first holds the whole reply text; MainHandler case 3 replaces it with the parsed
        // apk_url when result_code is "000".
        activity.apkUrl = data;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }
}
