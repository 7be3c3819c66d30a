/*
 * Gives named, typed getters and setters for a few boolean settings and a dialog width. Each is a
 * one-line pass-through to SharedPreferenceUtil with a fixed key, so the store used follows
 * SharedPreferenceUtil.userMMKV at the moment of each call.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Describe: 获取平台  sp配置参数
 */

public class SpConfig {

    /**
     * 登录框是否选中《用户服务协议》 《隐私政策》
     *
     * @param context
     * @param isLoginAgree
     */
    public static void storeLoginProtocolState(Context context, boolean isLoginAgree) {
        // Saves are asynchronous, so getLoginProtocolState called right afterwards may still see
        // the previous value.
        SharedPreferenceUtil.savePreference(context, "login_protocol_check_state", isLoginAgree);
    }

    /**
     * 登录框是否选中《用户服务协议》 《隐私政策》
     *
     * @param context
     * @return
     */
    public static boolean getLoginProtocolState(Context context) {
        // Returns false when the key was never saved, and the cast unboxes the Boolean result.
        return (boolean) SharedPreferenceUtil.getPreference(context, "login_protocol_check_state", false);
    }

    /**
     * 默认是否选中《用户服务协议》 《隐私政策》
     *
     * @param context
     * @param isLoginAgree
     */
    public static void storeProtocolState(Context context, boolean isLoginAgree) {
        // Uses the same protocol_check_state key that SharedPreferenceUtil.getProtocolState reads,
        // so the two classes share this setting.
        SharedPreferenceUtil.savePreference(context, "protocol_check_state", isLoginAgree);
    }

    /**
     * 默认是否选中《用户服务协议》 《隐私政策》
     *
     * @param context
     * @return
     */
    public static boolean getProtocolState(Context context) {
        return (boolean) SharedPreferenceUtil.getPreference(context, "protocol_check_state", false);
    }


    /**
     * 是否已经同意《用户服务协议》 《隐私政策》
     *
     * @param context
     * @param isAgree
     */
    public static void storeProtocolPop(Context context, boolean isAgree) {
        SharedPreferenceUtil.savePreference(context, "cs_agree_guide", isAgree);
    }

    /**
     * 是否已经同意《用户服务协议》 《隐私政策》
     *
     * @param context
     * @return
     */
    public static boolean getProtocolPop(Context context) {
        // Separate key from the two checkbox states above, so agreeing here does not change them.
        return (boolean) SharedPreferenceUtil.getPreference(context, "cs_agree_guide", false);
    }


    public static boolean getOneKeyLogin(Context context) {
        return (boolean) SharedPreferenceUtil.getPreference(context, "cs_onekeylogin", false);
    }

    public static void storeOneKeyLogin(Context context, boolean isSectet) {
        SharedPreferenceUtil.savePreference(context, "cs_onekeylogin", isSectet);
    }

    /**
     * 存储弹框宽度
     * @param context
     * @param dialogWidth
     */
    public static void storeDialogWidth(Context context, int dialogWidth) {
        SharedPreferenceUtil.savePreference(context, "dialog_width", dialogWidth);
    }

    /**
     * 得到弹框宽度
     * @param context
     * @return
     */
    public static int getDialogWidth(Context context) {
        // The Integer default 0 makes getPreference read with getInt, so an unset width comes back
        // as 0.
        return (int) SharedPreferenceUtil.getPreference(context, "dialog_width", 0);
    }
}
