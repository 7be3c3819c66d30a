/*
 * Update-check callback that reports one boolean result when checking finishes.
 */
package com.belmenia.xmaster.callback;

public interface SuperMasterUpdateCallback {
	public void checkFinish(boolean resut);
}
