/*
 * Requests a payment order number from the server for a pay channel and hands the parsed result to
 * a CSMasterCallBack. doRequest turns the channel into a parameter map and passes it to pay. pay
 * checks the network, shows a progress dialog whose dismissal calls doCancel, then posts either
 * through the switch server (transferPay) or straight to the pay URL. Both paths read the same
 * reply fields and report success, a server failure with code -100204, or a generic failure with
 * -100000. The task field and the cancelled flag are shared by pay, doCancel and the response
 * handlers, and pay renews both for every request.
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
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.pay.CSMasterPayChannel;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterGotPayOrderTask {
    
    private static final String TAG = "task";
    private Context context;
    /**
     * The direct-path request that doCancel cancels; pay replaces it on every call, before the
     * network check.
     */
    private CSMasterAsyTask task;
    private ProgressDialog progressDialog;
    private String orderId;
    /**
     * Set by doCancel and cleared at the start of pay; transferPay's response handler drops the
     * reply while it is true.
     */
    private volatile boolean cancelled;

    private String platform;
    private String msg;

    public static CSMasterGotPayOrderTask newInstance(Context context){
        return new CSMasterGotPayOrderTask(context);
    }

    public static CSMasterGotPayOrderTask newInstance(Context context,String platform ,String msg){
        return new CSMasterGotPayOrderTask(context,  platform ,  msg);
    }
    /**
     * 获取支付单号
     * @param channel
     * @param callBack
     */
    public void doRequest(CSMasterPayChannel channel, CSMasterCallBack<CSMasterGotPayInfo> callBack){
        // channel.build() supplies the whole request body, so channel must not be null.
        Map<String, Object> parameter = channel.build();
        LogUtil.i("准备生成订单号");
        
        pay(parameter, callBack);
    }
    
    /**
     * 取消请求
     * @return
     */
    public boolean doCancel(){
        // The flag is set before cancelling the task because a switch-path request is never stored
        // in task, and the flag is the only thing that stops its reply.
        cancelled = true;
        // Returns false if pay has never run; otherwise returns what cancel(true) reports for the
        // current direct-path task.
        return task != null ? task.cancel(true) : false;
    }
    
    private CSMasterGotPayOrderTask(Context context){
        this.context = context;
    }
    private CSMasterGotPayOrderTask(Context context, String platform ,String msg){
        this.context = context;
        this.platform = platform;
        this.msg = msg;

    }
    /**
     * 获取支付订单号
     * @param map
     * @param callBack
     */
    private void pay(Map<String, Object> map, final CSMasterCallBack<CSMasterGotPayInfo> callBack){
        // A fresh task and a cleared flag on each call, so a cancel from an earlier request does
        // not suppress this one.
        task = CSMasterAsyTask.newInstance();
        cancelled = false;
        if (NetworkUtil.isNetworkConnected(context)) {
            // Any dismissal of this dialog calls doCancel, so closing it abandons the request.
            progressDialog = DialogUtil.showProgress(context, "正在生成订单..", new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    CSMasterGotPayOrderTask.this.doCancel();
                }
            });
        }else{
            // With no network the callback gets a failure after the toast.
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (callBack != null) {
                callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }
        Log.e("tag", "支付参数："+map.toString());

        // The switch server is used only when the configured switch tip is exactly the string
        // "true"; null, empty, or any other value such as "TRUE" takes the direct path.
        if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) && ConfigUtil.getSwitchTip(context).equals("true")){
            transferPay(map, callBack);
        }else {
            // Direct path: the reply is a flat JSON object holding status, order_id and amount,
            // and optionally ext and extra.
            task.doPost(CSMasterHttp.getUrlPay(), map, new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    Log.e("tag", "支付返回:" + response);
                    // The dialog is closed even when callBack is null, but parsing is then skipped
                    // entirely.
                    DialogUtil.dismiss(progressDialog);
                    if (callBack != null) {
                        CSMasterGotPayInfo gotPayInfo = new CSMasterGotPayInfo();
                        try {
                            JSONObject json = new JSONObject(response);
                            Log.e("tag", "json:" + json);
                            // Only status "0" counts as success; if status, order_id or amount is
                            // missing, getString throws and the catch reports -100000.
                            if (json.getString("status").equals("0")) {
                                // 生成订单号
                                orderId = json.getString("order_id");
                                gotPayInfo.setOrderId(json.getString("order_id"));
                                // 游戏币数量展示
                                gotPayInfo.setAmount(json.getString("amount"));
                                // ext is copied only when the key exists: an explicit JSON null
                                // becomes "", and a missing key leaves ext as the new info object
                                // holds it.
                                if (json.has("ext")) {
                                    if (!json.isNull("ext")) {
                                        gotPayInfo.setExt(json.getString("ext"));
                                    } else {
                                        gotPayInfo.setExt("");
                                    }
                                }
                                // Same rule as ext: present but null gives "", absent leaves extra
                                // untouched.
                                if (json.has("extra")) {
                                    if (!json.isNull("extra")) {
                                        gotPayInfo.setExtra(json.getString("extra"));
                                    } else {
                                        gotPayInfo.setExtra("");
                                    }
                                }
                                callBack.onSuccess(gotPayInfo);
                            } else {
                                // A failed status shows the server's msg and reports it with
                                // -100204; if msg itself is missing, getString throws and the
                                // catch reports -100000 instead.
                                toast("生成订单失败:" + json.getString("msg"));
                                callBack.onFailed(new CSMasterErrorInfo(-100204, json.getString("msg")));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing required field ends here with a short
                            // toast and the generic code -100000.
                            toast("生成订单失败");
                            callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                        }
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling closes the dialog, and the callback gets a failure.
                    DialogUtil.dismiss(progressDialog);
                    if (callBack != null) {
                        callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            });
        }
    }

    /**
     * Switch-server path: posts the same map through CSMasterLoginAsyTask to URL_SWITCH with the
     * pay script path, and expects the pay reply as a JSON string inside the data field. This
     * request is not held in task, so only the cancelled flag can stop its reply from being
     * handled.
     */
    private void transferPay(Map<String, Object> map, final CSMasterCallBack<CSMasterGotPayInfo> callBack){
        CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, map,"/api/combine_sdk/ysdk/pay.php", new CSMasterHttpCallBack() {

            @Override
            public void onResponse(String response) {
                // After doCancel has run, the reply is discarded: this handler neither dismisses
                // the dialog nor calls callBack.
                if (cancelled) {
                    return;
                }
                DialogUtil.dismiss(progressDialog);
                Log.e("tag", "中转服支付返回:" + response);
                if(callBack != null){
                    CSMasterGotPayInfo gotPayInfo = new  CSMasterGotPayInfo();
                    try {
                        JSONObject json1 = new JSONObject(response);
                        // A missing data key throws and is reported through the catch; an empty
                        // data string fails with -100000 and no toast.
                        if (TextUtils.isEmpty(json1.getString("data"))){
                            // 直接返回失败
                            callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                        }else {
                            // data holds serialized JSON, so it is parsed a second time before the
                            // usual fields are read.
                            JSONObject json = new JSONObject(json1.getString("data"));
                            Log.e("tag", "json:" + json);
                            // From here the rules match the direct path: status "0" yields
                            // order_id, amount, ext and extra, and any other status reports msg
                            // with -100204.
                            if (json.getString("status").equals("0")) {
                                // 生成订单号
                                orderId = json.getString("order_id");
                                gotPayInfo.setOrderId(json.getString("order_id"));
                                // 游戏币数量展示
                                gotPayInfo.setAmount(json.getString("amount"));
                                if (json.has("ext")) {
                                    if (!json.isNull("ext")) {
                                        gotPayInfo.setExt(json.getString("ext"));
                                    } else {
                                        gotPayInfo.setExt("");
                                    }
                                }
                                if (json.has("extra")) {
                                    if (!json.isNull("extra")) {
                                        gotPayInfo.setExtra(json.getString("extra"));
                                    } else {
                                        gotPayInfo.setExtra("");
                                    }
                                }
                                callBack.onSuccess(gotPayInfo);
                            } else {
                                toast("生成订单失败:" + json.getString("msg"));
                                callBack.onFailed(new CSMasterErrorInfo(-100204, json.getString("msg")));
                            }
                        }
                    } catch (JSONException e) {
                        toast("生成订单失败" );
                        callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            }

            @Override
            public void onCancel() {
                // A cancelled switch request closes the dialog and reports -100000, the same as
                // the direct path.
                DialogUtil.dismiss(progressDialog);
                if (callBack != null) {
                    callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                }
            }
        });
    }
    /**
     * 检测token是否有效
     */
    private boolean isTokenValid(){
        // Reads the device time stored at login and the token lifetime from AppPreference; the log
        // lines only trace the comparison below.
        AppPreference preference = AppPreference.getInstance(context);
        LogUtil.d("Sam", TAG, "检测token是否有效:登陆时设备时间:"+preference.getLoginSystemTime());
        LogUtil.d("Sam", TAG, "检测token是否有效:token 有效时间:"+preference.getTokenExpiresIn());
        LogUtil.d("Sam", TAG, "检测token是否有效:token 过期时间:"+(preference.getLoginSystemTime()+preference.getTokenExpiresIn()));
        LogUtil.d("Sam", TAG, "检测token是否有效:设备当前时间:"+getSystemTheTime());
        LogUtil.e("Sam", TAG, "检测token是否有效:"+((preference.getLoginSystemTime()+preference.getTokenExpiresIn()) > getSystemTheTime()));
        
        // Valid while login time plus lifetime is strictly later than now in seconds; for example,
        // login 1000 with lifetime 7200 gives 8200, so it is true at now 5000 and false at 8200 or
        // later.
        return (preference.getLoginSystemTime()+preference.getTokenExpiresIn()) > getSystemTheTime() ? true: false;
    }
    
    /**
     * 检测REFLASH token是否有效
     */
    private boolean isReflashTokenValid(){
        // The same check as isTokenValid, but it uses the refresh token's lifetime measured from
        // the same stored login time.
        AppPreference preference = AppPreference.getInstance(context);
        LogUtil.d("Sam", TAG, "检测reflash token是否有效:登陆时设备时间:"+preference.getLoginSystemTime());
        LogUtil.d("Sam", TAG, "检测reflash token是否有效:reflash token 有效时间:"+preference.getReflashTokenExpiresIn());
        LogUtil.d("Sam", TAG, "检测reflash token是否有效:reflash token 过期时间:"+(preference.getLoginSystemTime()+preference.getReflashTokenExpiresIn()));
        LogUtil.d("Sam", TAG, "检测reflash token是否有效:设备当前时间:"+getSystemTheTime());
        LogUtil.e("Sam", TAG, "检测reflash token是否有效:reflash token 有效:"+((preference.getLoginSystemTime()+preference.getReflashTokenExpiresIn()) > getSystemTheTime()));
        
        // With login 1000, refresh lifetime 86400 and now 50000, the sum is 87400 > 50000, so the
        // result is true.
        return  (preference.getLoginSystemTime()+preference.getReflashTokenExpiresIn()) > getSystemTheTime() ? true:false;
    }
    
    /**
     * 获取当前系统对时间
     * @return
     */
    private long getSystemTheTime(){
        // Whole seconds since the epoch; integer division drops the milliseconds, so 1999 ms gives
        // 1.
        return System.currentTimeMillis()/1000;
    }
    
    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
