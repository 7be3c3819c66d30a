package com.cs.csgamesdk.http.bean;

/**
 * /user/check_username reply: the phone bound to the account.
 */
public class CSCheckUserNameBean {

	private int code;
	private String msg;
	private Data data;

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
