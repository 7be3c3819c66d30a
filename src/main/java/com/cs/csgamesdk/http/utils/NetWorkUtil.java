/*
 * Every method reads the active network from ConnectivityManager through getActiveNetworkInfo,
 * which yields null when that service or an active network is missing. isConnected and
 * getNetworkType turn that network into a flag or a label, and checkNetworkTip uses isConnected to
 * pick between its two toast texts.
 */
package com.cs.csgamesdk.http.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.Toast;

/**
 * Network state: whether the device is online, the kind of network, and the tip shown when a
 * request got no answer.
 */
public class NetWorkUtil {

    /**
     * False both when there is no active network and when one exists but is not yet connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "2G", "3G", "4G", "5G" or "MOBILE" for another mobile kind; "" when offline.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any other connected type, such as Ethernet, falls here and gives "", the same as
        // offline, so an empty result does not prove the device is offline.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // A subtype not listed above, for example NETWORK_TYPE_UNKNOWN, gives "MOBILE".
            default:
                return "MOBILE";
        }
    }

    /**
     * Tells the user why a request got no answer: no network, or a network that did not answer.
     */
    public static void checkNetworkTip(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The text is picked on the calling thread and only the toast is posted to the UI thread,
        // so this may be called from a worker thread's callback.
        final String tip = isConnected(activity) ? "网络请求失败，请稍后重试" : "网络连接不可用，请检查网络设置";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
