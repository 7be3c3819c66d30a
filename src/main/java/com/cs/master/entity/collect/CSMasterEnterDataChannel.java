/*
 * Gathers user, game and device details at construction and turns them into the parameter map for
 * an "enter_data" activity report, signed with an MD5 over the key, game ID, device ID, channel
 * and time. Device ID and resolution live in static fields, so they are read once per process and
 * reused by later instances. OS, model, network, carrier and channel are refreshed by each new
 * instance.
 */
package com.cs.master.entity.collect;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.CSMasterUtil;
import com.cs.master.utils.CSUniqueIDUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;
import com.cs.master.utils.MD5;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CSMasterEnterDataChannel implements Serializable {

	private static final long serialVersionUID = 1L;
	private Context mContext;
	private final String key = "YOUR_SIGN_KEY";
	private String zoneId;
	private String userName;
	private String user_id;
	private String gameId;
	private String network;
	private String time;
	/**
	 * Static, so each new instance overwrites it for all instances, and buildSign uses whatever
	 * the latest constructor stored.
	 */
	private static String referer;

	private static String imei;
	private static String os;
	private static String model;
	private static String carrierType;
	private static String deviceDisplay;

	public CSMasterEnterDataChannel(Context context, CSMasterPlatformSubUserInfo cpUserInfo) {
		this.mContext = context;
		this.zoneId = cpUserInfo.getZoneId();
		this.userName = CSMasterUtil.getLastUserName(context);
		this.user_id = CSMasterUtil.getLastUserId(context);
		this.gameId = ConfigUtil.getAppgameAppId(context);

		// Falls back to the persisted unique ID when the IMEI is empty or reading it throws, so
		// the field is set before the sign is computed.
		if (TextUtils.isEmpty(imei)) {
			try {
				imei = DevicesUtil.getIMEI(context);
				if (TextUtils.isEmpty(imei)) {
					imei = CSUniqueIDUtil.getUniqueId(context);
				}
			} catch (Exception e) {
				imei = CSUniqueIDUtil.getUniqueId(context);
			}

		}
		os = DevicesUtil.getSysVersion();
		network = DevicesUtil.buildNetworkState(context);
		model = DevicesUtil.getPhoneModel();
		if (TextUtils.isEmpty(deviceDisplay)) {
			deviceDisplay = DevicesUtil.getDisplay(context);
		}
		// Codes other than 1, 2 and 3 leave carrierType at its previous static value, or null on
		// the first instance.
		switch (DevicesUtil.getCarrierType(context)) {
		case 1:
			carrierType = "移动";
			break;
		case 2:
			carrierType = "联通";
			break;
		case 3:
			carrierType = "电信";
			break;
		}
		// Keeps the first 10 digits of the millisecond clock, which is whole seconds:
		// 1234567890123 becomes "1234567890". The time is fixed here, so repeated build() calls
		// send the same time and sign.
		time = (System.currentTimeMillis() + "").substring(0, 10);
		referer = ConfigUtil.getChannelId(context);
	}

	public Map<String, Object> build() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("do", "enter_data");
		map.put("username", userName);
		map.put("user_id", user_id);
		map.put("time", time);
		map.put("sign", buildSign());
		// Recomputing the sign gives the same value as above, because all its inputs were fixed in
		// the constructor.
		Log.e("tag", "活跃数据签名：" + buildSign());
		map.put("game", gameId);
		map.put("_server", zoneId);
		map.put("platform", "3");
		map.put("ad_param", "");

		map.put("device_resolution", deviceDisplay);
		map.put("device_carrier", carrierType);
		map.put("device_imei", imei);
		map.put("device_oaid", DevicesUtil.getOaid());
		map.put("device_os", os);

		map.put("device_network", network);
		map.put("device_model", model);
		// Read fresh from config here, while the sign uses the static copy stored by the
		// constructor.
		map.put("referer", ConfigUtil.getChannelId(mContext));

		map.put("channel_app_name",
				new DevicesUtil().getAppName(mContext, mContext.getPackageName()));

		return map;
	}

	private String buildSign() {
		return MD5.getMD5(key + gameId + imei + referer + time);
	}

}
