/*
 * Reads SDK settings from three places: the bundled sdk.properties asset, the application's
 * manifest meta-data, and the installed package's info. loadConfig and getReferer pass property
 * values through SuperDecryptUtil.decrypt, while getSwitchTip and the game name read raw values.
 * getChannelId prefers the referer property and otherwise derives the channel from the name of an
 * entry under META-INF in the installed APK. Each manifest accessor repeats the same lookup and
 * returns its fallback when the package cannot be found.
 */
package com.belmenia.xmaster.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.belmenia.xmaster.entity.SuperMasterSDKConfigInfo;
import com.belmenia.xmaster.utils.decrypt.SuperDecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SuperConfigUtil {
    /**
     * Error code 1 means the asset could not be opened and no values were read; 0 means it loaded.
     * Each requested key's value is trimmed and then decrypted, with a missing key passed as an
     * empty string.
     */
    public static SuperMasterSDKConfigInfo loadConfig(Context context, String[] keys) {
        SuperMasterSDKConfigInfo info = new SuperMasterSDKConfigInfo();
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("sdk.properties")) {
            p.load(in);
        } catch (IOException e) {
            info.setErrorCode(1);
            return info;
        }

        info.setErrorCode(0);
        for (String key : keys) {
            info.put(key, SuperDecryptUtil.decrypt(p.getProperty(key, "").trim()));
        }

        // Stored without decryption.
        info.setGameName(p.getProperty("game", ""));

        // A debug value of 0 in any case, or no value, leaves debug off. Anything else, such as 1,
        // enables it and also turns on LogUtil's production logging, which nothing here turns back
        // off.
        if ("0".equalsIgnoreCase(p.getProperty("debug", "0"))) {
            info.setProDebug(false);
        } else {
            LogUtil.setProLog(true);
            info.setProDebug(true);
        }
        return info;
    }


    /**
     * 获取游戏ID
     *
     * @param context
     * @return
     */
    public static String getAppgameAppId(Context context) {

        ApplicationInfo appInfo = null;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

        }
        // -1 only when the package lookup failed. Bundle.getInt yields 0 when the key is absent or
        // not an int, so 0 also means no id was found.
        if (appInfo == null) return "-1";
        Log.e("tag", "获取Manifest中的gameId==" + appInfo.metaData.getInt("APPGAME_APPID"));
        return String.valueOf(appInfo.metaData.getInt("APPGAME_APPID"));
    }

    /**
     * 获取SWP
     *
     * @param context
     * @return
     */
    public static String getSWP(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

        }
        // Same lookup and fallbacks as the game id, for the CS_SWP key.
        if (appInfo == null) return "-1";
        Log.e("tag", "获取Manifest中的CS_SWP==" + appInfo.metaData.getInt("CS_SWP"));
        return String.valueOf(appInfo.metaData.getInt("CS_SWP"));
    }


    /**
     * 获取游戏密钥
     *
     * @param context
     * @return
     */
    public static String getAppgameAppSecret(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

        }
        if (appInfo == null) return "-1";
        // Returns null when the key is absent, unlike the -1 used when the lookup fails.
        return appInfo.metaData.getString("APPGAME_SECRET");
    }

    public static String getAppgameCpsId(Context context) {
        String cps_id = null;
        String ret = "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA); //获取Application的MetaData
            // Uses get and toString so a value of any type works; for example, an integer 100
            // gives the text 100. An absent key or a failed lookup gives an empty string.
            if (info.metaData.get("CPS_ID") == null) return ret;
            cps_id = info.metaData.get("CPS_ID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (cps_id != null)
            return cps_id;
        else
            return ret;
    }


    /**
     * Both version getters go through getPackageInfo, which returns null when the lookup throws.
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    /**
     * Any exception yields an empty label.
     */
    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(
                    pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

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
     * 获取渠道码
     *
     * @param context
     * @return
     */
    public static String getChannel(Context context) {

        ApplicationInfo appInfo = null;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

        }
        if (appInfo == null) return "-1";
        return appInfo.metaData.getString("CHANNEL");
    }

    /**
     * Static and never reset, so an entry found by an earlier call is reused when a later scan
     * finds no match.
     */
    private static String ret;
    private static String channel;

    /**
     * 获取广告渠道：优先取sdk.properties中的referer，否则取APK中META-INF/mtchannel开头的文件名
     *
     * @param context
     * @return
     */
    public static String getChannelId(Context context) {
        // A non-empty decrypted referer wins and the APK is not scanned.
        String referer = getReferer(context);
        if (referer != null) {
            return referer;
        }

        // The installed APK is opened as a zip archive and scanned in entry order until the first
        // name starting with the key.
        String sourceDir = context.getApplicationInfo().sourceDir;
        Log.e("tag", "sourceDir:" + sourceDir);
        String key = "META-INF/mtchannel";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(key)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the archive is released whether or not the scan fails.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 取第一个下划线之后的全部内容作为渠道
        if (ret != null) {
            // Everything after the first underscore is the channel. For META-INF/mtchannel_abc_1,
            // split[0] is 18 characters long and substring(19) gives abc_1. A name with no
            // underscore, or only a trailing one, splits into one part and falls through to the
            // empty result.
            String[] split = ret.split("_");


            if (split != null && split.length >= 2) {

                channel = ret.substring(split[0].length() + 1);
                Log.e("tag", "广告渠道：" + channel);
                return ret.substring(split[0].length() + 1);
            }


        }

        // Empty when no referer is set and no usable entry was found.
        return "";
    }

    /**
     * Null when the asset cannot be read or the decrypted referer is empty, which tells
     * getChannelId to scan the APK.
     */
    private static String getReferer(Context context) {
        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("sdk.properties")) {
            p.load(in);
        } catch (IOException e) {
            return null;
        }

        String s = SuperDecryptUtil.decrypt(p.getProperty("referer", "").trim());
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        return s;
    }

    // 切换是否提醒
    public static String getSwitchTip(Context context) {

        // Null when the asset cannot be read, and empty when the cs_swl key is absent; the value
        // is not decrypted.
        String tip = null;

        Properties p = new Properties();
        try (InputStream in = context.getAssets().open("sdk.properties")) {
            p.load(in);
            tip = p.getProperty("cs_swl", "");
        } catch (IOException e) {
            Log.e("tag", "找不到sdk.properties配置文件");
        }

        return tip;
    }

    /**
     * 从Manifest.xml中获取boolean类型的meta-data，默认返回defaultVale
     */
    public static boolean getMetaValue(Context context, String mateName, boolean defaultVale) {

        // The default covers both a failed package lookup and an absent key.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

        }
        if (appInfo == null) return defaultVale;
        Log.e("tag", "获取Manifest中的" + mateName + "==" + appInfo.metaData.getBoolean(mateName, defaultVale));
        return appInfo.metaData.getBoolean(mateName, defaultVale);
    }


    /**
     * 从Manifest.xml中获取String类型的meta-data 默认""
     */
    public static String getMETADATA(Context context, String mateName) {
        // Empty string for a failed lookup or an absent key.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

        }
        if (appInfo == null) return "";
        String value = appInfo.metaData.getString(mateName, "");
        Log.e("tag", "获取Manifest中的" + mateName + "==" + value);
        return value;
    }

    /**
     * 从Manifest.xml中获取int类型的meta-data
     */
    public static int getMETADATA(Context context, String mateName, int defaultValue) {


        // Same lookup as the boolean form, returning defaultValue for a failed lookup or an absent
        // key.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);

        } catch (PackageManager.NameNotFoundException e) {

        }
        if (appInfo == null) return defaultValue;
        int value = appInfo.metaData.getInt(mateName, defaultValue);
        Log.e("tag", "获取Manifest中的" + mateName + "==" + value);
        return value;
    }


}
