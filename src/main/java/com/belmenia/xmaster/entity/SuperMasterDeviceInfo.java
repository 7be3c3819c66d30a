/*
 * Lazily creates one shared device-info holder, then fills it on demand with a device id, a
 * manufacturer-model label, the OS name and the OS release. buildDeviceInfo must run before the
 * getters, which otherwise return null.
 */
package com.belmenia.xmaster.entity;

import android.content.Context;
import android.text.TextUtils;

import com.belmenia.xmaster.utils.SuperDeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 设备信息
 * 
 */
public class SuperMasterDeviceInfo {

	private static SuperMasterDeviceInfo deviceInfo;
	private static Object[] lock = new Object[] {};
	private Context context;

	/**
	 * The first call's context is kept; later calls return the same instance and ignore their
	 * context.
	 */
	public static SuperMasterDeviceInfo getInstance(Context context) {
		if (deviceInfo == null) {
			synchronized (lock) {
				deviceInfo = new SuperMasterDeviceInfo(context);
			}
		}
		return deviceInfo;
	}

	private SuperMasterDeviceInfo(Context context) {
		this.context = context;
	}

	public SuperMasterDeviceInfo buildDeviceInfo() {
		// Falls back to a generated UUID when the IMEI comes back empty.
		this.deviceId = SuperDeviceUtil.getIMEI(context);
		//判断deviceId为空的处理
		if(TextUtils.isEmpty(this.deviceId)){
			this.deviceId = SuperDeviceUtil.getDeviceUUID(context);
		}
		this.device = 
			getString(SuperDeviceUtil.getMobileManufacturer()) + "-" 
				+ getString(SuperDeviceUtil.getMobileModel());
		this.os = "android";
		this.osVersion = SuperDeviceUtil.getSystemVersionRelease();
		// Returns the shared static instance, which is this object when it was obtained through
		// getInstance.
		return deviceInfo;
	}

	public String toString() {
		return "deviceId:" + deviceId + "\ndevice:" + device + "\nos:" + os
				+ "\nosVersion:" + osVersion;
	}

	private String deviceId;
	private String device;
	private String os;
	private String osVersion;

	public String getDeviceId() {
		return deviceId;
	}

	public String getDevice() {
		return device;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * Drops tabs, line breaks and spaces, then URL-encodes as UTF-8, so "Model X+" becomes
	 * "ModelX%2B"; an empty input yields "unknown".
	 */
	private String getString(String str) {
		String ret = "unknown";
		//过滤空格特殊字符
		String filtered = str.replaceAll("\\\\s*|\\t|\\r|\\n", "").replaceAll(" ", "");
		String encoded = "unknown";
		try {
			encoded = URLEncoder.encode(filtered, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		if (!TextUtils.isEmpty(str)) {
			ret = encoded;
		}
		return ret;
	}
}
