/*
 * Holds one saved login as a Serializable value: icon path, user name, password, temporary token,
 * game name and id, login time, and an account type string. It has plain getters and setters and
 * no logic. The type is set to JQ_LOGIN only by the two constructors that take iconPath, gameName
 * and loginTime. The other constructors leave it null until setType is called.
 */
package com.cs.csgamesdk.entity;

import java.io.Serializable;

public class Account implements Serializable {
	private String iconPath;  // 头像的地址
	private String userName; // 登录的用户名
	private String password; // 密码
	private String phoneToekn;// 临时登录的token
	private String gameName; // 游戏名称
	private String loginTime; //登录时间
	private String type;  // 该账号的类型（QQ或SDK账号）
	private String gameid; // 游戏id
	/**
	 * These are the only type values named here. The type field is a free String, so setType
	 * accepts any value.
	 */
	public final static String JQ_LOGIN = "jq_login";  // SDK账号登录
	public final static String QQ_LOGIN = "qq_login"; // QQ登录
	
	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	public String getPhoneToekn() {
		return phoneToekn;
	}
	public void setPhoneToekn(String phoneToekn) {
		this.phoneToekn = phoneToekn;
	}
	/**
	 * This is the only constructor that takes every field except type, which it fixes to JQ_LOGIN.
	 * An account for QQ_LOGIN needs setType afterwards.
	 */
	public Account(String iconPath, String userName, String password,
			String phoneToekn, String gameName, String loginTime, String gameid) {
		super();
		this.iconPath = iconPath;
		this.userName = userName;
		this.password = password;
		this.phoneToekn = phoneToekn;
		this.gameName = gameName;
		this.loginTime = loginTime;
		this.gameid = gameid;
		type = JQ_LOGIN;
	}
	/**
	 * Same as the constructor above, except phoneToekn is left null.
	 */
	public Account(String iconPath, String userName, String password,
			String gameName, String loginTime, String gameid) {
		super();
		this.iconPath = iconPath;
		this.userName = userName;
		this.password = password;
		this.gameName = gameName;
		this.loginTime = loginTime;
		this.gameid = gameid;
		type = JQ_LOGIN;
	}
	public Account() {
		super();
	}
	/**
	 * Sets only the credentials and the token. Type, icon, game and time stay null, so toString
	 * prints "null" for them.
	 */
	public Account(String userName, String password,String phoneToekn) {
		super();
		this.userName = userName;
		this.password = password;
		this.phoneToekn = phoneToekn;
	}
	public Account(String userName, String password) {
		super();
		this.userName = userName;
		this.password = password;
	}
	@Override
	public String toString() {
		return "Account{" +
				"iconPath='" + iconPath + '\'' +
				", userName='" + userName + '\'' +
				", password='" + password + '\'' +
				", gameName='" + gameName + '\'' +
				", loginTime='" + loginTime + '\'' +
				", type='" + type + '\'' +
				", gameid='" + gameid + '\'' +
				", phoneToekn='" + phoneToekn + '\'' +
				'}';
	}
}
