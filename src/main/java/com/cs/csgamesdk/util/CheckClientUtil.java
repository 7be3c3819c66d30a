/*
 * Checks whether a package is installed by asking PackageManager for its info. Three helpers apply
 * this check to fixed package names. Any lookup failure reads as not installed.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 第三方客户端是否已安装 (需要清单中的 queries)
 */
public class CheckClientUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra info because only the throw matters: a missing or hidden
            // package raises NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWxInstall(Context context) {
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQInstall(Context context) {
        return isAppInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean isAliPayInstalled(Context context) {
        return isAppInstalled(context, "com.eg.android.AlipayGphone");
    }
}
