/*
 * Stand-in for the one-key carrier login SDK's entry point (com.chuanglan.shanyan_sdk, a vendor
 * library no registry serves; it asks the carrier for the SIM's number). Here there is no carrier:
 * the device has no SIM unless a test gives it one with setSimNumber. With a SIM, the auth page
 * (AuthPage) hands the token "sy_" + number on a login tap; the stand-in platform server's
 * one-key login accepts that token for that number.
 * Codes as the project reads them: 1022 init / number prefetch done, 1000 page shown / token
 * handed, 1023 failed (not initialised, no SIM), 1011 page closed by the user.
 */
package com.chuanglan.shanyan_sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.AuthPage;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final String TAG = "OneKeyLogin";
    private static OneKeyLoginManager instance;
    private static String simNumber;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private Context context;
    private boolean initialised;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private ActionListener actionListener;
    private Dialog authPage;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    /**
     * Test hook: the SIM's number (11 digits), or null for no SIM (the default).
     */
    public static void setSimNumber(String number) {
        simNumber = number;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * The vendor's own usage statistics; the stand-in sends none.
     */
    public void getMaEnable(boolean enable) {
    }

    public void init(Context context, String appId, final InitListener listener) {
        this.context = context;
        initialised = !TextUtils.isEmpty(appId);
        final int code = initialised ? 1022 : 1023;
        final String result = initialised ? "初始化成功" : "appId为空";
        log("init " + code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(code, result);
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final int code;
        final String result;
        if (!initialised) {
            code = 1023;
            result = "未初始化";
        } else if (simNumber == null) {
            code = 1023;
            result = "无SIM卡";
        } else {
            code = 1022;
            result = "预取号成功";
        }
        log("getPhoneInfo " + code);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(code, result);
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        this.portraitConfig = portrait;
        this.landscapeConfig = landscape;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void openLoginAuth(boolean showLoading, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        if (!initialised || simNumber == null || portraitConfig == null) {
            final String reason = !initialised ? "未初始化" : simNumber == null ? "无SIM卡" : "未设置授权页";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    openListener.getOpenLoginAuthStatus(1023, reason);
                }
            });
            return;
        }
        final String number = simNumber;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                ShanYanUIConfig config = landscape && landscapeConfig != null ? landscapeConfig : portraitConfig;
                String masked = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
                authPage = AuthPage.show(context, config, masked, new AuthPage.Callback() {
                    @Override
                    public void onLogin() {
                        finishAuthActivity();
                        loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"sy_" + number + "\"}");
                    }

                    @Override
                    public void onCancel() {
                        authPage = null;
                        loginListener.getOneKeyLoginStatus(1011, "用户取消");
                    }

                    @Override
                    public void onCheck(boolean checked) {
                        if (actionListener != null) {
                            actionListener.ActionListner(2, checked ? 1 : 0, checked ? "选中协议" : "未选中协议");
                        }
                    }
                });
                openListener.getOpenLoginAuthStatus(1000, "拉起授权页成功");
            }
        });
    }

    public void finishAuthActivity() {
        if (authPage != null) {
            Dialog page = authPage;
            authPage = null;
            page.dismiss();
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
