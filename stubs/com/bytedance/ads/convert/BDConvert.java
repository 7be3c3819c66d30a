/*
 * Stand-in for the ad-conversion SDK's entry point (com.bytedance.ads.convert, a vendor AAR no
 * registry serves; it sends launch and conversion events to the ad network). Here there is no ad
 * network: init keeps the config, and events are only written to the log when it is enabled.
 */
package com.bytedance.ads.convert;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.ads.convert.config.BDConvertConfig;

public enum BDConvert {
    INSTANCE;

    private BDConvertConfig config;

    public void init(Context context, BDConvertConfig config, Activity activity) {
        this.config = config;
        log("init");
    }

    public void sendLaunchEvent(Context context) {
        log("launch");
    }

    public void log(String event) {
        if (config != null && config.isEnableLog()) {
            Log.d("BDConvert", event);
        }
    }
}
