/*
 * A single instance holds the protocol data for the process: getData stays null until setData
 * stores a PrivacyData, and that value then stays until it is replaced.
 */
package com.cs.csgamesdk.entity;

/**
 * The user and privacy protocol addresses for this process, kept once known so the protocol
 * request is not repeated.
 */
public class PrivacyBean {

	/**
	 * Built at class load, so getInstance needs no lock and always returns the same object.
	 */
	private static final PrivacyBean INSTANCE = new PrivacyBean();

	private PrivacyData data;

	public static PrivacyBean getInstance() {
		return INSTANCE;
	}

	public PrivacyData getData() {
		return data;
	}

	public void setData(PrivacyData data) {
		this.data = data;
	}

	/**
	 * Protocol addresses and switches ("1" = on).
	 */
	public static class PrivacyData {

		private String userProtocol;
		private String privateProtocol;
		/**
		 * The switches are strings, not booleans, so a check compares against "1".
		 */
		private String protocolSelect;
		private String protocolPop;

		public String getUserProtocol() {
			return userProtocol;
		}

		public void setUserProtocol(String userProtocol) {
			this.userProtocol = userProtocol;
		}

		public String getPrivateProtocol() {
			return privateProtocol;
		}

		public void setPrivateProtocol(String privateProtocol) {
			this.privateProtocol = privateProtocol;
		}

		public String getProtocolSelect() {
			return protocolSelect;
		}

		public void setProtocolSelect(String protocolSelect) {
			this.protocolSelect = protocolSelect;
		}

		public String getProtocolPop() {
			return protocolPop;
		}

		public void setProtocolPop(String protocolPop) {
			this.protocolPop = protocolPop;
		}
	}
}
