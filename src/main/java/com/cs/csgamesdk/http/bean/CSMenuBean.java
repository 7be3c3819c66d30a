package com.cs.csgamesdk.http.bean;

import java.util.List;

/**
 * Float menu reply.
 */
public class CSMenuBean {

	private int code;
	private String msg;
	private List<FloatMenuData> data;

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
