/*
 * Checks whether the app ships a given asset, resource or manifest component, and loads an asset
 * as a Bitmap. Each check catches its lookup errors and returns false instead of throwing. The
 * bitmap loader returns null instead of throwing.
 */
package com.lib.csmaster.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ResApkUtil {

    /**
     * 从Assets文件下面中获取Bitmap对象
     */
    public static Bitmap getBitmapFromAssets(Context context, String path) {
        AssetManager am = context.getAssets();// AssetManager管理类
        InputStream is = null;
        Bitmap btp = null;
        // Returns null when the asset can't be opened or BitmapFactory can't decode it.
        try {
            is = am.open(path);
            btp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }

        return btp;
    }

    /**
     * 检查assets资源文件是否存在
     *
     * @param fileName assets资源文件名称
     */
    public static Boolean checkAssetsFileExist(Context context, String fileName) {
        AssetManager am = context.getAssets();// AssetManager管理类
        try {
            // Lists only the top level of assets and matches by substring: "logo" is found in
            // "logo.png" and also in "biglogo.jpg". Names inside subfolders are not searched.
            String[] names = am.list("");

            for (int i = 0; i < names.length; i++) {
                if (names[i].contains(fileName)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检查R文件是否存在
     *
     * @param key     比如： "string"
     */
    public static boolean getResourcesId(Context context, String key, String name) {
        final Resources res = context.getResources();
        // getIdentifier returns 0 when the app's package has no resource of type key with this
        // name; key "string" with name "app_name" looks up R.string.app_name.
        final int symbol_value_id = res.getIdentifier(name, key, context.getPackageName());
        return symbol_value_id == 0 ? false : true;
    }

    /**
     * 检查清单文件中是否存在Activity
     */
    public static boolean checkManifestActivity(Context packageContext, String activityName) {
        boolean ret = false;
        try {
            PackageManager pm = packageContext.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageContext.getPackageName(), PackageManager.GET_ACTIVITIES);

            ActivityInfo[] pais = pi.activities;
            for (ActivityInfo pai : pais) {
                // A substring match on the full class name, so "Login" matches
                // "com.lib.csmaster.ui.CSLoginActivity".
                if (pai.name.contains(activityName)) {
                    ret = true;
                    break;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * 检查Provider
     * @param className "com.squareup.picasso.PicassoProvider"
     */
    public static boolean checkManifestProvider(Context context, String className) {
        try {
            // The class must load in this process; if it doesn't, the exception branch returns
            // false before the manifest is consulted.
            Class classProvider = Class.forName(className);
            ComponentName componentName = new ComponentName(context, classProvider);
            ProviderInfo providerInfo = context.getPackageManager().getProviderInfo(componentName, 0);
            // Compares the declared provider name with className exactly.
            return providerInfo.name.equals(className);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkManifestService(Context context, String service) {
        ComponentName cn = null;
        ServiceInfo info = null;
        try {
            Class clazz = Class.forName(service);

            cn = new ComponentName(context, clazz);
            // getServiceInfo throws when the service isn't declared, and that case returns false,
            // as does a class that fails to load.
            info = context.getPackageManager().getServiceInfo(cn, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            return false;
        }
        return info != null;
    }
}
