// Stand-in for fanwei jubao pay (com.fanwei.jubaosdk.shell.PayOrder): the order handed to FWPay.pay.
package com.fanwei.jubaosdk.shell;

public class PayOrder {
    String appId;
    String amount;
    String goodsName;
    String payId;
    String playerId;
    String channelId;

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
