/*
 * Verifies a login for a channel and turns the server reply into user info through
 * JsonParseUtil.parseLoginResponse. doRequest checks the network and shows a progress dialog whose
 * dismissal calls doCancel. When the configured switch tip is "true", it posts through
 * CSMasterLoginAsyTask to the switch server and unwraps the data field of the reply. Otherwise it
 * posts through CSMasterAsyTask to the V3 or the standard verify URL, chosen by the package output
 * type. On both paths the dialog closes when the reply arrives, and cancellation or bad JSON is
 * reported with code -100000.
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
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterLoginChannel;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.JsonParseUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息的任务类
 */
public class CSMasterGotUserTask {
    private static final String TAG = "task";
    private Context context;
    /**
     * Assigned only on the direct path; doCancel acts on this task alone.
     */
    private CSMasterAsyTask task;
    private ProgressDialog progressDialog;
    
    
    public static CSMasterGotUserTask newInstance(Context context){
        return new CSMasterGotUserTask(context);
    }
    
    private CSMasterGotUserTask(Context context){
        this.context = context;
    }

    /**
     * 一般平台登陆请求
     * @param channel 登陆渠道
     * @param callBack 登陆回调
     */
    public void doRequest(CSMasterLoginChannel channel, CSMasterCallBack<CSMasterGotUserInfo> callBack){
        // Delegates with no extra parameters.
        doRequest(channel, null, callBack);
    }
    
    /**
     * 特殊平台登陆请求
     * @param channel 登陆渠道
     * @param hmap 其他附加参数
     * @param callBack 登陆回调
     */
    public void doRequest(CSMasterLoginChannel channel, Map<String, String> hmap, final CSMasterCallBack<CSMasterGotUserInfo> callBack){
        Map<String, Object> parameter = channel.build();
        
        if (NetworkUtil.isNetworkConnected(context)) {
            // Any dismissal of the dialog calls doCancel.
            progressDialog = DialogUtil.showProgress(context, "正在获取用户信息..", new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CSMasterGotUserTask.this.doCancel();
                }
            });
        }else{
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (callBack != null) {
                callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }
        // Only the exact string "true" selects the switch server; the extra map hmap is not sent
        // on that path.
        if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context)) && ConfigUtil.getSwitchTip(context).equals("true")){
            //走中转服
            Log.e("tag", "中转服登录参数："+parameter);
            // The switch request is a separate CSMasterLoginAsyTask that no field holds, so
            // doCancel does not reach it.
            CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, parameter,"/api/combine_sdk/login.php", new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    DialogUtil.dismiss(progressDialog);
                    Log.e("tag", "中转服认证返回："+response);

                    try {
                        JSONObject json = new JSONObject(response);
                        // The switch reply carries the real login reply as a string in data: a
                        // missing key throws and reports -100000 through the catch, an empty
                        // string reports -100000 directly, and anything else goes to the same
                        // parser as the direct path.
                        if (TextUtils.isEmpty(json.getString("data"))){
                            // 直接返回失败
                            callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                        }else {
                            // 解析
                            JsonParseUtil.parseLoginResponse(context, json.getString("data"), callBack);
                        }
                    } catch (JSONException e) {
                        LogUtil.i(e.toString());
                        callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));

                    }
                }

                @Override
                public void onCancel() {
                    DialogUtil.dismiss(progressDialog);
                    if (callBack != null) {
                        callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
                    }
                }
            });

        }else{
            task = CSMasterAsyTask.newInstance();

            String url;
            // Output type 3 selects the V3 verify URL and other values select the standard one;
            // the second argument here is 1, while CSMasterGotUserNewTask passes 2.
            int cs_outapk_type = CSPermissionUtil.getCs_outapk_type(context, 1);
            if(cs_outapk_type == 3){
                url = CSMasterHttp.V3_URL_LOGIN_VERIFY;
            }else{
                url = CSMasterHttp.URL_LOGIN_VERIFY;
            }

            task.doPost(url, parameter, hmap, new CSMasterHttpCallBack() {

                @Override
                public void onResponse(String response) {
                    DialogUtil.dismiss(progressDialog);
                    Log.e("tag", "非中转服认证返回："+response);
                    // The raw reply goes straight to the parser; only a JSONException here is
                    // turned into a -100000 failure.
                    try {
                        // 解析
                        JsonParseUtil.parseLoginResponse(context, response, callBack);
                    }catch (JSONException e) {
                        LogUtil.i(e.toString());
                        callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));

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
     * 取消任务
     */
    public boolean doCancel(){
        // Returns false until a direct-path request has created a task; otherwise returns what
        // cancel(true) reports for it.
        return task != null ? task.cancel(true) : false;
    }
}
