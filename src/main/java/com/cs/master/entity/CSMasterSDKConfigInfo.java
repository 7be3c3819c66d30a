package com.cs.master.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The values of assets/sdk.properties that ConfigUtil.loadConfig read, keyed by name, with the load
 * result (errorCode 0 = loaded, 1 = file missing), the game name and the debug flag.
 */
public class CSMasterSDKConfigInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, String> sdkConfigMap;

	private int errorCode;

	private String gameName;

	private boolean proDebug;

	public CSMasterSDKConfigInfo() {
		this.sdkConfigMap = new HashMap<String, String>();
	}

	public void put(String key, String value) {
		this.sdkConfigMap.put(key, value);
	}

	/**
	 * Returns the live map, so changes made by the caller affect this object.
	 */
	public Map<String, String> getSdkConfigMap() {
		return sdkConfigMap;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public boolean isProDebug() {
		return proDebug;
	}

	public void setProDebug(boolean proDebug) {
		this.proDebug = proDebug;
	}
}
