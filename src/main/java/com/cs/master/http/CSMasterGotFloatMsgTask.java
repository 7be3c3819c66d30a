/*
 * Fetches floating-window settings for the current app and hands them to a callback. doRequest
 * checks connectivity first. It then either asks the relay through transferFloat, when
 * ConfigUtil's switch tip is "true", or posts straight to FLOAT_URL. Both paths feed a JSON array
 * to parseJson, which reports the first entry whose "url" field equals the configured app game id.
 * Only the direct request is stored in task, so doCancel reaches that one but not the relay
 * request.
 */
package com.cs.master.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.CSMasterGotFloatMsg;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.NetworkUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterGotFloatMsgTask {

	private Context context;
	private CSMasterAsyTask task;

	public static CSMasterGotFloatMsgTask newInstance(Context context) {
		return new CSMasterGotFloatMsgTask(context);
	}

	private CSMasterGotFloatMsgTask(Context context) {
		this.context = context;
	}

	public void doRequest(Map<String, Object> param,
			final CSMasterCallBack<CSMasterGotFloatMsg> callBack) {
		final Map<String, Object> parameter = param;
		// The task is assigned before the network check, so doCancel has an object to cancel even
		// when the method returns early.
		task = CSMasterAsyTask.newInstance();
		if (!NetworkUtil.isNetworkConnected(context)) {
			Log.e("master", "获取浮窗信息失败，没有网络,请检查网络设置");
			callBack.onFailed(new CSMasterErrorInfo(
					-100000, "网络异常，请检查网络连接"));
			return;
		}

		// isEmpty also covers a null setting, which keeps the equals call from being made on null.
		if (!TextUtils.isEmpty(ConfigUtil.getSwitchTip(context))
				&& ConfigUtil.getSwitchTip(context).equals("true")) {
			transferFloat(parameter, callBack);
		} else {
			task.doPost(CSMasterHttp.FLOAT_URL, parameter,
					new CSMasterHttpCallBack() {
						@Override
						public void onResponse(String response) {
							LogUtil.e("libMaster", "response:" + response);
							try {
								// Errors thrown by parseJson that are not JSONException still end
								// here and become onFailed; a malformed "ext8" value is one
								// example.
								parseJson(response, callBack);
							} catch (Exception e) {
								callBack.onFailed(new CSMasterErrorInfo(-1003002, "json解释出错"));
							}

						}

						@Override
						public void onCancel() {
							Log.e("master", "获取浮窗信息失败");
						}

					});
		}

	}

	public boolean doCancel() {
		return task != null ? task.cancel(true) : false;
	}

	private void transferFloat(Map<String, Object> map,
			final CSMasterCallBack<CSMasterGotFloatMsg> callBack) {
		CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, map,
				"/api/sdk.php", new CSMasterHttpCallBack() {
					@Override
					public void onResponse(String response) {
						LogUtil.e("libMaster", "中转服ransferFloat—response:"
								+ response);
						try {
							JSONObject reuslt = new JSONObject(response);
							// Through the relay, the array arrives as a string inside the "data"
							// field of a wrapper object.
							parseJson(reuslt.getString("data"), callBack);
						} catch (Exception e) {
							callBack.onFailed(new CSMasterErrorInfo(-1003002, "json解释出错"));
						}

					}

					@Override
					public void onCancel() {
						Log.e("master", "获取浮窗信息失败");

					}

				});
	}

	private void parseJson(String response,
			CSMasterCallBack<CSMasterGotFloatMsg> callBack) {
		try {
			JSONArray array = new JSONArray(response);
			// Entries are scanned in order and the first match wins. If nothing matches, the loop
			// ends and the callback is never called.
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				String gameId = object.getString("url");
				if (gameId != null
						&& gameId.equals(ConfigUtil.getAppgameAppId(context))) {
					CSMasterGotFloatMsg msg = new CSMasterGotFloatMsg();
					String open = object.getString("ext6");
					String version = object.getString("ext5");
					String mount_register = object.getString("ext8");
					// "ext8" must hold at least three parts split by "|". For example, "500|7|3"
					// gives mount "500", register "7" and payTime "3". With fewer parts an
					// ArrayIndexOutOfBoundsException escapes this method.
					if (!TextUtils.isEmpty(mount_register)) {
						String mount = mount_register.split("\\|")[0];
						String time = mount_register.split("\\|")[1];
						String payTime = mount_register.split("\\|")[2];
						Log.e("float", "mount:" + mount + "   /time:" + time
								+ "   /" + payTime);
						msg.setLimitMount(mount);
						msg.setLimitRegister(time);
						msg.setPayTime(payTime);
					}


					String url = object.getString("thumb");
					msg.setIconUrl(url);
					msg.setOpen(open);
					msg.setVersion(version);
					callBack.onSuccess(msg);
					return;
				}

			}
		} catch (JSONException e) {
			callBack.onFailed(new CSMasterErrorInfo(-1003002, "json解释出错"));
			e.printStackTrace();
		}

	}

}
