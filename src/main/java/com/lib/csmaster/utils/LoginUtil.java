/*
 * Logs in with a username and password through two chained POST requests and delivers the result
 * to a caller's callback. login2AppGame sends the credentials with device and app details. A V3
 * success passes its data object to getUserInfo, and a V1-style success passes the whole response.
 * getUserInfo posts that data to the verify endpoint and lets JsonParseUtil turn the reply into a
 * success or failure on the callback. A non-cancelable progress dialog covers each request and is
 * dismissed in that request's response and cancel handlers. The callback lives in a field that
 * each login2AppGame call overwrites, so two overlapping logins on one instance would both report
 * to the later callback.
 */
package com.lib.csmaster.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.CSMasterUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.JsonParseUtil;
import com.cs.master.utils.NetworkUtil;
import com.lib.csmaster.sdk.CSMasterSDK;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    /**
     * Used for toasts, dialogs, device data and config lookups, so it must be a context that can
     * host a dialog, such as an Activity.
     */
    private Context context;
    private CSMasterCallBack<CSMasterGotUserInfo> masterLoginCallBack;

    public LoginUtil(Context context) {
        this.context = context;
    }

    public void login2AppGame(final String username, final String password, final CSMasterCallBack<CSMasterGotUserInfo> masterLoginCallBack) {
        this.masterLoginCallBack = masterLoginCallBack;

        // Without a network this only shows a toast and returns: no dialog, no request and no
        // callback.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            return;
        }

        // Shown before the request is sent; both handlers below dismiss it before doing anything
        // else.
        final ProgressDialog progressDialog = showProgress("正在登陆..");
        Map<String, Object> params = new HashMap<>();

        params.put("do", "login");
        params.put("username", username);
        params.put("password", password);
        params.put("return_json", "1");
        params.put("platform", "3");
        params.put("device_imei", DevicesUtil.getIMEI(context));
        params.put("device_oaid", DevicesUtil.getOaid());
        params.put("device_model", DevicesUtil.getPhoneModel());
        params.put("device_os", DevicesUtil.getSysVersion());
        params.put("device_network", DevicesUtil.buildNetworkState(context));
        params.put("client", "android");
        params.put("referer", "sdk_test");
        // gid and game_id both carry the configured app id.
        params.put("gid", ConfigUtil.getAppgameAppId(context));
        params.put("referer_ex", "");
        params.put("ad_param", "");
        params.put("pkgmd5", "");
        params.put("cat", "");
        params.put("app_version_code", DevicesUtil.getVersionCode(context));
        params.put("app_version_name", DevicesUtil.getVersionName(context));
        params.put("timestamp", CSMasterUtil.getCurrentTimeStamp());
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        params.put("sdk_version", "3.0.0");
        params.put("package_name", context.getPackageName());


        //3.0.0新的登陆
        CSMasterAsyTask.newInstance().doPost(CSMasterHttp.V3_URL_TEST_LOGIN, params, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 for a missing key, so a reply without code falls through to
                    // the V1 check.
                    if (jsonObject.optInt("code") == 1) {
                        Log.e("tag", "V3模拟登录成功：");
                        JSONObject object = jsonObject.optJSONObject("data");
                        getUserInfo(object.toString());

                    } else if (jsonObject.has("status") && jsonObject.optInt("status") == 0) {//1.0的登录系统
                        Log.e("tag", "V1模拟登录成功：");
                        getUserInfo(jsonObject.toString());
                    } else {
                        // Any other reply only shows the server's msg as a toast; the callback is
                        // not called.
                        Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    Log.e("tag", "json解析失败：" + e.toString());
                    // A body that isn't valid JSON reports -100103 to the callback.
                    LoginUtil.this.masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
                }
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                Log.e("tag", "模拟登录失败：");
                // A cancelled first request reports -100101, the same code CSLoginActivity reports
                // when the user backs out.
                LoginUtil.this.masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100101, "登陆取消"));
            }
        });
    }

    /**
     * 根据渠道用户数据以及token等信息登录游戏服务器登录SDK服务器
     *
     * @param data 登陆成功后渠道返回的用户信息
     */
    private void getUserInfo(String data) {
        // Runs only after the first request succeeded. From here until JsonParseUtil reports to
        // the callback, this step owns the flow and its own progress dialog.
        final ProgressDialog progressDialog = showProgress("获取用户信息..");
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("cp", CSMasterSDK.getInstance().getChannelName());
        // The same URL-encoded string goes into both channel_data and data. UTF-8 is a charset
        // every Java platform must support, so the catch is not reached in practice.
        try {
            params.put("channel_data", URLEncoder.encode(data, "UTF-8"));
            params.put("data", URLEncoder.encode(data, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("game_id", ConfigUtil.getAppgameAppId(context));
        params.put("referer_param", "");
        params.put("uuid", "");
        params.put("ad_param", "");
        params.put("device_imei", DevicesUtil.getIMEI(context));
        params.put("device_oaid", DevicesUtil.getOaid());
        params.put("device_os", DevicesUtil.getSysVersion());
        params.put("device_network", DevicesUtil.buildNetworkState(context));
        params.put("device_model", DevicesUtil.getPhoneModel());
        params.put("channel_app_id", ConfigUtil.getAppgameAppId(context));
        params.put("referer", "");

        params.put("platform", "3");
        // Puts cp again with the same channel name, which leaves the map unchanged.
        params.put("cp", CSMasterSDK.getInstance().getChannelName());

        new CSMasterAsyTask().doPost(CSMasterHttp.V3_URL_LOGIN_VERIFY, params, new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.dismiss();
                    // JsonParseUtil receives the callback and decides between success and failure;
                    // only a JSONException it throws reaches the catch below.
                    JsonParseUtil.parseLoginResponse(context, response, masterLoginCallBack);
                } catch (JSONException e) {
                    Log.e("tag", e.toString());
                    progressDialog.dismiss();
                    masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));
                }
            }

            @Override
            public void onCancel() {
                progressDialog.dismiss();
                // A cancel in this step reports -100103, not the -100101 used by the first step.
                masterLoginCallBack.onFailed(new CSMasterErrorInfo(-100103, "登录失败"));

            }
        });
    }

    /**
     * setCancelable(false) keeps the user from closing the dialog, so it ends when a request
     * handler dismisses it.
     */
    private ProgressDialog showProgress(String message) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }
}
