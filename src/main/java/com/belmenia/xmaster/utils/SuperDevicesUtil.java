package com.belmenia.xmaster.utils;

import android.content.Context;

import com.cs.master.utils.DevicesUtil;

/**
 * Device facts for the log report, as the CS layer's DevicesUtil gives them.
 */
public class SuperDevicesUtil {

    public static String getPhoneModel() {
        return DevicesUtil.getPhoneModel();
    }

    public static String getDisplay(Context context) {
        return DevicesUtil.getDisplay(context);
    }

    /** 1 移动, 2 联通, 3 电信, 0 none or other. */
    public static int getCarrierType(Context context) {
        return DevicesUtil.getCarrierType(context);
    }

    public static String buildNetworkState(Context context) {
        return DevicesUtil.buildNetworkState(context);
    }

    public static String getIMEI(Context context) {
        return DevicesUtil.getIMEI(context);
    }

    public static String getSysVersion() {
        return DevicesUtil.getSysVersion();
    }
}
