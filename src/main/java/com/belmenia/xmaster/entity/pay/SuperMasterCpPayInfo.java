/*
 * Carries the details of one purchase on top of the base class's private data, currency amount and
 * JSON form: the user's info, the amount, product, zone and server ids, and pass-through data.
 * Every field here is public and also has a getter and setter, so a direct write and a setter call
 * change the same value. Nothing is checked, parsed or converted. Amounts stay strings, and each
 * field holds exactly what the caller last put in it.
 */
package com.belmenia.xmaster.entity.pay;

import com.belmenia.xmaster.entity.user.SuperMasterCpUserInfo;

/**
 * 支付信息
 */
public class SuperMasterCpPayInfo extends SuperMasterBasePayInfo {
    /**
     * 用户信息
     */
    public SuperMasterCpUserInfo cpUserInfo;
    /**
     * 游戏的官网地址
     */
    public String developerUrl;

    /**
     * 支付的金额
     */
    public String amount;

    /**
     * 商品的名称
     */
    public String productName;

    /**
     * 区服信息
     */
    public String zoneId;

    /**
     * 区服名称
     */
    public String zoneName;

    /**
     * 服务器id
     */
    public String terminalId;

    /**
     * 支付回调的透传字段
     */
    public String extraData;

    /**
     * 金币比例
     */
    public int ratio = 1;

    /**
     * 应用名称
     */
    public String appName;

    /**
     * 购买物品编号
     */
    public String productId;

    /**
     * 购买的商品的数量
     */
    public int count;

    /**
     * 商品/计费点的名称（不含数量）
     */
    public String productNameNoCount;

    public SuperMasterCpUserInfo getCpUserInfo() {
        return cpUserInfo;
    }

    /**
     * Keeps the given object by reference. That object carries its own zoneId and zoneName,
     * separate from the fields of the same names in this class, and setting one pair never updates
     * the other.
     */
    public void setCpUserInfo(SuperMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getDeveloperUrl() {
        return developerUrl;
    }

    public void setDeveloperUrl(String developerUrl) {
        this.developerUrl = developerUrl;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * This amount and the base class's amountInCurrency are set independently; neither is derived
     * from the other here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    /**
     * ratio starts at 1, so a fresh object returns 1 until setRatio or a direct write changes it;
     * zero or negative values are accepted as given.
     */
    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * count starts at 0 when never set. No code here multiplies it into amount or ties it to
     * productName.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * productNameNoCount and productName are set separately; neither is built from the other.
     */
    public String getProductNameNoCount() {
        return productNameNoCount;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    /**
     * Prints only this class's fields; the base class's privateInfo, amountInCurrency and
     * jsonObject are left out, and cpUserInfo is printed through its own toString.
     */
    @Override
    public String toString() {
        // cpUserInfo may be unset; if it is null, "null" is printed.
        return "SuperMasterCpPayInfo{" +
                "cpUserInfo=" + cpUserInfo +
                ", developerUrl='" + developerUrl + '\'' +
                ", amount='" + amount + '\'' +
                ", productName='" + productName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", extraData='" + extraData + '\'' +
                ", ratio=" + ratio +
                ", appName='" + appName + '\'' +
                ", productId='" + productId + '\'' +
                ", count=" + count +
                ", productNameNoCount='" + productNameNoCount + '\'' +
                '}';
    }
}
