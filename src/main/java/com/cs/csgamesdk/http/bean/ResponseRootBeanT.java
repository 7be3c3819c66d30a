/*
 * Wraps any reply whose data is of type T. Unlike ResponseBean, code is kept as a String, so a
 * check compares text, not ints.
 */
package com.cs.csgamesdk.http.bean;

/**
 * Generic reply with a typed data object.
 */
public class ResponseRootBeanT<T> {

	private String code;
	private String msg;
	private T data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
