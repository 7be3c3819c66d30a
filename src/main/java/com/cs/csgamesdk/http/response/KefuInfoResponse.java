/*
 * Puts the reply's whole config object in data, typed as KefuInfoData; it is null when absent.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.KefuInfoData;

/**
 * /kefu/getConfig reply: customer-service and protocol config.
 */
public class KefuInfoResponse extends Response {

	private KefuInfoData data;

	public KefuInfoData getData() {
		return data;
	}

	public void setData(KefuInfoData data) {
		this.data = data;
	}

}
