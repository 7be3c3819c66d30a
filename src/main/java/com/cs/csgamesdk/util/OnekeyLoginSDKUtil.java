/*
 * Decides whether the carrier one-key phone login is enabled, starts and pre-fetches it, and
 * drives its authorization page. `init` reads the stored switch into the shared `OPEN` flag, which
 * `getPhoneInfo` checks, so `init` has to run first. `openLoginActivity` resolves the agreement
 * URLs and opens the page; its callbacks either log in with the returned token or send the user to
 * the SDK's mobile, account or register dialogs. `getProperties` separately reads and decrypts one
 * key from the bundled `sdk.properties` asset.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.LoginOfMobileDialog;
import com.cs.csgamesdk.widget.ProgressDialog;
import com.cs.csgamesdk.widget.RegisterDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class OnekeyLoginSDKUtil {

    /**
     * Shared by all calls; each `openLoginActivity` replaces it, and the auth-page status callback
     * dismisses whichever instance is current.
     */
    private static ProgressDialog progressDialog;

    /**
     * Stays false until `init` finds the feature not switched off; it gates `getPhoneInfo` but not
     * `openLoginActivity`.
     */
    public static boolean OPEN = false;

    public static void init(Context context) {
        // A stored "1" turns the feature off; a missing preference defaults to "0", which leaves
        // it on.
        String stat = (String) SharedPreferenceUtil.getPreference(context, "quick_mobile_close", "0");
        if (stat.equals("1")) {
            Log.e("stat", "Shanyan close ");
            OPEN = false;
            return;
        }
        Log.e("stat", "Shanyan init open");
        OPEN = true;
        String appid = "YOUR_APP_ID";
        // The init outcome is only reported as event 1003, with the message URL-encoded; nothing
        // here waits for it.
        OneKeyUtil.init(context, appid, false, new OneKeyInitCallBack() {

            @Override
            public void onInit(int code, String result) {
                Map<String, Object> param = new HashMap<>();
                param.put("resultCode", code);
                param.put("message", URLEncoder.encode(result));
                ReportCenterManager.getInstance().reportEvent(new EventItem(1003, "onkey_init", 0, "", "", true), param);
            }
        });
    }

    public static void getPhoneInfo(final Context context) {
        if (!OPEN) {
            return;
        }
        OneKeyUtil.getPhoneInfo(new GetPhoneCallBack() {

            @Override
            public void GetPhoneCallBack(int code, String result) {
                Log.e("VVV", "预取号： code==" + code + "   result==" + result);
                Map<String, Object> param = new HashMap<>();
                param.put("resultCode", code);
                param.put("message", URLEncoder.encode(result));
                ReportCenterManager.getInstance().reportEvent(new EventItem(1002, "getPhone", 0, "", "", true), param);
                // Stores true only when the pre-fetch returns code 1022; any other code stores
                // false.
                SharedPreferenceUtil.savePreference(context, "cs_has_sim", 1022 == code);
            }
        });
    }


    public static void openLoginActivity(final Context context, final CSCallback<LoginResponse> mCallback) {

        // Shown before the page is requested and dismissed only in `getOpenLoginAuthStatus`, on
        // both its success and failure branches.
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        progressDialog.setProgressDialogTitle("加载中...");
        // 注册用户名可见状态
        boolean lrs = CommonUtil.getCloseUserNameRegisrUI(context);

        String yhxyurl = "";

        // A missing or empty stored URL falls back to the built-in default; the privacy URL below
        // follows the same rule.
        if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(context, "register_agreement_url", ""))) {
            yhxyurl = (String) SharedPreferenceUtil.getPreference(context, "register_agreement_url", "");

        } else {
            yhxyurl = "https://www.gameportal.example/yhxy.html";
        }

        String ysxyurl;
        if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(context, "privacy_agreement_url", ""))) {
            ysxyurl = (String) SharedPreferenceUtil.getPreference(context, "privacy_agreement_url", "");
        } else {
            ysxyurl = "https://www.gameportal.example/ysxy.html";
        }
        // The privacy URL is passed before the user-agreement URL. The stored protocol state
        // pre-sets the agreement checkbox, and `lrs` controls whether username registration is
        // offered.
        OneKeyUtil.openLoginActivity(context, context.getResources().getString(ResourceUtil.getStringId(context, "sdk_plat_name")), ysxyurl, yhxyurl, SpConfig.getProtocolState(context), lrs, false, new OneKeyLoginCallBack() {

            @Override
            public void onCheck(boolean are) {
                // Persists the checkbox state so that the next launch starts with the same choice.
                SpConfig.storeProtocolState(context, are);

            }

            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Code 1000 means the page opened. Any other code falls straight back to the
                // manual mobile-number dialog with the same callback.
                if (1000 == code) {
                    Log.e("VVV", "拉起授权页成功： _code==" + code + "   _result==" + result);

                    ReportCenterManager.getInstance().reportEvent(new EventItem(422, "login_popup", 0, "", "一键登录", true), null);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } else {
                    Log.e("VVV", "拉起授权页失败： _code==" + code + "   _result==" + result);
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    // 去直接输入手机登录页面
                    LoginOfMobileDialog loginOfMobileDialog = new LoginOfMobileDialog(LanvoLorSDK.mContext);
                    loginOfMobileDialog.setCallback(mCallback);
                    loginOfMobileDialog.show();
                }

            }

            @Override
            public void onOtherClick() {
                LoginOfMobileDialog loginOfMobileDialog = new LoginOfMobileDialog(LanvoLorSDK.mContext);
                loginOfMobileDialog.setCallback(mCallback);
                loginOfMobileDialog.show();

            }

            @Override
            public void onLoginClick() {

                LoginDialog loginDialog = new LoginDialog(LanvoLorSDK.mContext);
                loginDialog.setCallback(mCallback);

                loginDialog.show();

            }

            @Override
            public void onRegistClick() {
                RegisterDialog registerDialog = new RegisterDialog(LanvoLorSDK.mContext);
                registerDialog.setCallback(mCallback);
                registerDialog.show();


            }

            @Override
            public void onKefuClick() {
                Intent intent = new Intent(context, CSServerActivity.class);

                context.startActivity(intent);

            }

            @Override
            public void onWechatClick() {
                // 微信登录的上报
                Map<String, Object> ext = new HashMap<>();
                ext.put("nickname", "");
                ext.put("login_type", "微信登录");
                ext.put("phone", "");
                // Only reports the click; the shown code starts no WeChat login here.
                ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "微信登录", true), ext);

            }

            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Without a network, the user gets a toast and even a code of 1000 takes the
                // fallback branch.
                boolean connected = NetWorkUtil.isConnected(context);
                if (!connected) {
                    Toast.makeText(context, "网络连接失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                if (1000 == code && connected) {
                    // result carries the login token, so only the code is logged
                    Log.e("VVV", "用户点击登录获取token成功： _code==" + code);

                    String token = "";
                    // The token is the `token` field of the JSON result. If parsing fails, the
                    // exception is printed and login goes ahead with the initial empty token.
                    try {
                        JSONObject json = new JSONObject(result);
                        token = json.optString("token");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 一键登录的上报
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("nickname", "");
                    ext.put("login_type", "一键授权");
                    ext.put("phone", "");
                    ReportCenterManager.getInstance().reportEvent(new EventItem(423, "login_click", 0, "", "手机一键登录", true), ext);

                    LoginDialog loginDialog = new LoginDialog(LanvoLorSDK.mContext);
                    loginDialog.setCallback(mCallback);
                    loginDialog.setIsJiYanOneKeyLogin(true);
                    // Hands the token to `LoginDialog`, flagged as a one-key login, so that the
                    // dialog performs the server login and reports through `mCallback`.
                    loginDialog.login(LanvoLorSDK.mContext, "", token, false);
                } else {
                    // Covers both non-1000 codes and missing connectivity.
                    OnekeyLoginSDKUtil.toMobilePhoneLogin(LanvoLorSDK.mContext, mCallback);
                    Log.e("VVV", "用户点击授权页返回： _code==" + code + "   _result==" + result);
                }
                Log.e("VVV", "用户点击登录获取token失败： _code==" + code);
            }
        });

        // Reported on every call, once the open request has been made, whatever the outcome.
        ReportCenterManager.getInstance().reportEvent(new EventItem(391, "mobile_authority_window", 0, "", "", true), null);

    }

    private static void toMobilePhoneLogin(Context context, CSCallback<LoginResponse> mCallback) {
        // 判断是否关闭手机自动注册
        boolean capr = "1".equals(DevicesUtil.loadGradleConfig(context, "capr"));
        if (capr) {
            LoginOfMobileDialog loginOfMobileDialog = new LoginOfMobileDialog(LanvoLorSDK.mContext);
            loginOfMobileDialog.setCallback(mCallback);
            loginOfMobileDialog.show();
        } else {
            RegisterDialog registerDialog = new RegisterDialog(LanvoLorSDK.mContext);
            registerDialog.setCallback(mCallback);
            registerDialog.show();
        }
    }


    /**
     * Returns null when the asset cannot be opened or read, or when the key is missing or blank.
     * Otherwise it returns the trimmed value run through `DecryptUtil.decrypt`.
     */
    public static String getProperties(Context context, String keyName) {
        Properties pro = new Properties();
        try {
            //获取assets资源管理器
            AssetManager assetMg = context.getAssets();
            //通过管理器打开文件并读取
            InputStream is = assetMg.open("sdk.properties");
            pro.load(is);
            is.close();
        } catch (IOException e) {
            return null;
        }
        if (TextUtils.isEmpty(pro.getProperty(keyName, "").trim())) {
            return null;
        }

        String val = DecryptUtil.decrypt(pro.getProperty(keyName, "").trim());
        return val;
    }

}
