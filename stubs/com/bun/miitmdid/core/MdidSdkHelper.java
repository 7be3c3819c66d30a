/*
 * Stand-in for the MSA device-identifier SDK's entry point (com.bun.miitmdid, a vendor AAR no
 * registry serves; it asks the phone maker's identifier service for the OAID). The host here has
 * no such service, so the answer is always "not supported" with an empty OAID, as on a device
 * without it.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public String getOAID() {
                return "";
            }
        });
    }
}
