/*
 * Payment request data supplied by the game: product, amount, zone, role owner and custom fields,
 * exposed both as public fields and through getters and setters. CSMasterPayChannel reads
 * cpUserInfo, amount, zone names and extraData from it to build the order parameters.
 */
package com.cs.master.entity.pay;

import com.cs.master.entity.user.CSMasterCpUserInfo;

public class CSMasterCpPayInfo extends CSMasterBasePayInfo {

	/**
	 * Must be set before the object reaches CSMasterPayChannel or toString, because both
	 * dereference it without a null check.
	 */
	public CSMasterCpUserInfo cpUserInfo;

	/** 开发者信息url */
	public String developerUrl;

	/** CP商品金额 */
	public String amount;

	/** CP商品名称 */
	public String productName;

	/** 区服ID */
	public String zoneId;

	/** 区服名称 */
	public String zoneName;

	/** 终端id */
	public String terminalId;

	/** CP自定义字段 */
	public String extraData;

	/**
	 * Defaults to 1 when the caller never sets it.
	 */
	public int ratio = 1;

	public String appName;

	public String productId;

	/**
	 * Primitive, so it reads 0 until set.
	 */
	public int count;

	public String productNameNoCount;

	public CSMasterCpUserInfo getCpUserInfo() {
		return cpUserInfo;
	}

	public void setCpUserInfo(CSMasterCpUserInfo cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public String getDeveloperUrl() {
		return developerUrl;
	}

	public void setDeveloperUrl(String developerUrl) {
		this.developerUrl = developerUrl;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getProductNameNoCount() {
		return productNameNoCount;
	}

	public void setProductNameNoCount(String productNameNoCount) {
		this.productNameNoCount = productNameNoCount;
	}

	@Override
	public String toString() {
		// Throws NullPointerException when cpUserInfo is null; other null fields print as "null".
		return "CSMasterCpPayInfo{" +
				"cpUserInfo=" + cpUserInfo.toString() +
				", developerUrl='" + developerUrl + '\'' +
				", amount='" + amount + '\'' +
				", productName='" + productName + '\'' +
				", zoneId='" + zoneId + '\'' +
				", zoneName='" + zoneName + '\'' +
				", terminalId='" + terminalId + '\'' +
				", extraData='" + extraData + '\'' +
				", ratio=" + ratio +
				", appName='" + appName + '\'' +
				", productId='" + productId + '\'' +
				", count=" + count +
				", productNameNoCount='" + productNameNoCount + '\'' +
				'}';
	}
}
