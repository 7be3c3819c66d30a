/*
 * Collects device details for the SDK: a hardware or Android ID, an advertising OAID, the carrier
 * name, the screen size and a timestamp. getImei and getOaid cache their result in static fields
 * shared by every caller. After a failed lookup they store "0000000000000000", so later calls
 * return "" and skip the system lookup. The remaining methods keep no state.
 */
package com.cs.csgamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

/**
 * 设备信息管理
 *
 *
 */
public class DeviceManager {
	/**
	 * Holds the same sixteen zeros that getImei and getOaid store as their failure marker. Those
	 * methods compare against the literal rather than this field.
	 */
	public static final String DEFAULT_RANDOM_DEVICE_ID = "0000000000000000";
	private static DeviceManager deviceManager = null;
	private static String imei;
	private static String oaid="";


	/**
	 * Lazily creates the single instance, taking the lock only while the field is still null.
	 */
	public static DeviceManager getInstance() {
		if (deviceManager == null) {
			synchronized (DeviceManager.class) {
				if (deviceManager == null) {
					deviceManager = new DeviceManager();
				}
			}
		}
		return deviceManager;
	}

	/**
	 * 获取IMEI，Android 10 及以上使用 ANDROID_ID
	 */

	public String getImei(Context context) {
		if (!TextUtils.isEmpty(imei) && !"0000000000000000".equals(imei)) {
			return imei;
		}
		// The marker means an earlier attempt failed, so this returns empty at once instead of
		// retrying.
		if ("0000000000000000".equals(imei)) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Below API 21 the permission is checked first, and a denial is cached as a failure.
			// From 21 to 28 getImei is called by reflection, and a missing method or failed call
			// lands in the catch. From 29 on the Android ID is read and upper-cased; a null value
			// throws there and is caught as well.
			if (Build.VERSION.SDK_INT < 21) {
				if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != 0) {
					imei = "0000000000000000";
					return "";
				}
				imei = tm.getDeviceId();
			}else if (Build.VERSION.SDK_INT < 29) {
				Method method =tm.getClass().getMethod("getImei");
				imei = (String) method.invoke(tm);
			}else{
				imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (TextUtils.isEmpty(imei)) {
				imei = "0000000000000000";
			}
		}
		// A blank result is cached as a failure, so the next call returns "" immediately.
		if (TextUtils.isEmpty(imei)) {
			imei = "0000000000000000";
			return "";
		}
		return imei;
	}

	//获取oaid
	public String getOaid() {
		if (!TextUtils.isEmpty(oaid) && !"0000000000000000".equals(oaid)) {
			return oaid;
		}

		// The media-supplied OAID is checked before the failure marker. It can therefore still be
		// picked up and cached after an earlier lookup failed.
		if (!TextUtils.isEmpty(CSMediaUtil.getInstance().getMediaOaid(LanvoLorSDK.mContext))) {
			return oaid = CSMediaUtil.getInstance().getMediaOaid(LanvoLorSDK.mContext);
		}


		if ("0000000000000000".equals(oaid)) {
			return "";
		}
		try {
				// The class is loaded by name, so if it is absent the exception is caught here
				// rather than breaking the build or the caller.
				Class<?> aClass = Class.forName("com.cs.csgamesdk.util.OaIdUtils");
				Object o = aClass.newInstance();
				Method method = aClass.getMethod("getOAID");
				oaid = (String) method.invoke(o);
		} catch (Exception e) {
			Logger.e("tag", "异常：" + e.toString());
			e.printStackTrace();
		}
		Logger.e("tag", "获取oaid:" + oaid);
		if (TextUtils.isEmpty(oaid)) {
			oaid = "0000000000000000";
			return "";
		}
		return oaid;
	}

	/**
	 * 获取当前系统时间
	 */
	public String getTime(){
		// The pattern gives eight digits for year, month and day, a space, then 24-hour time, in
		// the default time zone. A new formatter per call avoids sharing SimpleDateFormat, which
		// is not thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		java.util.Date curDate = new java.util.Date(System.currentTimeMillis());
		//获取当前时间
		String str = formatter.format(curDate);

		return str;
	}

	/**
	 * 获取运营商
	 */
	public String getOperators(Context context){
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			return telephonyManager.getNetworkOperatorName();
		} else {
			return "";
		}

	}

	/**
	 * 获取分辨率
	 */
	public String getResolution(Context context){
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		if (dm != null) {
			int width = dm.widthPixels;
			int height = dm.heightPixels;
			// Width comes first, e.g. 1080 by 2340 pixels gives "1080*2340". Both values follow
			// the current screen orientation.
			return width + "*" + height;
		} else {
			return "";
		}
	}
	
	
	
}
