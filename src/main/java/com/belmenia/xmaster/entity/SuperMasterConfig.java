/*
 * Serializable SDK settings holding orientation, a debug flag and an accredit switch that starts
 * enabled. The getters and setters are plain except that isDebug logs every read.
 */
package com.belmenia.xmaster.entity;

import android.util.Log;

import com.belmenia.xmaster.http.SuperMasterHttp;

import java.io.Serializable;

/**
 * SDK的配置文件
 */
public class SuperMasterConfig implements Serializable {

	private static final long serialVersionUID = 1L;
	private boolean isLandscape;
	private boolean isDebug;
	private boolean openAccredit = true;//默认开启

	public boolean isOpenAccredit() {
		return openAccredit;
	}

	public void setOpenAccredit(boolean openAccredit) {
		this.openAccredit = openAccredit;
	}

	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	public boolean isLandscape() {
		return isLandscape;
	}
	
	public boolean isDebug() {
		Log.e("tag", "返回debug:"+isDebug);
		return isDebug;
	}
	
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * Reports the debug flag from SuperMasterHttp.isDebug, not this object's isDebug field, so the
	 * two can disagree.
	 */
	public String toString() {
		return "显示模式:" + (isLandscape ? "横屏" : "竖屏") + " isDebug:"+SuperMasterHttp.isDebug+" openAccredit:"+openAccredit;
	}
}
