package com.cs.master.callback;

import com.cs.master.entity.CSMasterErrorInfo;

/**
 * Result callback: T is the success payload, and failures arrive as CSMasterErrorInfo.
 */
public interface CSMasterCallBack<T> {
	public void onSuccess(T result);
	public void onFailed(CSMasterErrorInfo erroInfo);
}
