/*
 * Success receives the parsed JSON reply; failure receives a short message.
 */
package com.cs.csgamesdk.util;

import org.json.JSONObject;

/**
 * HttpUtil.sendPostRequest 的结果
 */
public interface HttpCallbackListener {

    void callbackSuccess(JSONObject response);

    void callbackError(String error);
}
