/*
 * Init outcome callback; both methods receive a status code and message.
 */
package com.belmenia.xmaster.callback;

public interface SuperMasterInitCallBack {
	public void onInitSucces(int code, String msg);
	public void onInitFail(int code, String msg);
}
