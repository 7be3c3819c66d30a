/*
 * Serializable holder for an order the server created, with one getter and setter per field and a
 * toString for logs. Nothing here checks or converts a value, so amount and coin stay text and
 * unset fields read as null.
 */
package com.cs.master.entity.pay;

import java.io.Serializable;

/**
 * The order the server created for a payment: its id and amount, the SDK order id and token, and
 * the extra values the server hands back. Every field is kept as the text it was set to.
 */
public class CSMasterGotPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private String amount;
    /**
     * ext and extra are separate fields, and each setter touches only its own, so a reader has to
     * use the one that was filled.
     */
    private String ext;
    private String extra;
    private String sdk_order_id;
    private String coin;
    /**
     * Only stored here; nothing in this type calls or checks this address.
     */
    private String notify_url;
    private String order_token;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSdk_order_id() {
        return sdk_order_id;
    }

    public void setSdk_order_id(String sdk_order_id) {
        this.sdk_order_id = sdk_order_id;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public String getOrder_token() {
        return order_token;
    }

    public void setOrder_token(String order_token) {
        this.order_token = order_token;
    }

    /**
     * Quotes every field, order_token included; a field that was never set shows as 'null'.
     */
    @Override
    public String toString() {
        return "CSMasterGotPayInfo{" +
                "orderId='" + orderId + '\'' +
                ", amount='" + amount + '\'' +
                ", ext='" + ext + '\'' +
                ", extra='" + extra + '\'' +
                ", sdk_order_id='" + sdk_order_id + '\'' +
                ", coin='" + coin + '\'' +
                ", notify_url='" + notify_url + '\'' +
                ", order_token='" + order_token + '\'' +
                '}';
    }
}
