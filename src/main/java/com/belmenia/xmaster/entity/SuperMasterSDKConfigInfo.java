/*
 * Serializable container for SDK settings: a string key/value map plus an error code, a game name
 * and a debug flag that starts false.
 */
package com.belmenia.xmaster.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SuperMasterSDKConfigInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private Map<String,String> sdkConfigMap;
	
	/**
	 * Stays 0 until setErrorCode is called.
	 */
	private int errorCode;
	
	private String gameName;
	
	private boolean proDebug;
	
	public SuperMasterSDKConfigInfo() {
		this.sdkConfigMap = new HashMap<String, String>();
		proDebug = false;
	}
	
	/**
	 * A repeated key overwrites the earlier value, as HashMap does.
	 */
	public void put(String key,String value){
		this.sdkConfigMap.put(key, value);
	}
	
	/**
	 * Returns the live map, so changes made by callers show up here.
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
