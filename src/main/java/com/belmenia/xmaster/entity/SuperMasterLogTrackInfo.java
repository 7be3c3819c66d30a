/*
 * Collects channel, game id and device details into an error report and posts them as form fields
 * to the log endpoint. The constructor gathers every value at once, buildLogParams turns them into
 * the request map, and commit or commitmsg send that map asynchronously. commit ends the process
 * once the request answers or is cancelled, while commitmsg only logs the outcome.
 */
package com.belmenia.xmaster.entity;

import android.content.Context;
import android.util.Log;

import com.belmenia.xmaster.api.SuperMasterBaseSDK;
import com.belmenia.xmaster.callback.SuperMasterHttpCallBack;
import com.belmenia.xmaster.http.SuperMasterAsyTask;
import com.belmenia.xmaster.http.SuperMasterHttp;
import com.belmenia.xmaster.utils.SuperConfigUtil;
import com.belmenia.xmaster.utils.SuperDevicesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SuperMasterLogTrackInfo {

	private String gid;
	/**
	 * Sent unchanged as the platform field in every report.
	 */
	private String platform = "3"; // 固定
	private Context context;
	private static SuperMasterLogTrackInfo logTrackInfo;
	private static Object[] lock = new Object[] {};

	/**
	 * No caching: each call replaces the stored report with a new one built from the arguments.
	 */
	public static SuperMasterLogTrackInfo getInstance(Context context, 
			SuperMasterBaseSDK superSDK, String method, String errMsg, ArrayList<Object> params) {
		logTrackInfo = new SuperMasterLogTrackInfo(context, 
				superSDK, method, errMsg, params);
		return logTrackInfo;
	}
	
	private SuperMasterLogTrackInfo(Context context, 
			SuperMasterBaseSDK superSDK, String method, String errMsg, ArrayList<Object> params) {
		this.context = context;
		this.referer = superSDK.getChannelName();
		this.gameId = SuperConfigUtil.getAppgameAppId(context);
		this.device_model =  SuperDevicesUtil.getPhoneModel();
		this.device_resolution = SuperDevicesUtil.getDisplay(context);
		// Carrier types 1 to 3 map to fixed Chinese names; any other value leaves device_carrier
		// null, and it is sent that way.
		switch (SuperDevicesUtil.getCarrierType(context)) {
		case 1:
			this.device_carrier = "移动";
			break;

		case 2:
			device_carrier = "联通";
			break;

		case 3:
			device_carrier = "电信";
			break;
		}
		this.device_network = SuperDevicesUtil.buildNetworkState(context);
		// A failed IMEI read yields the placeholder XXXX instead of aborting the report.
		try{
			this.device_imei = SuperDevicesUtil.getIMEI(context);
		}catch(Exception e){
			this.device_imei = "XXXX";
		}
		
		this.device_os = SuperDevicesUtil.getSysVersion();
		this.content = buildErrMsg(errMsg, params);
	}

	private String referer;//渠道
	private String gameId;//游戏id
	private String device_model;
	private String device_resolution;
	private String device_carrier;
	private String device_network;
	private String device_imei;
	private String device_os;
	private String content;
	private String sdkver;
	
	/**
	 * Appends each parameter after a tab, so errMsg "init fail" with params [3, "x"] gives "init
	 * fail\t3\tx"; null or empty params return errMsg unchanged.
	 */
	private String buildErrMsg(String errMsg, ArrayList<Object> params){
		if(params == null || params.size() == 0){
			return errMsg;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(errMsg);
		for(Object obj : params){
			builder.append("\t");
			builder.append(obj.toString());
		}
		return builder.toString();
	}
	public static final String KEY_METHOD_INIT = "init";
	public static final String KEY_METHOD_LOGIN = "login";
	public static final String KEY_METHOD_PAY = "pay";
	public static final String KEY_METHOD_SUBMIT = "submit";
	public static final String KEY_METHOD_EXIT = "exit";
	public static final String KEY_METHOD_UNKNOWN_CRASH = "unknownCrash";
	
	/**
	 * Field keys use the field#[name] form, and the gid field carries gameId; name selects the log
	 * type, sdk_log by default. A new map is built on each call, so callers may change it.
	 */
	public Map<String, Object> buildLogParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("field#[gid]", gameId);
		params.put("name", "sdk_log");
		params.put("field#[referer]", referer);
		params.put("field#[device_imei]", device_imei);
		params.put("field#[device_model]", device_model);
		params.put("field#[device_resolution]", device_resolution);
		params.put("field#[device_os]", device_os);
		params.put("field#[device_carrier]", device_carrier);
		params.put("field#[device_network]", device_network);
		params.put("field#[platform]", platform);
		params.put("field#[content]", content);
		params.put("return_json", "1");
		Log.e("tag", "上传日志信息："+params.toString());
		return params;
	}

	/**
	 * Both callbacks call System.exit(0), so the app terminates after the server answers or the
	 * request is cancelled; an exception while starting the request is only logged and the process
	 * keeps running.
	 */
	public void commit() {
		try {
			SuperMasterAsyTask.newInstance().doPost(SuperMasterHttp.URL_COMMIT_LOG, buildLogParams(), new SuperMasterHttpCallBack() {
				
				@Override
				public void onResponse(String result) {
					System.exit(0);
					Log.e("tag", "提交日志成功:"+result);
				}
				
				@Override
				public void onCancel() {
					System.exit(0);
					Log.e("tag", "提交日志失败");
				}
			});
		} catch (Exception e) {
			Log.e("tag", "请求日志提交接口报错"+e.toString());
		}
	}
	/**
	 * Sends the same fields as commit with name switched to yyb_log; the outcome is only logged
	 * and the process keeps running.
	 */
	public void commitmsg() {
		try {
			Map<String, Object> buildLogParams = buildLogParams();
			buildLogParams.put("name", "yyb_log");
			SuperMasterAsyTask.newInstance().doPost(SuperMasterHttp.URL_COMMIT_LOG, buildLogParams,
					new SuperMasterHttpCallBack() {

						@Override
						public void onResponse(String result) {
							Log.e("tag", "提交日志成功:" + result);
						}

						@Override
						public void onCancel() {
							Log.e("tag", "提交日志失败");
						}
					});
		} catch (Exception e) {
			Log.e("tag", "请求日志提交接口报错" + e.toString());
		}
	}
}
