/*
 * Requests an ad order from the server and turns the reply into a CSMasterGotAdPayInfo. doRequest
 * hands the caller's URL and form-encoded string to pay. pay checks connectivity, shows a progress
 * dialog whose dismissal cancels the request, and posts through a new CSMasterAdAsyTask. A reply
 * with status "1" and a "data" object is copied field by field into the info passed to onSuccess.
 * Other replies, JSON errors, cancellation and exhausted retries reach onFailed.
 */
package com.cs.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterGotAdPayInfo;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterAdOrderTask {

    private static final String TAG = "ad_task_1";
    private Context context;


    /**
     * Replaced on every pay call, and doCancel acts on the most recent one.
     */
    private CSMasterAdAsyTask task;

    /**
     * Holds the order_id of the last successful reply that had a non-null order_id.
     */
    private String orderId;

    private String platform;
    private String msg;

    private ProgressDialog progressDialog;

    public static CSMasterAdOrderTask newInstance(Context context) {
        CSMasterAdOrderTask mCSMasterAdOrderTask = new CSMasterAdOrderTask(context);
        return mCSMasterAdOrderTask;
    }

    public static CSMasterAdOrderTask newInstance(Context context, String platform, String msg) {
        CSMasterAdOrderTask mCSMasterAdOrderTask = new CSMasterAdOrderTask(context, platform, msg);
        return mCSMasterAdOrderTask;
    }

    /**
     * The URL and parameter string are posted unchanged. parameter must be non-null once the
     * network check passes, because pay logs parameter.toString().
     */
    public void doRequest(String URL, String parameter, final CSMasterCallBack<CSMasterGotAdPayInfo> callBack) {
        LogUtil.i("准备生成订单号");
        pay(URL, parameter, callBack);
    }


    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }
        return false;
    }

    private CSMasterAdOrderTask(Context context) {
        this.context = context;
    }

    private CSMasterAdOrderTask(Context context, String platform, String msg) {
        this.context = context;
        this.platform = platform;
        this.msg = msg;
    }

    /**
     * The new task is created before the connectivity check, so after the no-network return
     * doCancel targets a task that never started.
     */
    private void pay(String URL, String parameter, final CSMasterCallBack<CSMasterGotAdPayInfo> callBack) {
        task = CSMasterAdAsyTask.newInstance();


        // With no network there is a toast, and callBack hears of the failure.
        if (!NetworkUtil.isNetworkConnected(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (callBack != null) {
                callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }

        // The dialog is also dismissed after a reply arrives; by then the task has finished, so
        // the resulting cancel returns false.
        progressDialog = DialogUtil.showProgress(context, "正在生成订单..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });

        LogUtil.e(TAG, "支付参数：" + parameter.toString());
        // A String body is written as-is by CSMasterAdAsyTask, so parameter must already be
        // form-encoded.
        task.doPost(URL, parameter, "application/x-www-form-urlencoded", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                LogUtil.e("tag", "支付返回:" + response);

                DialogUtil.dismiss(progressDialog);
                if (callBack != null) {
                    CSMasterGotAdPayInfo gotPayInfo = new CSMasterGotAdPayInfo();
                    try {
                        JSONObject json = new JSONObject(response);
                        LogUtil.e(TAG, "json:" + json);
                        //获取成功
                        if (json.getString("status").equals("1") && json.has("data") && json.get("data") != null) {
                            JSONObject JsData = new JSONObject(json.getString("data"));
                            // Each field follows one rule: an absent key leaves the setter
                            // uncalled, and an explicit null becomes "". Example:
                            // {"order_id":null} sets order_id to "" and leaves orderId unchanged.
                            if (JsData.has("order_id")) {
                                if (!JsData.isNull("order_id")) {
                                    orderId = JsData.getString("order_id");
                                    gotPayInfo.setOrder_id(JsData.getString("order_id"));
                                } else {
                                    gotPayInfo.setOrder_id("");
                                }
                            }
                            if (JsData.has("order_token")) {
                                if (!JsData.isNull("order_token"))
                                    gotPayInfo.setOrder_token(JsData.getString("order_token"));

                                else
                                gotPayInfo.setOrder_token("");
                            }

                            if (JsData.has("username")) {
                                if (!JsData.isNull("username"))
                                    gotPayInfo.setUsername(JsData.getString("username"));

                                else
                                        gotPayInfo.setUsername("");
                            }
                            if (JsData.has("money")) {
                                if (!JsData.isNull("money"))
                                    gotPayInfo.setMoney(JsData.getString("money"));

                                else
                                        gotPayInfo.setMoney("");
                            }
                            // optInt yields 0 for a null or non-numeric value, so jump_ad becomes
                            // "0" in those cases, while "2" or 2 becomes "2".
                            if (JsData.has("jump_ad")) {
                                gotPayInfo.setJump_ad("" + JsData.optInt("jump_ad"));
                            }

                            if (JsData.has("ad_id")) {
                                if (!JsData.isNull("ad_id"))
                                    gotPayInfo.setAd_id(JsData.optString("ad_id"));

                                else
                                    gotPayInfo.setAd_id("");
                            }
                            if (JsData.has("qr_code")) {
                                if (!JsData.isNull("qr_code"))
                                    gotPayInfo.setQr_code(JsData.optString("qr_code"));

                                else
                                    gotPayInfo.setQr_code("");
                            }
                            if (JsData.has("scene_id")) {
                                if (!JsData.isNull("scene_id"))
                                    gotPayInfo.setScene_id(JsData.optString("scene_id"));

                                else
                                    gotPayInfo.setScene_id("");
                            }
                            // Reached as soon as status and data pass, even if every optional
                            // field was absent.
                            callBack.onSuccess(gotPayInfo);

                        } else {
                            // A missing "msg" makes getString throw, so the catch reports the
                            // generic network error instead.
                            toast("生成订单失败:" + json.getString("msg"));
                            callBack.onFailed(new CSMasterErrorInfo(-100204, json.getString("msg")));
                        }
                    } catch (JSONException e) {
                        toast("生成订单失败");
                        callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            }

            // Covers cancellation and exhausted retries. The dialog is closed, and callBack
            // receives onFailed.
            @Override
            public void onCancel() {
                DialogUtil.dismiss(progressDialog);
                if (callBack != null) {
                    callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }
        });
    }


    /**
     * Whole seconds since the epoch, obtained by integer division; for example 12,345 ms gives 12.
     */
    private long getSystemTheTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * A short toast on the context given to newInstance.
     */
    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
