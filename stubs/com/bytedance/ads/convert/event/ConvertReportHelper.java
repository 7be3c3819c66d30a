/*
 * Stand-in for the ad-conversion SDK's event reports (com.bytedance.ads.convert, a vendor AAR no
 * registry serves). There is no ad network to send to: each event goes to the log through
 * BDConvert when logging is enabled.
 */
package com.bytedance.ads.convert.event;

import com.bytedance.ads.convert.BDConvert;

import org.json.JSONObject;

public class ConvertReportHelper {

    public static void onEventV3(String event, JSONObject params) {
        BDConvert.INSTANCE.log(event + " " + params);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        BDConvert.INSTANCE.log("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        BDConvert.INSTANCE.log("purchase " + type + " " + name + " " + id + " x" + num + " " + channel
                + " " + amount + currency + " " + isSuccess);
    }
}
