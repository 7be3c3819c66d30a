/*
 * Holds the float menu entries as a FloatMenu list in data; it is null when the reply has no data.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.FloatMenu;
import java.util.List;

/**
 * /v2/sdk/menu reply: the float menu entries.
 */
public class MenuResponse extends Response {

	private List<FloatMenu> data;

	public List<FloatMenu> getData() {
		return data;
	}

	public void setData(List<FloatMenu> data) {
		this.data = data;
	}

}
