/*
 * Describes one entry of the floating menu: its id, display name and icon, where it appears, what
 * kind of function it runs, and that function's target and parameters. It also holds flags for
 * hiding the entry, a red point and a notify id. Every field is a String with a plain getter and
 * setter, and no value is parsed, checked or defaulted here.
 */
package com.cs.csgamesdk.entity;

/**
 * 
 * 浮标单独实体，通过id确定浮标的唯一性
 *
 */
public class FloatMenu{
	
	/**
	 * The class does not override equals or hashCode, so telling entries apart by id means
	 * comparing getId() values directly.
	 */
	private String id; // 浮标id
	private String name;  // 导航项的名字
	private String icon; // 导航项的头像
	private String position;  // 用于标记导航项的显示位置  [一级显示位置]
	private String funType; // 功能项的类型  [一级导航项类型]
	private String funMethodOrUrl; // 功能项对应的方法或跳转的地址  [一级导航返回地址]
	private String funParams; // 功能项的参数，如果是功能项的话  [一级导航项返回参数]
	private String newsdk_hide;  // 新sdk控制LOGO导航项是否隐藏
	/**
	 * Kept as a single String. Any splitting into separate identifiers happens outside this class.
	 */
	private String imeiWhiteList; // imei白名单
	private String notifyId;  // notifyId
	/**
	 * Also a String rather than a boolean. Callers decide which text counts as showing the point.
	 */
	private String showRedPoint; // 是否显示红点

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShowRedPoint() {
		return showRedPoint;
	}

	public void setShowRedPoint(String showRedPoint) {
		this.showRedPoint = showRedPoint;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}

	public String getImeiWhiteList() {
		return imeiWhiteList;
	}

	public void setImeiWhiteList(String imeiWhiteList) {
		this.imeiWhiteList = imeiWhiteList;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getFunType() {
		return funType;
	}

	public void setFunType(String funType) {
		this.funType = funType;
	}

	public String getFunMethodOrUrl() {
		return funMethodOrUrl;
	}

	public void setFunMethodOrUrl(String funMethodOrUrl) {
		this.funMethodOrUrl = funMethodOrUrl;
	}

	public String getFunParams() {
		return funParams;
	}

	public void setFunParams(String funParams) {
		this.funParams = funParams;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getNewsdk_hide() {
		return newsdk_hide;
	}

	public void setNewsdk_hide(String newsdk_hide) {
		this.newsdk_hide = newsdk_hide;
	}

}
