package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.http.bean.ResponseBean;

/**
 * Generic platform reply: code (1 = success on the v2 routes), msg, and status (the older routes' result, "0" = success).
 */
public class Response extends ResponseBean {

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
