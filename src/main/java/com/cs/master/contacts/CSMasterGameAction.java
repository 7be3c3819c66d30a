package com.cs.master.contacts;

/**
 * 游戏事件
 */
public enum CSMasterGameAction {
	/** 进入服务器 */
	ENTER_SERVER,
	/** 等级提升 */
	LEVEL_UP,
	/** 创建角色 */
	CREATE_ROLE,
	/** 登陆 */
	LOGIN,
	/** 角色登出 */
	ROLE_LOGOUT
}
