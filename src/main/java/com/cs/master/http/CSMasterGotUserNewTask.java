/*
 * Sends a login verification request for a login channel and passes the raw server reply to
 * JsonParseUtil.parseLoginResponse, which reports to the callback. doRequest checks the network,
 * shows a progress dialog whose dismissal calls doCancel, and picks the V3 or the new verify URL
 * from the package output type. It then posts the channel parameters together with any extra
 * parameters through CSMasterAsyTask.
 */
package com.cs.master.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterLoginChannel;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.JsonParseUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

/**
 * 获取用户信息的任务类
 */
public class CSMasterGotUserNewTask {
    private static final String TAG = "task";
    private Context context;
    /**
     * Holds the latest request so that doCancel can stop it; it stays null until the first
     * doRequest that finds a network.
     */
    private CSMasterAsyTask task;
    private ProgressDialog progressDialog;
    
    public static CSMasterGotUserNewTask newInstance(Context context){
        return new CSMasterGotUserNewTask(context);
    }
    
    private CSMasterGotUserNewTask(Context context){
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
        
        // Without a network the callback gets a failure after the toast.
        if (NetworkUtil.isNetworkConnected(context)) {
            // Any dismissal of the dialog cancels the request held in task.
            progressDialog = DialogUtil.showProgress(context, "正在获取用户信息..", new DialogInterface.OnDismissListener() {
                
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CSMasterGotUserNewTask.this.doCancel();
                }
            });
        }else{
            Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
            if (callBack != null) {
                callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
            }
            return;
        }
        
        task = CSMasterAsyTask.newInstance();
        // Output type 3 selects the V3 verify URL, and any other value selects the new verify URL;
        // the second argument here is 2, while CSMasterGotUserTask passes 1.
        int cs_outapk_type = CSPermissionUtil.getCs_outapk_type(context, 2);
        Log.e(TAG, " 出包方式 cs_outapk_type = "+cs_outapk_type);
        String url;
        if(cs_outapk_type == 3){
            url = CSMasterHttp.V3_URL_LOGIN_VERIFY;
        }else{
            url = CSMasterHttp.URL_LOGIN_VERIFY_NEW;
        }
        task.doPost(url, parameter, hmap, new CSMasterHttpCallBack() {
            
            @Override
            public void onResponse(String response) {
                // Any exception thrown while parsing, not only a JSON error, is caught and
                // reported as -100000.
                DialogUtil.dismiss(progressDialog);
                Log.e("tag", "非中转服认证返回："+response);
                try {
                    // 解析
                    JsonParseUtil.parseLoginResponse(context, response, callBack);
                }catch (Exception e) {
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
    
   
    
    /**
     * 取消任务
     */
    public boolean doCancel(){
        // Returns false before any networked request; otherwise returns what cancel(true) reports
        // for the held task.
        return task != null ? task.cancel(true) : false;
    }
}
