/*
 * Gathers device and app facts for requests. getpublicData builds a fresh string map of client
 * type, model, brand, OS release, Android ID, a unique id from UniqueIDUtil, package name and
 * version. Version name and code share one package lookup that falls back to an empty string or 0.
 * The remaining methods are standalone helpers for the clipboard, the app label and manifest
 * meta-data values.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备与应用信息；getpublicData 是每个平台请求都合并进去的公共参数
 */
public class DevicesUtil {

    /**
     * 公共参数：设备 (含本机唯一 id)、系统与应用版本
     */
    public static Map<String, String> getpublicData(Context context) {
        // Each call builds a new map, which callers may extend with their own request keys.
        Map<String, String> data = new HashMap<String, String>();
        data.put("client", "android");
        data.put("device_model", Build.MODEL);
        data.put("device_brand", Build.BRAND);
        data.put("device_os", "Android " + Build.VERSION.RELEASE);
        data.put("android_id", getAndroidId(context));
        String uniqueId = UniqueIDUtil.getUniqueId(context);
        // UniqueIDUtil may return null; that is stored as an empty string so the key still has a
        // value.
        data.put("unique_id", uniqueId == null ? "" : uniqueId);
        data.put("package_name", context.getPackageName());
        data.put("app_version_name", getVersionName(context));
        // Stored as a decimal string, or "0" when the package info cannot be read.
        data.put("app_version_code", String.valueOf(getVersionCode(context)));
        return data;
    }

    private static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, which becomes an empty string.
        return id == null ? "" : id;
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the text is not copied and no error is raised. 'text' is
        // only the clip's label.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is normally found; null here makes both version getters fall
            // back.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // versionCode is the deprecated int field, hence the suppression. Returns 0 when there is
        // no package info.
        return info == null ? 0 : info.versionCode;
    }

    public static String getPackgeName(Activity activity) {
        return activity.getPackageName();
    }

    /**
     * 打包时写入清单 meta-data 的配置值；没有时返回空串
     */
    public static String loadGradleConfig(Context context, String key) {
        try {
            // GET_META_DATA is required; without it, metaData is null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return "";
            }
            Object value = metaData.get(key);
            // Values of any type are turned into text, e.g. an integer entry 1001 gives '1001'. A
            // missing bundle, key or package gives an empty string.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
