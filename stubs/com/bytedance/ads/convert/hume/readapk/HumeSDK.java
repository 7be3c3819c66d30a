/*
 * Stand-in for the ad-conversion SDK's channel reader (com.bytedance.ads.convert, a vendor AAR no
 * registry serves; it reads a channel the ad platform writes into the signed APK). This build's
 * package carries no such channel, so the answer is "".
 */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String getChannel(Context context) {
        return "";
    }
}
