package com.belmenia.xmaster.utils;

import android.content.Context;
import android.os.Build;

import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.DeviceId;

/**
 * Device facts for SuperMasterDeviceInfo. None returns null, since that class filters each value
 * before its empty check.
 */
public class SuperDeviceUtil {

    /** The IMEI, or "" when it is withheld. */
    public static String getIMEI(Context context) {
        return DevicesUtil.getIMEI(context);
    }

    /** The ANDROID_ID, or a random UUID when it cannot be read. */
    public static String getDeviceUUID(Context context) {
        return DeviceId.getAndroidId(context);
    }

    public static String getMobileManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getMobileModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
