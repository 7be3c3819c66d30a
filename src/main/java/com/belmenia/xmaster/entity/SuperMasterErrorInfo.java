package com.belmenia.xmaster.entity;

import com.cs.master.entity.CSMasterErrorInfo;

/**
 * A failure handed to SuperMasterCallBack.onFailed: a numeric code and a readable message, the same
 * value as the CS layer's error it is made from.
 */
public class SuperMasterErrorInfo extends CSMasterErrorInfo {

	private static final long serialVersionUID = 1L;

	public SuperMasterErrorInfo(int errorCode, String errorMsg) {
		super(errorCode, errorMsg);
	}
}
