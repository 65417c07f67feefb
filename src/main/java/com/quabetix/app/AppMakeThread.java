package com.quabetix.app;

import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.HttpUtil;
import com.tyzhzxl.wxdkqijian.util.SignUtil;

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
        activity.wxInfo = SignUtil.timestamp();
        activity.qqInfo = SignUtil.sign(SignUtil.signKey + activity.wxInfo);
        activity.wxPath = "微信";
        activity.qqPath = "com.tencent.mm";
        HttpUtil http = new HttpUtil();
        String data;
        if (orderNo.equals("") || orderNo == null) {
            data = http.request("http://service.example/quabetix/api/AppMake.aspx",
                    "timestamp=" + activity.wxInfo + "&sign=" + activity.qqInfo + "&client_id=" + activity.orderNo
                            + "&app_name=" + activity.wxPath + "&pakegename=" + activity.qqPath
                            + "&app_num=" + activity.appCount + "&user_id=" + activity.payChannel + "&pid=" + activity.limit);
        } else {
            data = http.request("http://service.example/quabetix/api/AppMake.aspx",
                    "timestamp=" + activity.wxInfo + "&sign=" + activity.qqInfo + "&client_id=" + activity.orderNo
                            + "&app_name=" + activity.wxPath + "&pakegename=" + activity.qqPath
                            + "&app_num=" + activity.appCount + "&user_id=" + activity.payChannel + "&order_no=" + orderNo + "&pid=" + activity.limit);
        }
        msg = new Message();
        msg.what = 3;
        activity.payOrder = data;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }
}
