/*
 * Builds one parameter map and posts it. The install-time report is skipped once a server answer
 * has cleared the flag. Login reports are sent on every call and never touch that flag.
 */
package com.cs.master.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.contacts.Constant;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * The activation report (URL_ACTIVE_GAME, do=active). After the permission step it is sent once
 * per install (AppPreference needActivation, cleared when the server answers); after a login it
 * is sent each time with the player's name and id. Signed like the enter-data report:
 * MD5(key + game + imei + referer + time).
 */
public class DataAnalysis {

    /**
     * Placed first in the string that the sign hashes.
     */
    private static final String KEY = "YOUR_SIGN_KEY";

    public static void initActivation(final Context context, String channel, final boolean fromLogin) {
        if (context == null) return;
        final AppPreference preference = AppPreference.getInstance(context);
        // Login reports bypass the flag; an install report is sent only while needActivation is
        // still set.
        if (!fromLogin && !preference.isNeedActivation()) {
            LogUtil.i("initActivation: already activated");
            return;
        }
        Map<String, Object> params = build(context, channel, fromLogin);
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_ACTIVE_GAME, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                LogUtil.i("initActivation response:" + response);
                // Only the install report clears the flag, so one that ends in onCancel is sent
                // again on the next call.
                if (!fromLogin) {
                    preference.putBoolean("needActivation", false);
                }
            }

            @Override
            public void onCancel() {
                LogUtil.e("initActivation failed");
            }
        });
    }

    static Map<String, Object> build(Context context, String channel, boolean fromLogin) {
        String imei = DevicesUtil.getIMEI(context);
        if (TextUtils.isEmpty(imei)) {
            // With no IMEI (permission not granted, or Android 10 and later), the unique id is
            // used instead, both as device_imei and inside the sign.
            imei = CSUniqueIDUtil.getUniqueId(context);
        }
        String game = ConfigUtil.getAppgameAppId(context);
        String referer = ConfigUtil.getChannelId(context);
        // Unix seconds. This one string goes into both time and the sign, so the two always match.
        String time = String.valueOf(System.currentTimeMillis() / 1000);

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("do", "active");
        map.put("game", game);
        map.put("channel", channel == null ? "" : channel);
        // is_login tells the server which of the two report kinds this is.
        map.put("is_login", fromLogin ? "1" : "0");
        if (fromLogin) {
            map.put("username", CSMasterUtil.getLastUserName(context));
            map.put("user_id", CSMasterUtil.getLastUserId(context));
        }
        map.put("time", time);
        // Pieces are joined with no separator in this order. For example, game "100", referer "7"
        // and time "1000" hash KEY + "100" + imei + "7" + "1000".
        map.put("sign", MD5.getMD5(KEY + game + imei + referer + time));
        map.put("platform", "3");
        map.put("device_imei", imei);
        map.put("device_oaid", DevicesUtil.getOaid());
        map.put("androidid", DevicesUtil.getAndroidId(context));
        map.put("device_os", DevicesUtil.getSysVersion());
        map.put("device_model", DevicesUtil.getPhoneModel());
        map.put("device_network", DevicesUtil.buildNetworkState(context));
        map.put("referer", referer);
        map.put("sdk_version", Constant.SDK_VERSION);
        return map;
    }
}
