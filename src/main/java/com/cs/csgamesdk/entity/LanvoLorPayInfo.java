/*
 * Builds the payment request fields: amount, item description, user and role, server, game, CP
 * pass-through data and terminal id. Setters for text fields send the value through
 * CommonUtil.encodeValue before storing it, while total_fee, userId, gameID and terminalId are
 * kept as given. Getters return the stored form unchanged, so code reading these values gets
 * encoded text for the encoded fields. There is no constructor, so each field is null until its
 * setter runs.
 */
package com.cs.csgamesdk.entity;

import com.cs.csgamesdk.util.CommonUtil;

/**
 * 支付信息实体
 */
public class LanvoLorPayInfo {
	/**
	 * The amount is a String stored without parsing or encoding, so its format is whatever the
	 * caller passes.
	 */
	private String total_fee; // 支付的金额
	private String body; // 商品的详情描述
	private String userName; // 用户的名字
	/**
	 * setRoleId stores the encoded value, and this getter returns it as stored. The same pattern
	 * holds for roleName, server_name, body, server, game and extra_info.
	 */
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = CommonUtil.encodeValue(roleId);
	}

	private String roleId; // 用户游戏角色的id
	private String roleName; // 用户的角色名

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = CommonUtil.encodeValue(roleName);
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = CommonUtil.encodeValue(server_name);
	}

	private String server_name; // 服务器名
	private String userId; // 用户的id
				private String server; // 服务器的id
				private String game; // 游戏的名字
				private String gameID; // 游戏的id
				private String extra_info; // cp的透传参数
				private String terminalId; // 终端id
	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = CommonUtil.encodeValue(body);
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * userName is encoded as well, though the getter note at the top does not list it.
	 */
	public void setUserName(String userName) {

		this.userName = CommonUtil.encodeValue(userName);
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = CommonUtil.encodeValue(server);
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = CommonUtil.encodeValue(game);
	}

	public String getGameID() {
		return gameID;
	}

	public void setGameID(String gameID) {
		this.gameID = gameID;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getExtra_info() {
		return extra_info;
	}

	public void setExtra_info(String extra_info) {
		this.extra_info = CommonUtil.encodeValue(extra_info);
	}

	@Override
	public String toString() {
		// body, server, game and extra_info were already encoded by their setters and pass through
		// encodeValue again here. userName, also encoded on set, is printed as stored, and roleId,
		// roleName, server_name and terminalId are left out.
		return "LanvoLorPayInfo [total_fee=" + total_fee + ", body=" + CommonUtil.encodeValue(body) + ", userName=" + userName + ", userId=" + userId + ", server="
				+ CommonUtil.encodeValue(server) + ", game=" + CommonUtil.encodeValue(game) + ", gameID=" + gameID + ", extra_info=" + CommonUtil.encodeValue(extra_info)
				+ "]";
	}

}
