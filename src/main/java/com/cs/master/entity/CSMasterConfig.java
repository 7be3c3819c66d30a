/*
 * Serializable holder for the orientation and authorization settings passed into the SDK; its
 * debug getter and toString read the static flag on CSMasterHttp.
 */
package com.cs.master.entity;

import android.util.Log;

import com.cs.master.http.CSMasterHttp;

import java.io.Serializable;

public class CSMasterConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 是否是横屏，true=横屏，false=竖屏 */
	private boolean isLandscape;

	private boolean isDebug;

	/**
	 * Defaults to true, so authorization stays on unless a caller switches it off.
	 */
	private boolean openAccredit = true;

	public boolean isOpenAccredit() {
		return openAccredit;
	}

	public void setOpenAccredit(boolean openAccredit) {
		this.openAccredit = openAccredit;
	}

	/**
	 * @param isLandscape
	 *            true=横屏，false=竖屏
	 */
	public void setLandscape(boolean isLandscape) {
		this.isLandscape = isLandscape;
	}

	/**
	 * @return true=横屏，false=竖屏
	 */
	public boolean isLandscape() {
		return isLandscape;
	}

	/**
	 * Logs and returns CSMasterHttp.isDebug, a static value shared by every config instance.
	 */
	public boolean isDebug() {
		Log.e("tag", "返回debug:" + CSMasterHttp.isDebug);
		return CSMasterHttp.isDebug;
	}

	public void setDebug(boolean debug) {
		isDebug = debug;
	}

	@Override
	public String toString() {
		// Prints the same CSMasterHttp.isDebug value that isDebug() returns.
		return "显示模式:" + (isLandscape ? "横屏" : "竖屏") + " isDebug:" + CSMasterHttp.isDebug + " openAccredit:" + openAccredit;
	}

}
