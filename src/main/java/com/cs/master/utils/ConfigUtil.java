/*
 * Reads SDK settings from the sdk.properties asset, and app values from the manifest meta-data and
 * PackageManager. Several getters keep their result in static fields after a lookup that passes
 * their cache test, so later calls skip the system calls. The tests differ (non-empty, above 0,
 * above 1, or a "none" marker), and a value that fails its test is looked up again on every call.
 * Property values named by the caller, and the referer value, pass through DecryptUtil before use.
 */
package com.cs.master.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.utils.decrypt.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件读取
 */

public class ConfigUtil {

    /**
     * Property key for the switch tip that getSwitchTip reads.
     */
    private static String CS_SWL = "cs_swl";

    private static String versionName;
    private static int versionCode;
    private static String appName = "";
    private static int appGameId = -1;
    private static String channelId = "";
    private static String ret;
    private static String channel;
    /**
     * null means not read yet. The string "none" marks that the property was absent, empty or
     * unreadable, so getSwitchTip returns "" without reopening the asset.
     */
    private static String switchTip = null;

    /**
     * 加载sdk配置文件
     */
    public static CSMasterSDKConfigInfo loadConfig(Context context, String[] keys) {
        CSMasterSDKConfigInfo sdkInfo = new CSMasterSDKConfigInfo();
        Properties pro = new Properties();
        InputStream is = null;
        try {
            is = context.getAssets().open("sdk.properties");
            pro.load(is);
        } catch (IOException e) {
            // Error code 1 means the asset could not be opened or parsed, and the caller gets an
            // info object with no keys filled.
            sdkInfo.setErrorCode(1);
            return sdkInfo;
        } finally {
            if (is != null) {
                try { is.close(); } catch (IOException ignored) { }
            }
        }
        sdkInfo.setErrorCode(0);
        // Every requested key is filled even when it is absent: the raw value defaults to "" and
        // is trimmed before DecryptUtil.decrypt receives it along with its key.
        for(String key:keys){
            String value = DecryptUtil.decrypt(key, pro.getProperty(key, "").trim());
            sdkInfo.put(key,value);
        }
        sdkInfo.setGameName(pro.getProperty("game",""));
        String isDebug = pro.getProperty("debug","0");
        // Any debug value other than "0", ignoring case, turns on property logging. For example,
        // debug=1 or debug=true both enable it, and a missing key reads as "0".
        if(!"0".equalsIgnoreCase(isDebug)){
            LogUtil.setProLog(true);
            sdkInfo.setProDebug(true);
        } else {
            sdkInfo.setProDebug(false);
        }
        return sdkInfo;
    }

    /**
     * 获取APPGAME的appid
     * @return appid
     */
    public static String getAppgameAppId(Context context){
        // Only values above 1 are cached, so the -1 default for a missing APPGAME_APPID, or a
        // value of 1, is looked up again on each call.
        if(appGameId > 1){
            return String.valueOf(appGameId);
        } else {
            int appgameAppId = CSPermissionUtil.getMETADATA(context,"APPGAME_APPID",-1);
            appGameId = appgameAppId;
        }

        return String.valueOf(appGameId);
    }
    /**
     * 获取Manifest中指定key的SWP值
     * @return SWP值
     */
    public static String getSWP(Context context,String key){
        // -1 is the default passed in, so a missing key is returned as "-1".
        int csswp = CSPermissionUtil.getMETADATA(context,key,-1);
        Log.e("tag","获取Manifest中的CS_SWP=="+csswp);
        return String.valueOf(csswp);
    }

    /**
     * 获取APPGAME的SECRET
     * @return SECRET
     */
    public static String getAppgameAppSecret(Context context){
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        // "-1" signals only a failed package lookup. A missing APPGAME_SECRET entry yields what
        // Bundle.getString gives for an absent key, which is null.
        if (info == null) {
            return "-1";
        } else {
            String msg = info.metaData.getString("APPGAME_SECRET");
            return msg;
        }
    }

