/*
 * Assembles a parameter map for a login call. Each constructor takes the pkgmd5 and cat entries
 * out of the caller's map, serializes the rest to a JSON string, and records the game id, a device
 * id (falling back to a unique id when that is empty or fails), and OS, network and model details.
 * build() then combines these with config values and a fresh timestamp read at call time.
 */
package com.cs.master.entity.user;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.utils.CSMasterUtil;
import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.LogUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录参数对象
 */
public class CSMasterLoginChannel implements Serializable

{
    private static final long serialVersionUID = 1L;

    private String channel_data;
    private String channel_app_id = "";
    private String referer_param;
    private String uuid;
    private String ad_param;
    private final String platform = "3";
    /**
     * 渠道id编号
     */
    private String referer;

    private String data;
    private String gameId;
    private String imei;
    private String os;
    private String network;
    private String model;
    private String session;
    private String referer_ex;
    private Context mContext;
    private String pkgmd5;
    private String cat;

    /**
     * The map must be mutable whenever it holds pkgmd5 or cat, because those entries are removed
     * and the caller sees the smaller map afterwards; an absent key leaves an empty string, which
     * build() omits.
     */
    public CSMasterLoginChannel(Context context, String cp, Map<String, String> data1) {
        mContext = context;
        referer = cp;
        if (data1.containsKey("pkgmd5")) {
            this.pkgmd5 = data1.get("pkgmd5");
            data1.remove("pkgmd5");
        } else {
            this.pkgmd5 = "";
        }

        if (data1.containsKey("cat")) {
            this.cat = data1.get("cat");
            data1.remove("cat");
        } else {
            this.cat = "";
        }

        // Runs after the removals, so the JSON never contains pkgmd5 or cat; e.g. {cat=x, uid=7}
        // gives cat "x" and data {"uid":"7"}.
        data = getJsonToken(data1);

        gameId = ConfigUtil.getAppgameAppId(context);
        try {
            imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                imei = CSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            imei = CSUniqueIDUtil.getUniqueId(context);
        }


        os = DevicesUtil.getSysVersion();
        network = DevicesUtil.buildNetworkState(context);
        model = DevicesUtil.getPhoneModel();

        LogUtil.e("cp:" + referer);
        LogUtil.e("gameId:" + gameId);


    }

    /**
     * Same steps as the three-argument constructor, but also stores channel_app_id, which the
     * other leaves empty, and fills channel_data with a URL-encoded copy of the JSON, or the raw
     * JSON if encoding throws.
     */
    public CSMasterLoginChannel(Context context, String cp, Map<String, String> data1, String channel_app_id) {

        mContext = context;
        referer = cp;
        this.channel_app_id = channel_app_id;
        if (data1.containsKey("pkgmd5")) {
            this.pkgmd5 = data1.get("pkgmd5");
            data1.remove("pkgmd5");
        } else {
            this.pkgmd5 = "";
        }

        if (data1.containsKey("cat")) {
            this.cat = data1.get("cat");
            data1.remove("cat");
        } else {
            this.cat = "";
        }

        data = getJsonToken(data1);
        try {
            channel_data = URLEncoder.encode(getJsonToken(data1), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("login tag", "URLEncoder.encode Exception");
            channel_data = getJsonToken(data1);
        }
        gameId = ConfigUtil.getAppgameAppId(context);

        try {
            imei = DevicesUtil.getIMEI(context);
            if (TextUtils.isEmpty(imei)) {
                imei = CSUniqueIDUtil.getUniqueId(context);
            }
        } catch (Exception e) {
            imei = CSUniqueIDUtil.getUniqueId(context);
        }

        os = DevicesUtil.getSysVersion();
        network = DevicesUtil.buildNetworkState(context);
        model = DevicesUtil.getPhoneModel();

        LogUtil.e("cp:" + referer);
        LogUtil.e("gameId:" + gameId);


    }

    /**
     * Each call makes a new map; timestamp, OAID, android id, version values and channel id are
     * read again every time, while the other device values come from construction.
     */
    public Map<String, Object> build() {
        Map<String, Object> args = new HashMap<>();
        args.put("cp", referer);
        try {
            // Both keys get the same URL-encoded data string; if encoding throws, neither is put
            // and the rest of the map is still built.
            args.put("data", URLEncoder.encode(data, "utf-8"));
            args.put("channel_data", URLEncoder.encode(data, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        args.put("channel_app_id", channel_app_id);
        args.put("game_id", gameId);
        args.put("referer_param", "");
        args.put("uuid", "");
        args.put("ad_param", "");
        args.put("device_imei", imei);

        args.put("device_oaid", DevicesUtil.getOaid());
        args.put("device_os", os);
        args.put("device_network", network);
        args.put("device_model", model);
        // This key holds the configured channel id, not the constructor's cp argument, which goes
        // under cp instead.
        args.put("referer", ConfigUtil.getChannelId(mContext));
        args.put("timestamp", CSMasterUtil.getCurrentTimeStamp());
        args.put("sdk_version", "3.0.0");

        args.put("app_version_name", ConfigUtil.getVersionName(mContext));
        args.put("app_version_code", ConfigUtil.getVersionCode(mContext));
        args.put("package_name", mContext.getPackageName());
        args.put("androidid", DevicesUtil.getAndroidId(mContext));

        // Only when cp is exactly vivo: a non-empty ad_channel in the data JSON replaces the
        // referer; if that key is absent, getString throws and the configured channel id is put
        // again.
        if (!TextUtils.isEmpty(referer) && referer.equals("vivo")) {
            try {
                JSONObject dataJo = new JSONObject(data);
                String ad_channel_vivo = dataJo.getString("ad_channel");
                if (!TextUtils.isEmpty(ad_channel_vivo)) {
                    args.put("referer", ad_channel_vivo);
                }
            } catch (Exception e) {
                args.put("referer", ConfigUtil.getChannelId(mContext));
            }
        }
        args.put("platform", platform);
        args.put("session", "1");
        if (!TextUtils.isEmpty(pkgmd5)) {
            args.put("pkgmd5", pkgmd5);
        }
        if (!TextUtils.isEmpty(cat)) {
            args.put("cat", cat);
        }
        return args;
    }


    /**
     * Copies each entry into a JSONObject and returns its text; entries that put rejects are
     * skipped, and a null value leaves its key out.
     */
    private String getJsonToken(Map<String, String> jsonData) {
        JSONObject json = new JSONObject();
        String token;
        for (String key : jsonData.keySet()) {
            try {
                json.put(key, jsonData.get(key));
            } catch (JSONException e) {
                // 无法写入的键值直接跳过
            }
        }
        token = json.toString();
        return token;
    }


}
