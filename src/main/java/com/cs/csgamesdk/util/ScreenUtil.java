package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * 屏幕尺寸：与 CommonUtil 同一实现 (宽高为 dp)
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtil.getScreenHeight(context);
    }
}
