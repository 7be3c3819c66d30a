/*
 * Stand-in for the Android_CN_OAID library's cached lookup (com.github.gzuliyujiang.oaid, not
 * served by the registries this build uses). It answers the OAID an earlier lookup found; on this
 * host none is ever found, so the answer is "".
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceIdentifier {

    public static String getOAID(Context context) {
        return "";
    }
}
