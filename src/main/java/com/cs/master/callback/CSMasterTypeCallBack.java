package com.cs.master.callback;

/**
 * A request that ends with a status code and a typed payload, or with no answer in onCancel.
 */
public interface CSMasterTypeCallBack<T> {
	public void onSuccess(int statueCode, T data);
	public void onCancel();
}
