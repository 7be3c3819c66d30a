/*
 * Serializable holder for a rewarded-ad order request, with one getter and setter per field and a
 * toString for logs. No setter checks or converts its value: money, ids and names are all text,
 * and a field that was never set reads as null. Callers fill it field by field, so every value has
 * to be set before the order is sent.
 */
package com.cs.master.entity;

import java.io.Serializable;

/**
 * What the SDK sends to create a rewarded-ad order: the player, the game, the server and role, the ad
 * channel, the amount and the product. Every field is kept as the text it was set to.
 */
public class CSMasterAdOrderInfo implements Serializable {

    /**
     * Fixed at 1, so instances serialized earlier can still be read back only while the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String user_id;
    private String game_id;
    private String extra_info;
    private String channel_code;
    /**
     * The leading underscore carries into the accessor names, so callers use get_server_id,
     * set_server_id, get_server_name and set_server_name.
     */
    private String _server_id;
    private String _server_name;
    private String role_id;
    private String role_name;
    private String ad_channel;
    /**
     * Kept as text with no parsing, so "6" and "6.00" are passed on exactly as given.
     */
    private String money;
    private String productId;
    /**
     * The token travels in the same object as the order data, so anything that serializes or logs
     * this object carries it too.
     */
    private String access_token;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getExtra_info() {
        return extra_info;
    }

    public void setExtra_info(String extra_info) {
        this.extra_info = extra_info;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public String get_server_id() {
        return _server_id;
    }

    public void set_server_id(String _server_id) {
        this._server_id = _server_id;
    }

    public String get_server_name() {
        return _server_name;
    }

    public void set_server_name(String _server_name) {
        this._server_name = _server_name;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getAd_channel() {
        return ad_channel;
    }

    public void setAd_channel(String ad_channel) {
        this.ad_channel = ad_channel;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Quotes every field, access_token included; a field that was never set shows as 'null'.
     */
    @Override
    public String toString() {
        return "CSMasterAdOrderInfo{" +
                "username='" + username + '\'' +
                ", user_id='" + user_id + '\'' +
                ", game_id='" + game_id + '\'' +
                ", extra_info='" + extra_info + '\'' +
                ", channel_code='" + channel_code + '\'' +
                ", _server_id='" + _server_id + '\'' +
                ", _server_name='" + _server_name + '\'' +
                ", role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", ad_channel='" + ad_channel + '\'' +
                ", money='" + money + '\'' +
                ", productId='" + productId + '\'' +
                ", access_token='" + access_token + '\'' +
                '}';
    }
}
