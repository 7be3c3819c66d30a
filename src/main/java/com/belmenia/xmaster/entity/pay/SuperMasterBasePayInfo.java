/*
 * Holds the fields shared by payment info objects: a private-data string, an amount in local
 * currency kept as text, and the payment as a JSONObject. Each field is read and written through
 * plain getters and setters with no checks.
 */
package com.belmenia.xmaster.entity.pay;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 支付信息基类
 */
public class SuperMasterBasePayInfo implements Serializable {

    /**
     * 私有数据
     */
    private String privateInfo;

    /**
     * 本地货币金额
     */
    private String amountInCurrency;

    /**
     * 支付信息对应的json格式数据
     */
    private JSONObject jsonObject;


    public String getPrivateInfo() {
        return privateInfo;
    }

    public void setPrivateInfo(String privateInfo) {
        this.privateInfo = privateInfo;
    }

    public String getAmountInCurrency() {
        return amountInCurrency;
    }

    public void setAmountInCurrency(String amountInCurrency) {
        this.amountInCurrency = amountInCurrency;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * Stores the given reference as is, so later changes the caller makes to that JSONObject show
     * through getJsonObject.
     */
    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
