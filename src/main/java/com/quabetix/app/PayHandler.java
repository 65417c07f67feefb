/*
 * Starts the payment SDK whenever any message arrives. It builds a PayOrder with fixed app and
 * player ids, amount 8.50, the subject text and a pay id of "DK" followed by the intent's order_no
 * extra; order 123 gives DK123. It then calls FWPay.pay, and PayTimeoutTask's message 0 is one
 * trigger.
 */
package com.quabetix.app;

import android.os.Handler;
import android.os.Message;

import com.fanwei.jubaosdk.shell.FWPay;
import com.fanwei.jubaosdk.shell.PayOrder;

class PayHandler extends Handler {

    PayHandler(JuBaoPayActivity act) {
        activity = act;
    }

    final JuBaoPayActivity activity;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        PayOrder mOrder = new PayOrder();
        mOrder.setAppId("YOUR_APP_ID")
                .setAmount("8.50")
                .setGoodsName("制作微信分身")
                .setPayId("DK" + activity.getIntent().getStringExtra("order_no"))
                .setPlayerId("YOUR_PLAYER_ID")
                .setChannelId("default");
        FWPay.pay(activity, mOrder);
    }
}
