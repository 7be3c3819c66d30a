package com.cs.csgamesdk.http.response;

/**
 * Generic platform reply: code (1 = success on the v2 routes), msg, and status (the older routes' result, "0" = success).
 */
public class Response {

	private int code;
	private String msg;
	private String status;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
