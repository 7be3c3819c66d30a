/*
 * Holds a float-menu reply as a list of entries, each a name and a red-point flag kept as text.
 * The setters are filled when a reply body is parsed into this class, and data stays null when the
 * reply has no data field.
 */
package com.cs.csgamesdk.http.bean;

import java.util.List;

/**
 * Float menu reply.
 */
public class CSMenuBean extends ResponseBean {

	private List<FloatMenuData> data;

	public List<FloatMenuData> getData() {
		return data;
	}

	public void setData(List<FloatMenuData> data) {
		this.data = data;
	}

	/**
	 * One float menu entry.
	 */
	public static class FloatMenuData {

		private String name;
		private String showRedPoint;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getShowRedPoint() {
			return showRedPoint;
		}

		public void setShowRedPoint(String showRedPoint) {
			this.showRedPoint = showRedPoint;
		}

	}

}
