/*
 * Turns a role event into one flat parameter map and posts it to the url the caller passes. The
 * action is mapped to a report_type word, the game id comes from ConfigUtil, and the role fields
 * come from the user info. newInstance returns a fresh object that holds no state, so separate
 * reports share nothing.
 */
package com.cs.master.http.reportRole;

import android.content.Context;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.LogUtil;

import java.util.HashMap;

/**
 * Reports a role event (create, enter, level up, login, logout) with the role's data to the role
 * report endpoint. The answer is only logged.
 */
public class CSMasterReportRoleDataTask {

	public static CSMasterReportRoleDataTask newInstance() {
		return new CSMasterReportRoleDataTask();
	}

	/**
	 * The params carry jwt_token, which CSMasterAsyTask also signs into the CSRFAUTH header of this
	 * URL.
	 */
	public void doReportRoleDataRequest(Context context, CSMasterGameAction action,
			CSMasterPlatformSubUserInfo userInfo, String jwtToken, String url) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("report_type", reportType(action));
		params.put("jwt_token", jwtToken);
		// The game id comes from the app config and not from the user info.
		params.put("game_id", ConfigUtil.getAppgameAppId(context));
		// userInfo must not be null, because this first getter call would throw. Each getter's
		// value is stored as returned, null included.
		params.put("username", userInfo.getUserName());
		params.put("user_id", userInfo.getUser_id());
		params.put("role_id", userInfo.getRoleId());
		params.put("role_name", userInfo.getRoleName());
		params.put("role_level", userInfo.getGameLevel());
		params.put("role_vip", userInfo.getVipLevel());
		params.put("role_power", userInfo.getPower());
		params.put("role_first_money", userInfo.getFirstRechargeAmount());
		params.put("role_total_money", userInfo.getTotalRechargeAmount());
		params.put("server_id", userInfo.getZoneId());
		params.put("server_name", userInfo.getZoneName());
		params.put("create_role_time", userInfo.getRoleCTime());
		// The three cp_ values are passed on unchanged; this code neither computes nor checks the
		// signature.
		params.put("cp_sign", userInfo.getCpSign());
		params.put("cp_timestamp", userInfo.getCpTimestamp());
		params.put("cp_sign_mode", userInfo.getCpSignMode());
		CSMasterAsyTask.newInstance().doPost(url, params, new CSMasterHttpCallBack() {
			@Override
			public void onResponse(String result) {
				LogUtil.i("角色上报返回：" + result);
			}

			@Override
			public void onCancel() {
				LogUtil.e("角色上报无响应");
			}
		});
	}

	/**
	 * Calling this with a null action throws when the switch runs. ROLE_LOGOUT and any constant
	 * not listed here fall to "logout", so a new action added to the enum is reported as logout
	 * unless it gets its own case.
	 */
	private static String reportType(CSMasterGameAction action) {
		switch (action) {
			case CREATE_ROLE:
				return "create";
			case ENTER_SERVER:
				return "enter";
			case LEVEL_UP:
				return "levelup";
			case LOGIN:
				return "login";
			default:
				return "logout";
		}
	}
}
