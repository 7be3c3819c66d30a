/*
 * Two outcomes of a quit request: quit, or cancel.
 */
package com.cs.master.callback;

public interface CSMasterQuitCallBack {
	public void quit();
	public void cancel();
}
