/*
 * Reply whose data is the activity list itself, each entry giving a name and a picture address;
 * the reply's other fields come from ResponseBean.
 */
package com.cs.csgamesdk.http.bean;

import java.util.List;

/**
 * Activity list reply.
 */
public class ActivityListBean extends ResponseBean {

	private List<ActivityConfigInfo> data;

	public List<ActivityConfigInfo> getData() {
		return data;
	}

	public void setData(List<ActivityConfigInfo> data) {
		this.data = data;
	}

	/**
	 * One activity shown in the welfare list.
	 */
	public static class ActivityConfigInfo {

		private String name;
		/**
		 * actPic is kept as a string; nothing here loads the picture.
		 */
		private String actPic;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getActPic() {
			return actPic;
		}

		public void setActPic(String actPic) {
			this.actPic = actPic;
		}

	}

}
