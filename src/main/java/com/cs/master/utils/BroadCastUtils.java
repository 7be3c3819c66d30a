package com.cs.master.utils;

import android.app.Activity;
import android.content.Intent;

import com.cs.master.contacts.Constant;

/**
 * Sends Constant.CS_MASTER_BROADCAST, on which the SDK's own pay page (CSMasterWebviewActivity)
 * closes, when the game's activity goes.
 */
public class BroadCastUtils {

    public static void destoryBroadcast(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(Constant.CS_MASTER_BROADCAST);
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }
}
