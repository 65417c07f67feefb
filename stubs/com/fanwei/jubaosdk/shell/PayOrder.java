package com.fanwei.jubaosdk.shell;

/** Stand-in for the FWPay SDK's order (billing, can't be had): the values a payment is made with. */
public class PayOrder {
    String appId, amount, goodsName, payId, playerId, channelId;

    public PayOrder setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public PayOrder setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public PayOrder setGoodsName(String goodsName) {
        this.goodsName = goodsName;
        return this;
    }

    public PayOrder setPayId(String payId) {
        this.payId = payId;
        return this;
    }

    public PayOrder setPlayerId(String playerId) {
        this.playerId = playerId;
        return this;
    }

    public PayOrder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }
}
