package com.cs.csgamesdk.sdk;

import android.content.Context;

import com.cs.csgamesdk.http.utils.AppUtil;

/**
 * Promotion attribution of this install, sent with a registration: the channel (referer_ex) and the
 * ad parameter, both from the host app's manifest meta-data ("" when absent).
 */
public class StatisticsManager {

    public static String getReferer(Context context) {
        return AppUtil.getMetaValue(context, Constants.CHANNEL);
    }

    public static String getAdParam(Context context) {
        return AppUtil.getMetaValue(context, Constants.AD_PARAM);
    }
}
