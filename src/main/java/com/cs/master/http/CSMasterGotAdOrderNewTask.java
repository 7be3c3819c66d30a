/*
 * Requests an ad payment order from the server and turns the JSON reply into a
 * CSMasterGotAdPayInfo for the caller. doRequest runs pay, which checks the network, shows a
 * progress dialog and posts the parameters as JSON through a CSMasterAdAsyTask. The reply callback
 * dismisses the dialog and reports either success or a CSMasterErrorInfo. The dialog's dismiss
 * listener calls doCancel, and each pay call replaces the task field, so doCancel acts on the
 * latest request.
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

public class CSMasterGotAdOrderNewTask {
	private Context context;
	private CSMasterAdAsyTask task;
	private ProgressDialog progressDialog;
	private String msg;
	private String orderId;
	private String platform;
	private static final String TAG = "ad_task_1";
	public static CSMasterGotAdOrderNewTask newInstance(Context context) {
		return new CSMasterGotAdOrderNewTask(context);
	}

	public static CSMasterGotAdOrderNewTask newInstance(Context context,
			String platform, String msg) {
		return new CSMasterGotAdOrderNewTask(context, platform, msg);
	}

	public void doRequest(int cs_rewad_type, Object parameter, CSMasterCallBack<CSMasterGotAdPayInfo> callBack) {
		LogUtil.i("准备生成订单号");
		pay( cs_rewad_type, parameter, callBack);
	}

	public boolean doCancel() {
		if (task != null)
			return task.cancel(true);
		return false;
	}

	private CSMasterGotAdOrderNewTask(Context context) {
		this.context = context;
	}
 
	private CSMasterGotAdOrderNewTask(Context context, String platform, String msg) {
		this.context = context;
		this.platform = platform;
		this.msg = msg;
	}

	/**
	 * 请求生成订单
	 */
	private void pay(int cs_rewad_type, Object parameter, final CSMasterCallBack<CSMasterGotAdPayInfo> callBack) {
		task = CSMasterAdAsyTask.newInstance();
		// Without a network the task is created but never executed, and the caller gets a toast
		// and onFailed with code -100000.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
			if (callBack != null) {
				callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
			}
			return;
		}
		progressDialog = DialogUtil.showProgress(context, "正在生成订单..",
				new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						doCancel();
					}
				});
		// Reward type 3 selects URL_AD_PAY_NEW2; every other value uses URL_AD_PAY_NEW.
		String post_url = ( cs_rewad_type == 3 ) ? CSMasterHttp.URL_AD_PAY_NEW2 : CSMasterHttp.URL_AD_PAY_NEW;
		task.doPost(post_url, parameter, "application/json; charset=UTF-8",new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String result) {
				LogUtil.e("tag", "支付返回:" + result);
				DialogUtil.dismiss(progressDialog);
				if (callBack != null) {
					CSMasterGotAdPayInfo gotPayInfo = new CSMasterGotAdPayInfo();
					try {
						JSONObject json = new JSONObject(result);
						LogUtil.e(TAG, "json:"+json);

						// Success means code equals 1, or status equals 1 when there is no code
						// key; a reply with neither key counts as a failure.
						boolean isSuccess = false;
						if( json.has("code") ){
							isSuccess = 1 == json.optInt("code");
						}else{
							if( json.has("status") )
								isSuccess = 1 == json.optInt("status");
						}
						if (isSuccess && json.has("data") && json.get("data") != null) {
							// data is read as a string and parsed again, so it may be a nested
							// object or a string that holds JSON.
							JSONObject JsData = new JSONObject(json.getString("data"));
							if (JsData.has("order_id")) {
								if (JsData.get("order_id") != null) {
									orderId = JsData.getString("order_id");
									gotPayInfo.setOrder_id(JsData.getString("order_id"));
								} else {
									gotPayInfo.setOrder_id("");
								}
							}
							if (JsData.has("order_token")) {
								if (JsData.get("order_token") != null) {
									gotPayInfo.setOrder_token(JsData.getString("order_token"));
								} else {
									gotPayInfo.setOrder_token("");
								}
							}
							if (JsData.has("username")) {
								if (JsData.get("username") != null) {
									gotPayInfo.setUsername(JsData.getString("username"));
								} else {
									gotPayInfo.setUsername("");
								}
							}
							if (JsData.has("money")) {
								if (JsData.get("money") != null) {
									gotPayInfo.setMoney(JsData.getString("money"));
								} else {
									gotPayInfo.setMoney("");
								}
							}
							if (JsData.has("jump_ad")) {
								// optInt gives 0 for a non-numeric jump_ad, so the stored string
								// is then "0".
								gotPayInfo.setJump_ad("" + JsData.optInt("jump_ad"));
							}
							if (JsData.has("ad_id")) {
								if (JsData.optString("ad_id") != null) {
									gotPayInfo.setAd_id(JsData.optString("ad_id"));
								} else {
									gotPayInfo.setAd_id("");
								}
							}
							if (JsData.has("qr_code")) {
								if (JsData.optString("qr_code") != null) {
									gotPayInfo.setQr_code(JsData.optString("qr_code"));
								} else {
									gotPayInfo.setQr_code("");
								}
							}
							if (JsData.has("scene_id")) {
								if (JsData.optString("scene_id") != null) {
									gotPayInfo.setScene_id(JsData.optString("scene_id"));
								} else {
									gotPayInfo.setScene_id("");
								}
							}
							callBack.onSuccess(gotPayInfo);
						} else {
							// A failure reply must carry msg; without it getString throws, and the
							// catch reports the generic -100000 error instead of -100204.
							toast("生成订单失败:" + json.getString("msg"));
							callBack.onFailed(new CSMasterErrorInfo(-100204, json.getString("msg")));
						}
					} catch (JSONException e) {
						// Malformed JSON gets the same code and text as a network failure.
						toast("生成订单失败");
						callBack.onFailed(new CSMasterErrorInfo(-100000, "网络异常，请检查网络连接"));
					}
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
	}

	private long getSystemTheTime() {
		// Whole seconds, truncated: for example 12,345 ms gives 12.
		return System.currentTimeMillis() / 1000;
	}

	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
