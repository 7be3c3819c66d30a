/*
 * Holds the gift entries as a list in data; the list is null when the reply lacks data.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.Gift;
import java.util.List;

/**
 * /v2/sdk/gift/list reply.
 */
public class GiftListResponse extends Response {

	private List<Gift> data;

	public List<Gift> getData() {
		return data;
	}

	public void setData(List<Gift> data) {
		this.data = data;
	}

}
