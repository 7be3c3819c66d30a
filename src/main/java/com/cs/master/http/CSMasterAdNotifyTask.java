/*
 * Reports the outcome of an ad view to the server. doRequest adds order and ad fields to a
 * parameter map, serializes it to JSON and encrypts it with CSRsaTool. The "cs_rewad_type"
 * metadata value selects both the body shape and the endpoint. pay checks the network, shows a
 * progress dialog whose dismissal cancels the request, and posts through a new CSMasterAdAsyTask.
 * A reply whose "code" or "status" is 1 gives onSuccess(true), while failed replies, unparsable
 * JSON, cancellation and exhausted retries give onFailed.
 */
package com.cs.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;
import com.cs.master.utils.decrypt.CSRsaTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterAdNotifyTask {

    private static final String TAG = "ad_task_2";

    private Context context;


    /**
     * Replaced on every pay call, and doCancel acts on the most recent one.
     */
    private CSMasterAdAsyTask task;

    private String orderId;

    private String platform;
    private String msg;

    private ProgressDialog progressDialog;

    public static CSMasterAdNotifyTask newInstance(Context context) {
        CSMasterAdNotifyTask mCSMasterAdNotifyTask = new CSMasterAdNotifyTask(context);
        return mCSMasterAdNotifyTask;
    }

    public static CSMasterAdNotifyTask newInstance(Context context, String platform, String msg) {
        CSMasterAdNotifyTask mCSMasterAdNotifyTask = new CSMasterAdNotifyTask(context, platform, msg);
        return mCSMasterAdNotifyTask;
    }

    /**
     * An empty or null order_id is logged and the method returns without calling callBack. If a
     * parameter map is supplied, the caller's map gains five keys.
     */
    public void doRequest(String jwt_token,String order_id, String order_token, String ad_token, String ad_ext, int ad_Complete, Map<String, Object> parameter, final CSMasterCallBack<Boolean> callBack) {

        if (TextUtils.isEmpty(order_id)) {
            Log.e(TAG, "支付参数：order_id 不能为空" + order_id);
            return;
        }


        if (parameter == null) parameter = new HashMap<>();

        // Values are stored as strings through "" + concatenation, so a null order_token is sent
        // as "null" and ad_Complete 1 becomes "1".
        parameter.put("order_id", "" + order_id);
        parameter.put("order_token", "" + order_token);
        parameter.put("ad_token", "" + ad_token);
        parameter.put("ad_ext", "" + ad_ext);
        parameter.put("ad_Complete", "" + ad_Complete);

        LogUtil.i("正在发送广告观看情况 ---parameter" + parameter.toString());
        for (Map.Entry<String, Object> data : parameter.entrySet()) {
            LogUtil.e("send ad result", data.getKey() + ":" + data.getValue());
        }
        String paramStr = CSHttpUtil.JSONParams(parameter);
        // The value read here, with 1 passed as the third argument, decides both the body shape
        // and the endpoint in pay.
        int cs_rewad_type = CSPermissionUtil.getMETADATA(context, "cs_rewad_type", 1);

        // The HashMap body is serialized to JSON by CSMasterAdAsyTask, and the encrypted payload
        // is nested under "data" next to the plain access_token and order_id.
        if (cs_rewad_type == 3) {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("access_token", jwt_token);
            paramMap.put("order_id", order_id);
            paramMap.put("data", CSRsaTool.encrypt(paramStr));
            pay(cs_rewad_type, paramMap, callBack);
        } else {
            //广告
            String str_rsa = CSRsaTool.encrypt(paramStr);

            // Any other type sends the bare encrypted string as the body, under the JSON content
            // type set in pay.
            pay(cs_rewad_type, str_rsa, callBack);
        }

    }


    /**
     * Returns true only if a task exists and AsyncTask.cancel succeeds; a cancelled task then
     * reports onCancel, which becomes onFailed.
     */
    public boolean doCancel() {
        if (task != null) {
            return task.cancel(true);
        }
        return false;
    }

    private CSMasterAdNotifyTask(Context context) {
        this.context = context;
    }

    private CSMasterAdNotifyTask(Context context, String platform, String msg) {
        this.context = context;
        this.platform = platform;
        this.msg = msg;
    }

    /**
     * The new task is created before the network check, so after the no-network return doCancel
     * targets a task that never started.
     */
    private void pay(int cs_rewad_type, Object parameter, final CSMasterCallBack<Boolean> callBack) {
        task = CSMasterAdAsyTask.newInstance();

        // With no network there is a toast, and callBack hears of the failure.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (callBack != null) {
                callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }
        // The dialog is also dismissed after a reply arrives; the background work has finished by
        // then, so the resulting cancel call returns false.
        progressDialog = DialogUtil.showProgress(context, "正在生成订单..", new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                doCancel();
            }
        });


        // Type 3 posts to URL_AD_NOTIFY_NEW2 and every other type to URL_AD_NOTIFY_NEW.
        task.doPost(cs_rewad_type == 3 ? CSMasterHttp.URL_AD_NOTIFY_NEW2 : CSMasterHttp.URL_AD_NOTIFY_NEW, parameter, "application/json; charset=UTF-8", new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "支付返回:" + response);

                DialogUtil.dismiss(progressDialog);
                if (callBack != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        Log.e(TAG, "json:" + json);

                        //获取成功

                        if (json.has("code") && 1 == json.optInt("code")) {

                            callBack.onSuccess(true);
                        } else if (json.has("status") && 1 == json.optInt("status")) {
                            callBack.onSuccess(true);
                        } else {
                            // If "msg" is missing, getString throws and the catch below reports
                            // the generic network error instead.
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
            // gets a failure.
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

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
