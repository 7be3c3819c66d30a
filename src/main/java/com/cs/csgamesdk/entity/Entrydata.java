/*
 * Carries a game role's details and a CP signature, timestamp and sign mode, as a Serializable
 * bean. role_id, role_name, serviceId and server_name pass through CommonUtil.encodeValue both in
 * the constructor and in their setters, so those fields only ever hold encoded text. Every other
 * field is stored exactly as given. All values are Strings, including levels, money amounts and
 * the timestamp, and none is parsed or checked here.
 */
package com.cs.csgamesdk.entity;

import com.cs.csgamesdk.util.CommonUtil;

import java.io.Serializable;

public class Entrydata implements Serializable{

	private String role_id; // 角色id
	private String role_name; // 角色名
	private String role_level; // 角色等级
	private String role_vip; // 角色vip等级
	/**
	 * The signature, timestamp and mode are stored as passed, with no encoding. They are set last
	 * in the constructor and have their own setters.
	 */
	private String cp_sign; // cp的用于验证角色信息的签名
	private String cp_timestamp; // cp的上传的时间戳
	private String cp_sign_mode; // 签名的方法
	public String getCp_sign() {
		return cp_sign;
	}
	public void setCp_sign(String cp_sign) {
		this.cp_sign = cp_sign;
	}
	public String getCp_timestamp() {
		return cp_timestamp;
	}
	public void setCp_timestamp(String cp_timestamp) {
		this.cp_timestamp = cp_timestamp;
	}
	public String getCp_sign_mode() {
		return cp_sign_mode;
	}
	public void setCp_sign_mode(String cp_sign_mode) {
		this.cp_sign_mode = cp_sign_mode;
	}

	/**
	 * These fields are declared after the cp getters and setters, but they are still assigned by
	 * the same 13-argument constructor.
	 */
	private String role_power; // 角色战力
	private String role_first_money; // 玩家首次充值金额
	private String role_total_money; // 玩家总的充值金额
	private String serviceId; // 服务器id
	private String server_name; // 服务器名
	private String create_role_time; // 创建角色的时间
	/**
	 * The arguments are positional Strings in the order shown. Swapping two of them, such as
	 * serviceId and server_name, compiles without error but stores the wrong data.
	 */
	public Entrydata(String role_id, String role_name, String role_level, String role_vip, String role_power, String role_first_money, String role_total_money, String serviceId, String server_name, String create_role_time,String cp_sign,String cp_timestamp,String cp_sign_mode) {
		super();
		// Only the four identity and name fields are encoded. Level, vip, power, money and time
		// are numeric-looking strings kept as given.
		this.role_id = CommonUtil.encodeValue(role_id);
		this.role_name = CommonUtil.encodeValue(role_name);
		this.role_level = role_level;
		this.role_vip = role_vip;
		this.role_power = role_power;
		this.role_first_money = role_first_money;
		this.role_total_money = role_total_money;
		this.serviceId = CommonUtil.encodeValue(serviceId);
		this.server_name = CommonUtil.encodeValue(server_name);
		this.create_role_time = create_role_time;
		this.cp_sign=cp_sign;
		this.cp_timestamp=cp_timestamp;
		this.cp_sign_mode=cp_sign_mode;
	}
	/**
	 * The stored value is already encoded, and this getter returns it as stored. serviceId
	 * and server_name getters do the same.
	 */
	public String getRole_id() {
		return role_id;
	}
	/**
	 * Passing a value read back from a getter puts already-encoded text through encodeValue a
	 * second time.
	 */
	public void setRole_id(String role_id) {
		this.role_id = CommonUtil.encodeValue(role_id);
	}
	public String getRole_name() {
		return role_name;
	}
	public void setRole_name(String role_name) {
		this.role_name = CommonUtil.encodeValue(role_name);
	}
	public String getRole_level() {
		return role_level;
	}
	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}
	public String getRole_vip() {
		return role_vip;
	}
	public void setRole_vip(String role_vip) {
		this.role_vip = role_vip;
	}
	public String getRole_power() {
		return role_power;
	}
	public void setRole_power(String role_power) {
		this.role_power = role_power;
	}
	public String getRole_first_money() {
		return role_first_money;
	}
	public void setRole_first_money(String role_first_money) {
		this.role_first_money = role_first_money;
	}
	public String getRole_total_money() {
		return role_total_money;
	}
	public void setRole_total_money(String role_total_money) {
		this.role_total_money = role_total_money;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = CommonUtil.encodeValue(serviceId);
	}
	public String getServer_name() {
		return server_name;
	}
	public void setServer_name(String server_name) {
		this.server_name = CommonUtil.encodeValue(server_name);
	}
	public String getCreate_role_time() {
		return create_role_time;
	}
	public void setCreate_role_time(String create_role_time) {
		this.create_role_time = create_role_time;
	}


}
