package com.cs.csgamesdk.http.bean;

/**
 * /user/check_username reply: the phone bound to the account.
 */
public class CSCheckUserNameBean extends ResponseBean {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The bound phone.
	 */
	public static class Data {

		private String mobile;

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

	}

}
