package com.quabetix.app;

import android.os.Message;

import com.tyzhzxl.wxdkqijian.util.HttpUtil;
import com.tyzhzxl.wxdkqijian.util.SignUtil;

class OrderThread extends Thread {

    OrderThread(MainActivity act) {
        activity = act;
    }

    final MainActivity activity;

    @Override
    public void run() {
        super.run();
        activity.ready = false;
        Message msg = new Message();
        msg.what = 110;
        msg.obj = "正在制作订单...";
        activity.handler.sendMessage(msg);
        activity.wxInfo = SignUtil.timestamp();
        activity.qqInfo = SignUtil.sign(SignUtil.signKey + activity.wxInfo);
        activity.lastError = "制作微信分身";
        HttpUtil http = new HttpUtil();
        String data = http.request("http://service.example/quabetix/api/Order.aspx", "timestamp=" + activity.wxInfo +
                "&sign=" + activity.qqInfo
                + "&client_id=" + activity.orderNo + "&user_id=" + activity.payChannel + "&subject="
                + activity.lastError + "&pay_way=" + activity.cloneIndex + "&pay_amount=8.50");
        msg = new Message();
        msg.what = 111;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }
}
