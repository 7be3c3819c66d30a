package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * 系统分享文字：channel "WX" 分享到微信，"QQ" 分享到 QQ，其他值弹出系统分享选择
 */
public class ShareUtils {

    public static void shareText(Context context, String channel, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        String appName = null;
        if ("WX".equalsIgnoreCase(channel)) {
            if (!CheckClientUtil.isWxInstall(context)) {
                CommonUtil.showMessage(context, "请安装微信后再试");
                return;
            }
            intent.setPackage("com.tencent.mm");
            appName = "微信";
        } else if ("QQ".equalsIgnoreCase(channel)) {
            if (!CheckClientUtil.isQQInstall(context)) {
                CommonUtil.showMessage(context, "请安装QQ后再试");
                return;
            }
            intent.setPackage("com.tencent.mobileqq");
            appName = "QQ";
        } else {
            intent = Intent.createChooser(intent, "分享到");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonUtil.showMessage(context, appName == null ? "没有可用的分享应用" : "请安装" + appName + "后再试");
        }
    }
}
