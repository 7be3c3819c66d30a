/*
 * Init result callback: success or failure, each with a code and message.
 */
package com.cs.master.callback;

public interface CSMasterInitCallBack {
	public void onInitSucces(int code, String msg);
	public void onInitFail(int code, String msg);
}
