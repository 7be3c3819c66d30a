/*
 * Stand-in for the Android_CN_OAID library's lookup (com.github.gzuliyujiang.oaid, not served by
 * the registries this build uses; it asks the phone maker's identifier service for the OAID). The
 * host here has no such service, so the lookup ends in onOAIDGetError, as on a device without it.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID service not available on this device"));
    }
}
