package com.cs.master.entity;

import java.io.Serializable;

/**
 * A failure handed to CSMasterCallBack.onFailed: a numeric code and a readable message.
 */
public class CSMasterErrorInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	private String errorMsg;

	public CSMasterErrorInfo(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		return "errorCode:" + errorCode + ",errorMsg:" + errorMsg;
	}
}
