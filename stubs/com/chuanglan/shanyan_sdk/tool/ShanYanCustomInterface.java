/*
 * Stand-in for the one-key carrier login SDK's click callback of a custom view on the auth page
 * (com.chuanglan.shanyan_sdk, a vendor library no registry serves). The project passes null.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
