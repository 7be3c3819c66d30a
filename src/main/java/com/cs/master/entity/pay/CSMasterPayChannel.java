/*
 * Turns a game's payment info plus extra parameters into the POST map for creating an order. The
 * constructors copy user, role, zone and amount out of CSMasterCpPayInfo, and turn the extra map
 * into JSON after pulling out "extra_params". build() then assembles the final map, URL-encoding
 * the JSON and, depending on the APK type, the extra params. Only the six-argument constructor
 * fills the channel, token and cp server fields; with the other they stay empty or null.
 */
package com.cs.master.entity.pay;

import android.content.Context;
import android.text.TextUtils;

import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.DevicesUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterPayChannel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String referer = "";

	/** 游戏ID */
	private String gameId = "";

	private String userName = "";

	/** 商品金额 */
	private String amount = "";

	private String gameServerId = "";

	private String gameServerName = "";

	private String extraData = "";

	/** 角色ID */
	private String roleId = "";

	private String roleName = "";

	private Map<String, Object> map;

	private String data;

	private String channel_app_id = "";

	private String jwt_token = "";

	private String extra_params = "";

	private Context context;

	private CSMasterCpPayInfo masterPayInfo;

	/**
	 * Set only by the six-argument constructor; otherwise this and the related cp and access
	 * fields go into the map as null values.
	 */
	private String cp_server_id;

	private String cp_server_name;

	private String access_token;


	public CSMasterPayChannel(Context context, String platformOrCp, CSMasterCpPayInfo masterPayInfo, Map<String, Object> map) {
		this.context = context;
		// Runs first and removes "extra_params" from the caller's map, so the caller no longer
		// sees that key afterwards.
		data = getJsonToken(map);
		this.masterPayInfo = masterPayInfo;
		this.referer = platformOrCp;
		this.gameId = ConfigUtil.getAppgameAppId(context);
		// masterPayInfo and its cpUserInfo must be non-null, or construction throws
		// NullPointerException.
		this.userName = masterPayInfo.getCpUserInfo().getUserName();
		this.amount = masterPayInfo.getAmount();
		this.gameServerId = masterPayInfo.getZoneId();
		this.roleId = masterPayInfo.getCpUserInfo().getRoleId();
		this.roleName = masterPayInfo.getCpUserInfo().getRoleName();
		this.gameServerName = masterPayInfo.getZoneName();
		this.extraData = masterPayInfo.getExtraData();
	}

	public CSMasterPayChannel(Context context, String platformOrCp, CSMasterCpPayInfo masterPayInfo, Map<String, Object> map, String
			channel_app_id, String jwt_token) {
		this.context = context;
		data = getJsonToken(map);
		this.masterPayInfo = masterPayInfo;
		this.referer = platformOrCp;
		this.gameId = ConfigUtil.getAppgameAppId(context);
		this.userName = masterPayInfo.getCpUserInfo().getUserName();
		this.amount = masterPayInfo.getAmount();
		this.gameServerId = masterPayInfo.getZoneId();
		this.cp_server_id = masterPayInfo.getZoneId();
		this.roleId = masterPayInfo.getCpUserInfo().getRoleId();
		this.roleName = masterPayInfo.getCpUserInfo().getRoleName();
		this.gameServerName = masterPayInfo.getZoneName();
		this.cp_server_name = masterPayInfo.getZoneName();
		this.extraData = masterPayInfo.getExtraData();
		this.channel_app_id = channel_app_id;
		this.jwt_token = jwt_token;
		// The same token is sent under both jwt_token and access_token.
		this.access_token = jwt_token;
	}

	public Map<String, Object> build() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cp", referer);
		map.put("game_id", gameId);
		map.put("username", userName);
		map.put("amount", amount);
		map.put("_server", gameServerId);
		map.put("role_id", roleId);
		map.put("channel_app_id", channel_app_id);
		map.put("role", roleName);
		map.put("_server_name", gameServerName);
		map.put("extra_info", extraData);
		map.put("jwt_token", jwt_token);
		map.put("channel_app_id", channel_app_id);
		map.put("cp_server_id", cp_server_id);
		map.put("cp_server_name", cp_server_name);
		map.put("access_token", access_token);
		map.put("extraData", extraData);
		try {
			// The JSON data is always encoded; extra_params is added only when non-empty.
			map.put("data", URLEncoder.encode(data, "utf-8"));
			if (!TextUtils.isEmpty(extra_params)) {
				// APK type 3 sends extra_params as is; any other type sends it URL-encoded as
				// UTF-8.
				if (CSPermissionUtil.getCs_outapk_type(context, 1) == 3) {
					map.put("extra_params", extra_params);
				} else {
					map.put("extra_params", URLEncoder.encode(extra_params, "utf-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset, so this branch is not expected; if it ran, the entries
			// not yet added would be missing from the map.
			e.printStackTrace();
		}
		map.put("channel_app_name",
				new DevicesUtil().getAppName(context, context.getPackageName()));
		return map;
	}

	public CSMasterCpPayInfo getMasterPayInfo() {
		return masterPayInfo;
	}

	public void setMasterPayInfo(CSMasterCpPayInfo masterPayInfo) {
		this.masterPayInfo = masterPayInfo;
	}

	/**
	 * Takes "extra_params" out of the map and serializes the remaining entries as JSON.
	 */
	private String getJsonToken(Map<String, Object> map) {
		// For {"a":1, "extra_params":"x"} this stores "x" in the field and serializes {"a":1}. The
		// (String) cast throws ClassCastException for a non-string value.
		if (map.containsKey("extra_params")) {
			extra_params = (String) map.get("extra_params");
			map.remove("extra_params");
		} else {
			extra_params = "";
		}
		JSONObject obj = new JSONObject();
		for (String key : map.keySet()) {
			// A failed put is skipped, so that key is left out of the JSON and no error reaches
			// the caller.
			try {
				obj.put(key, map.get(key));
			} catch (JSONException e) {
			}
		}
		String tokenJson = obj.toString();

		return tokenJson;
	}

}
