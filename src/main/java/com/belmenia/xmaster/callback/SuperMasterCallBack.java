/*
 * Typed result callback: success delivers T, failure delivers error info.
 */
package com.belmenia.xmaster.callback;

import com.belmenia.xmaster.entity.SuperMasterErrorInfo;

public interface SuperMasterCallBack<T> {
	public void onSuccess(T result);
	public void onFailed(SuperMasterErrorInfo erroInfo);
}
