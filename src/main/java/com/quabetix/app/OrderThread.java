/*
 * Creates a payment order on the server on its own thread. It clears ready, posts status message
 * 110 and refreshes the timestamp and sign. It then sends the user, client, payWay, a fixed
 * subject and a fixed amount of 8.50 to the order endpoint. Finally it posts the raw reply as
 * message 111, so payWay must already be set before the thread runs.
 */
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
        activity.timestamp = SignUtil.timestamp();
        activity.sign = SignUtil.sign(SignUtil.signKey + activity.timestamp);
        activity.subject = "制作微信分身";
        HttpUtil http = new HttpUtil();
        String data = http.request("http://service.example/quabetix/api/Order.aspx", "timestamp=" + activity.timestamp +
                "&sign=" + activity.sign
                + "&client_id=" + activity.clientId + "&user_id=" + activity.userId + "&subject="
                + activity.subject + "&pay_way=" + activity.payWay + "&pay_amount=8.50");
        msg = new Message();
        msg.what = 111;
        msg.obj = data;
        activity.handler.sendMessage(msg);
    }
}
