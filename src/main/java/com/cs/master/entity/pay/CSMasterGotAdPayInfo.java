/*
 * Serializable bean for an order result: order ID and token, user, money, QR code, ad and scene
 * IDs, and a jump_ad value. All of them are strings with plain getters and setters and no
 * validation.
 */
package com.cs.master.entity.pay;

import java.io.Serializable;

public class CSMasterGotAdPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String order_id;
    private String order_token;
    private String username;
    /**
     * Held as a string, so any numeric parsing is left to the caller.
     */
    private String money;
    private String qr_code;
    private String ad_id;
    private String scene_id;

    private String jump_ad;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_token() {
        return order_token;
    }

    public void setOrder_token(String order_token) {
        this.order_token = order_token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMoney() {
        return money;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getScene_id() {
        return scene_id;
    }

    public void setScene_id(String scene_id) {
        this.scene_id = scene_id;
    }

    @Override
    public String toString() {
        // Prints only the order fields, username, money and jump_ad; qr_code, ad_id and scene_id
        // are left out.
        return "CSMasterGotAdPayInfo{" +
                "order_id='" + order_id + '\'' +
                ", order_token='" + order_token + '\'' +
                ", username='" + username + '\'' +
                ", money='" + money + '\'' +
                ", jump_ad='" + jump_ad + '\'' +
                '}';
    }

    public String getJump_ad() {
        return jump_ad;
    }

    public void setJump_ad(String jump_ad) {
        this.jump_ad = jump_ad;
    }

    public void setMoney(String money) {
        this.money = money;
    }

}
