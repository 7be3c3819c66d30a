package com.cs.csgamesdk.ui;

import android.content.Context;

import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.widget.floatview.CSActivityManager;

/**
 * Opens and closes the user centre that the float ball leads to: the native panel CSFloatDialog.
 * The H5 panel (CSFloatViewActivity) loads the page named by getSdkFloatViewIndex.
 */
public class CSFloatViewManage {

    private static CSFloatDialog floatDialog;

    public static String getSdkFloatViewIndex() {
        return Constant.BASE_ULRS[0] + "h5/sdk/index";
    }

    public static void showFloatDialog(Context context) {
        closeFloatDialog();
        floatDialog = new CSFloatDialog(context);
        floatDialog.show();
    }

    public static void closeFloatDialog() {
        if (floatDialog != null && floatDialog.isShowing()) {
            floatDialog.dismiss();
        }
        floatDialog = null;
        CSActivityManager.getInstance().finishAll();
    }
}
