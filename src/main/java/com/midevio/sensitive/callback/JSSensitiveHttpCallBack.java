package com.midevio.sensitive.callback;

/**
 * A request ends either with a response string in onResponse or with no response in onCancel.
 */
public interface JSSensitiveHttpCallBack {
	/**
	 * 接口返回值
	 * @param result
	 */
	public void onResponse(String result);
	/**
	 * 接口请求无响应
	 */
	public void onCancel();
}
