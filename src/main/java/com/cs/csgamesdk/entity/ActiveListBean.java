/*
 * Reply whose data wraps a list of activity items; the reply's other fields come from
 * ResponseBean, and this class adds only the nested list.
 */
package com.cs.csgamesdk.entity;

import com.cs.csgamesdk.http.bean.ResponseBean;

import java.util.List;

/**
 * Login activity list reply.
 */
public class ActiveListBean extends ResponseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The activities.
	 */
	public static class Data {

		/**
		 * Null until setList is called.
		 */
		private List<ActiveItem> list;

		public List<ActiveItem> getList() {
			return list;
		}

		public void setList(List<ActiveItem> list) {
			this.list = list;
		}

	}

	/**
	 * One activity and how often it is pushed.
	 */
	public static class ActiveItem {

		private int id;
		private String pushType;
		/**
		 * The push count is kept as text, not as a number, as is the push type.
		 */
		private String pushNum;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getPushType() {
			return pushType;
		}

		public void setPushType(String pushType) {
			this.pushType = pushType;
		}

		public String getPushNum() {
			return pushNum;
		}

		public void setPushNum(String pushNum) {
			this.pushNum = pushNum;
		}

	}

}