    /**
     * 获取APPGAME cps统计的ID
     * @param context
     * @return cps ID
     */
    public static String getAppgameCpsId(Context context){
        try {
            ApplicationInfo pinfo  = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // get() followed by toString() lets a numeric CPS_ID come back as text, so 1001 gives
            // "1001". An absent key gives "".
            if(pinfo.metaData.get("CPS_ID") == null){
                return "";
            } else {
                String channelNumber = pinfo.metaData.get("CPS_ID").toString();
                return channelNumber;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取版本名
     */
    public static String getVersionName(Context context) {
        if(!TextUtils.isEmpty(versionName)){
            return versionName;
        } else {
            versionName = getPackageInfo(context).versionName;
        }
        return versionName;
    }

    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Zero or below counts as unread, so PackageManager is queried until a positive code is
        // seen.
        if(versionCode > 0){
            return versionCode;
        } else {
            versionCode = getPackageInfo(context).versionCode;
        }
        return versionCode;
    }

    public static String getAppName(Context context) {
        // appName is cached only after the label has been read. On failure "" is returned and the
        // next call tries again.
        if(!TextUtils.isEmpty(appName)){
            return appName;
        } else {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;

            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0x80);

                appName = packageManager.getApplicationLabel(applicationInfo).toString();
                return appName;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return "";
    }

    /**
     * Returns null when the lookup throws, and the exception is only printed.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pi;
    }

    /**
     * 获取渠道
     * @param context
     * @return 返回渠道
     */
    public static String getChannel(Context context){
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }
        // As in getAppgameAppSecret, "-1" means the package lookup failed, not that CHANNEL is
        // missing.
        if (info == null) {
            return "-1";
        } else {
            String msg = info.metaData.getString("CHANNEL");
            return msg;
        }
    }

    public static String getChannelId(Context context) {
        // The value comes from the currentReferer preference and is cast to String. An empty value
        // is not kept, so each call reads the preference again until something is stored.
        if(!TextUtils.isEmpty(channelId)){
            return channelId;
        } else {
            Object objectId = SharedPreferenceUtil.getPreference(context,"currentReferer","");
            channelId = (String)objectId;
            return channelId;
        }
    }

    private static String getReferer(Context context) {
        Properties pro = new Properties();
        InputStream is;
        try {
            is = context.getAssets().open("sdk.properties");
            pro.load(is);
        } catch (IOException e) {
            return null;
        }
        // Uses the one-argument DecryptUtil.decrypt, unlike loadConfig. An empty decrypted value
        // maps to null, the same result as an unreadable asset.
        String value = DecryptUtil.decrypt(pro.getProperty("referer","").trim());
        if (TextUtils.isEmpty(value)) {
            return null;
        } else {
            return value;
        }
    }


    /**
     * 获取SWL的值
     * @param context
     * @return SWL的值，未配置时返回空字符串
     */
    public static String  getSwitchTip(Context context){
        if(!TextUtils.isEmpty(switchTip) && !"none".equals(switchTip)){
            return switchTip;
        }
        if("none".equals(switchTip)){
            return "";
        } else {
            Properties pro = new Properties();
            InputStream is = null;
            try {
                is = context.getAssets().open("sdk.properties");
                pro.load(is);
                switchTip = pro.getProperty(CS_SWL, "");
            } catch (IOException e) {
                Log.e("tag","找不到sdk.properties配置文件");
            } finally {
                if (is != null) {
                    try { is.close(); } catch (IOException ignored) { }
                }
            }

            // Example: on a first call with no cs_swl property, switchTip becomes "", is replaced
            // by "none", and "" is returned, and any later call stops at the "none" check above. A
            // failed asset read leaves switchTip null, which also ends as "none".
            if (TextUtils.isEmpty(switchTip)) {
                switchTip = "none";
            }
            if("none".equals(switchTip)){
                return "";
            }
            return switchTip;
        }
    }
}
