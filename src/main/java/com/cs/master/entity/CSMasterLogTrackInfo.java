package com.cs.master.entity;

import android.content.Context;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One error report (CrashHandler's unknown crash) with device details, posted to the log endpoint.
 */
public class CSMasterLogTrackInfo {

	private static final String PLATFORM = "3"; // 固定

	private String referer;//渠道
	private String gameId;//游戏id
	private String device_model;
	private String device_resolution;
	private String device_carrier;
	private String device_network;
	private String device_imei;
	private String device_os;
	private String content;

	/**
	 * method names the SDK call that failed; params are appended to errMsg, separated by tabs.
	 */
	public static CSMasterLogTrackInfo getInstance(Context context, CSMasterBaseSDK sdk, String method,
			String errMsg, ArrayList<Object> params) {
		return new CSMasterLogTrackInfo(context, sdk, method + "\t" + errMsg, params);
	}

	private CSMasterLogTrackInfo(Context context, CSMasterBaseSDK sdk, String errMsg, ArrayList<Object> params) {
		this.referer = sdk.getChannelName();
		this.gameId = ConfigUtil.getAppgameAppId(context);
		this.device_model = DevicesUtil.getPhoneModel();
		this.device_resolution = DevicesUtil.getDisplay(context);
		switch (DevicesUtil.getCarrierType(context)) {
			case 1:
				device_carrier = "移动";
				break;
			case 2:
				device_carrier = "联通";
				break;
			case 3:
				device_carrier = "电信";
				break;
			default:
				device_carrier = "";
				break;
		}
		this.device_network = DevicesUtil.buildNetworkState(context);
		this.device_imei = DevicesUtil.getIMEI(context);
		this.device_os = DevicesUtil.getSysVersion();
		StringBuilder builder = new StringBuilder(errMsg);
		if (params != null) {
			for (Object obj : params) {
				builder.append("\t").append(obj);
			}
		}
		this.content = builder.toString();
	}

	/**
	 * Report fields use the field#[name] key form; "name" selects the log type.
	 */
	private Map<String, Object> buildLogParams() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("field#[gid]", gameId);
		params.put("name", "sdk_log");
		params.put("field#[referer]", referer);
		params.put("field#[device_imei]", device_imei);
		params.put("field#[device_model]", device_model);
		params.put("field#[device_resolution]", device_resolution);
		params.put("field#[device_os]", device_os);
		params.put("field#[device_carrier]", device_carrier);
		params.put("field#[device_network]", device_network);
		params.put("field#[platform]", PLATFORM);
		// CSHttpUtil leaves encoding to its callers; a report's text can hold '&', '=' and '+'.
		try {
			params.put("field#[content]", URLEncoder.encode(content, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			params.put("field#[content]", content);
		}
		params.put("return_json", "1");
		return params;
	}

	/**
	 * Posts the report; the answer is only logged (CrashHandler ends the process itself).
	 */
	public void commit() {
		CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_COMMIT_LOG, buildLogParams(), new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String result) {
				Log.e("tag", "提交日志成功:" + result);
			}

			@Override
			public void onCancel() {
				Log.e("tag", "提交日志失败");
			}
		});
	}
}
