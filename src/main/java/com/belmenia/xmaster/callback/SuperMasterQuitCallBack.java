/*
 * Exit outcome callback with separate quit and cancel notifications.
 */
package com.belmenia.xmaster.callback;

public interface SuperMasterQuitCallBack {
	public void quit();
	public void cancel();
}
