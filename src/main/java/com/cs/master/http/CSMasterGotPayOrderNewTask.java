/*
 * Creates a payment order on the server from a CSMasterPayChannel. doRequest builds the parameters
 * and calls pay, which checks connectivity and shows a progress dialog; closing that dialog
 * cancels the request. pay then picks the V3 or the standard order URL and posts. The reply is
 * accepted in two shapes: code "1" with the fields nested under "data", or status "0" with the
 * fields at top level. Anything else is a failure carrying the server's msg. transferPay parses
 * the same fields from a relay-wrapped reply. The token helpers compare the stored login time plus
 * an expiry against the current time in seconds.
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
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.DialogUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterGotPayOrderNewTask {

	private static final String TAG = "task";

	/**
	 * Replaced on each pay call; doCancel always acts on the most recent request.
	 */
	private CSMasterAsyTask task;
	/**
	 * Shown by pay and closed by the response and cancel handlers, including those in transferPay.
	 */
	private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Overwritten by every successful parse, so it keeps the last order id the server returned.
	 */
	private String orderId;
	private String sdk_order_id;
	/**
	 * Set only through the three-argument factory; the one-argument factory leaves it null.
	 */
	private String platform;
	private String msg;

	public static CSMasterGotPayOrderNewTask newInstance(Context context) {
		return new CSMasterGotPayOrderNewTask(context);
	}

	public static CSMasterGotPayOrderNewTask newInstance(Context context,
			String platform, String msg) {
		return new CSMasterGotPayOrderNewTask(context, platform, msg);
	}

	public void doRequest(CSMasterPayChannel channel,
			final CSMasterCallBack<CSMasterGotPayInfo> callBack) {

		// channel must be non-null, since build() is called on it directly.
		Map<String, Object> parameter = channel.build();
		LogUtil.i("准备生成订单号");
		pay(parameter, callBack);

	}

	/**
	 * Returns false when no request has been created yet. It is also called by the progress
	 * dialog's dismiss listener.
	 */
	public boolean doCancel() {
		return task != null ? task.cancel(true) : false;
	}

	private CSMasterGotPayOrderNewTask(Context context) {
		super();
		this.context = context;
	}

	private CSMasterGotPayOrderNewTask(Context context, String platform,
			String msg) {
		super();
		this.context = context;
		this.platform = platform;
		this.msg = msg;
	}

	private void pay(Map<String, Object> parameter,
			final CSMasterCallBack<CSMasterGotPayInfo> callBack) {
		task = CSMasterAsyTask.newInstance();
		// With no network a toast is shown and the callback gets a failure.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Toast.makeText(context, "没有网络,请检查网络设置", Toast.LENGTH_LONG).show();
			if (callBack != null) {
				callBack.onFailed(new CSMasterErrorInfo(-100000,
						"网络异常，请检查网络连接"));
			}
			return;
		}
		// The dismiss listener runs on any dismissal, so the DialogUtil.dismiss calls in the
		// response handlers also trigger doCancel.
		progressDialog = DialogUtil.showProgress(context, "正在生成订单..",
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {

						doCancel();
					}
				});

		Log.e("tag", "支付参数：" + parameter.toString());

		String url;
		// Only an outapk type of 3 selects the V3 URL; any other value uses the standard one.
		if (CSPermissionUtil.getCs_outapk_type(context, 2) == 3) {
			// sdkv3的流程
			url = CSMasterHttp.V3_URL_PAY_NEW;
		} else {
			url = CSMasterHttp.URL_PAY_NEW;
		}
		task.doPost(url, parameter, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String response) {

				Log.e("tag", "支付返回:" + response);
				// The dialog is closed before the null-callback check, so it closes even when
				// nobody is listening.
				DialogUtil.dismiss(progressDialog);
				if (callBack != null) {
					CSMasterGotPayInfo gotPayInfo = new CSMasterGotPayInfo();
					try {
						JSONObject result = new JSONObject(response);
						Log.e("tag", "json:" + result);

						// The has check keeps getString from throwing when "code" is absent. A
						// numeric 1 also matches, because org.json's getString turns it into "1".
						if (result.has("code")
								&& result.getString("code").equals("1")) {
							JSONObject reuslt1 = new JSONObject(
									result.getString("data"));
							Log.e("tag", "jsonData:" + reuslt1.toString());
							// Both order_id and sdk_order_id are required in this branch. If
							// either is missing, a JSONException sends control to the catch below.
							orderId = reuslt1.getString("order_id");
							sdk_order_id = reuslt1.getString("sdk_order_id");
							gotPayInfo.setOrderId(orderId);
							if (reuslt1.has("money")) {
								// org.json stores a JSON null as JSONObject.NULL, so get returns
								// that object rather than null, and getString then yields the text
								// "null".
								if (reuslt1.get("money") != null) {
									gotPayInfo.setAmount(reuslt1
											.getString("money"));
								} else {
									gotPayInfo.setAmount("");
								}
							}

							// Both money and amount write the amount, and amount is read second.
							// So {"money":"6","amount":"600"} ends up with amount "600".
							if (reuslt1.has("amount")) {
								if (reuslt1.get("amount") != null) {
									gotPayInfo.setAmount(reuslt1
											.getString("amount"));
								} else {
									gotPayInfo.setAmount("");
								}
							}
							if (reuslt1.has("ext")) {
								if (reuslt1.get("ext") != null) {
									gotPayInfo.setExt(reuslt1.getString("ext"));
								} else {
									gotPayInfo.setExt("");
								}
							}
							if (reuslt1.has("sdk_order_id")) {
								if (reuslt1.get("sdk_order_id") != null) {
									gotPayInfo.setSdk_order_id(reuslt1
											.getString("sdk_order_id"));
								} else {
									gotPayInfo.setSdk_order_id("");
								}
							}

							if (reuslt1.has("extra")) {
								if (reuslt1.get("extra") != null) {
									gotPayInfo.setExtra(reuslt1
											.getString("extra"));
								} else {
									gotPayInfo.setExtra("");
								}
							}

							if (reuslt1.has("coin")) {
								if (reuslt1.get("coin") != null) {
									gotPayInfo.setCoin(reuslt1
											.getString("coin"));
								} else {
									gotPayInfo.setCoin("");
								}
							}

							if (reuslt1.has("notify_url")) {
								if (reuslt1.get("notify_url") != null) {
									gotPayInfo.setNotify_url(reuslt1
											.getString("notify_url"));
								} else {
									gotPayInfo.setNotify_url("");
								}
							}
							if (reuslt1.has("order_token")) {// token字段存储
								if (reuslt1.get("order_token") != null) {
									gotPayInfo.setOrder_token(reuslt1
											.getString("order_token"));
								} else {
									gotPayInfo.setOrder_token("");
								}
							}
							callBack.onSuccess(gotPayInfo);
						} else if (result.has("status")
								&& result.getString("status").equals("0")){
							Log.e("tag", "json:" + result.toString());
							orderId = result.getString("order_id");
							gotPayInfo.setOrderId(orderId);

							if (result.has("money")) {
								if (result.get("money") != null) {
									gotPayInfo.setAmount(result
											.getString("money"));
								} else {
									gotPayInfo.setAmount("");
								}
							}
							if (result.has("amount")) {
								if (result.get("amount") != null) {
									gotPayInfo.setAmount(result
											.getString("amount"));
								} else {
									gotPayInfo.setAmount("");
								}
							}
							if (result.has("ext")) {
								if (result.get("ext") != null) {
									gotPayInfo.setExt(result.getString("ext"));
								} else {
									gotPayInfo.setExt("");
								}
							}
							if (result.has("sdk_order_id")) {
								if (result.get("sdk_order_id") != null) {
									gotPayInfo.setSdk_order_id(result
											.getString("sdk_order_id"));
								} else {
									gotPayInfo.setSdk_order_id("");
								}
							}

							if (result.has("extra")) {
								if (result.get("extra") != null) {
									gotPayInfo.setExtra(result
											.getString("extra"));
								} else {
									gotPayInfo.setExtra("");
								}
							}

							if (result.has("coin")) {
								if (result.get("coin") != null) {
									gotPayInfo.setCoin(result.getString("coin"));
								} else {
									gotPayInfo.setCoin("");
								}
							}

							if (result.has("notify_url")) {
								if (result.get("notify_url") != null) {
									gotPayInfo.setNotify_url(result
											.getString("notify_url"));
								} else {
									gotPayInfo.setNotify_url("");
								}
							}
							if (result.has("order_token")) {// token字段存储
								if (result.get("order_token") != null) {
									gotPayInfo.setOrder_token(result
											.getString("order_token"));
								} else {
									gotPayInfo.setOrder_token("");
								}
							}
							callBack.onSuccess(gotPayInfo);
						} else {
							// A missing "msg" makes getString throw, which turns this into the
							// generic failure from the catch below.
							toast("生成订单失败:" + result.getString("msg"));
							callBack.onFailed(new CSMasterErrorInfo(
									-100204,
									result.getString("msg")));
						}
					} catch (Exception e) {
						Log.e("tag", "orderException" + e.toString());
						toast("生成订单失败");
						callBack.onFailed(new CSMasterErrorInfo(
								-100000, "网络异常，请检查网络连接"));
					}

				}
			}

			// A cancel closes the dialog, and the callback gets a failure.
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
	 * Posts through the relay and expects a wrapper whose "data" field holds the order object as a
	 * string. Unlike pay, "status" is required here. Only JSONException is caught, so other
	 * runtime errors are not turned into onFailed.
	 */
	private void transferPay(Map<String, Object> map,
			final CSMasterCallBack<CSMasterGotPayInfo> callBack) {
		CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, map,
				"/api/combine_sdk/ysdk/pay.php", new CSMasterHttpCallBack() {
					@Override
					public void onResponse(String response) {
						DialogUtil.dismiss(progressDialog);

						Log.e("tag", "中转服支付返回:" + response);
						if (callBack != null) {
							CSMasterGotPayInfo gotPayInfo = new CSMasterGotPayInfo();
							try {
								JSONObject reuslt = new JSONObject(response);

								// An empty "data" fails at once with the network-error code and
								// skips any parsing.
								if (TextUtils.isEmpty(reuslt.getString("data"))) {
									callBack.onFailed(new CSMasterErrorInfo(
											-100000,
											"网络异常，请检查网络连接"));
									return;
								}
								JSONObject result = new JSONObject(
										reuslt.getString("data"));
								Log.e("tag", "json:" + result);
								if (result.getString("status").equals("0")) {
									orderId = result.getString("order_id");
									gotPayInfo.setOrderId(result
											.getString("order_id"));
									if (result.has("amount")) {
										if (result.get("amount") != null) {
											gotPayInfo.setAmount(result
													.getString("amount"));
										} else {
											gotPayInfo.setAmount("");
										}
									}
									// Here money is read after amount, so money wins when both are
									// present, the opposite of pay.
									if (result.has("money")) {
										if (result.get("money") != null) {
											gotPayInfo.setAmount(result
													.getString("money"));
										} else {
											gotPayInfo.setAmount("");
										}
									}									
									if (result.has("ext")) {
										if (result.get("ext") != null) {
											gotPayInfo.setExt(result
													.getString("ext"));
										} else {
											gotPayInfo.setExt("");
										}
									}
									if (result.has("extra")) {
										if (result.get("extra") != null) {
											gotPayInfo.setExtra(result
													.getString("extra"));
										} else {
											gotPayInfo.setExtra("");
										}
									}

									if (result.has("coin")) {
										if (result.get("coin") != null) {
											gotPayInfo.setCoin(result
													.getString("coin"));
										} else {
											gotPayInfo.setCoin("");
										}
									}

									if (result.has("notify_url")) {
										if (result.get("notify_url") != null) {
											gotPayInfo.setNotify_url(result
													.getString("notify_url"));
										} else {
											gotPayInfo.setNotify_url("");
										}
									}
									if (result.has("order_token")) {// token字段存储
										if (result.get("order_token") != null) {
											gotPayInfo.setOrder_token(result
													.getString("order_token"));
										} else {
											gotPayInfo.setOrder_token("");
										}
									}
									callBack.onSuccess(gotPayInfo);
								} else {
									toast("生成订单失败:" + result.getString("msg"));
									callBack.onFailed(new CSMasterErrorInfo(
											-100204,
											result.getString("msg")));
								}
							} catch (JSONException e) {
								toast("生成订单失败");
								callBack.onFailed(new CSMasterErrorInfo(
										-100000,
										"网络异常，请检查网络连接"));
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

	/**
	 * Adds the stored login time to the token expiry and compares the sum with getSystemTheTime's
	 * seconds. For example, login 1000 plus expiry 7200 stays valid while the current value is
	 * below 8200.
	 */
	private boolean isTokenValid() {
		AppPreference app = AppPreference.getInstance(context);
		LogUtil.d("Tony", TAG, "检测token是否有效:" + "登陆时设备时间:"
				+ app.getLoginSystemTime());
		LogUtil.d("Tony", TAG, "检测token是否有效:" + "token 有效时间:"
				+ app.getTokenExpiresIn());
		LogUtil.d("Tony", TAG, "检测token是否有效:" + "token 过期时间:"
				+ (app.getLoginSystemTime() + app.getTokenExpiresIn()));
		LogUtil.d("Tony", TAG, "检测token是否有效:" + "设备当前时间:" + getSystemTheTime());
		LogUtil.e("Tony", TAG, "检测token是否有效:"
				+ ((app.getLoginSystemTime() + app.getTokenExpiresIn()) > getSystemTheTime()));
		return (app.getLoginSystemTime() + app.getTokenExpiresIn()) > getSystemTheTime();
	}

	/**
	 * Applies the same sum-and-compare rule using the refresh-token expiry instead of the
	 * access-token expiry.
	 */
	private boolean isReflashTokenValid() {
		AppPreference app = AppPreference.getInstance(context);
		LogUtil.d("Tony", TAG, "检测reflash token是否有效:" + "登陆时设备时间:"
				+ app.getLoginSystemTime());
		LogUtil.d("Tony", TAG, "检测reflash token是否有效:" + "reflash token 有效时间:"
				+ app.getReflashTokenExpiresIn());
		LogUtil.d("Tony", TAG, "检测reflash token是否有效:" + "reflash token 过期时间:"
				+ (app.getLoginSystemTime() + app.getReflashTokenExpiresIn()));
		LogUtil.d("Tony", TAG, "检测reflash token是否有效:" + "设备当前时间:" + getSystemTheTime());
		LogUtil.e(
				"Tony",
				TAG,
				"检测reflash token是否有效:reflash token 有效:"
						+ ((app.getLoginSystemTime() + app
								.getReflashTokenExpiresIn()) > getSystemTheTime()));
		return (app.getLoginSystemTime() + app.getReflashTokenExpiresIn()) > getSystemTheTime();
	}

	private long getSystemTheTime() {
		// Integer division truncates to whole seconds since the epoch; 1234567 ms becomes 1234.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * The msg parameter shadows the field of the same name, so the field is never shown here.
	 */
	private void toast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
