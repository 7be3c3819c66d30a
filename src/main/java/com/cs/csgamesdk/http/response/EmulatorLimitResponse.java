/*
 * Carries the emulator-limit switches inside data: a captcha type and two flags, one for emulator
 * login and one for emulator registration. All three are ints, so a reply that omits one leaves it
 * 0, and a missing data object leaves getData() null, which a caller must check first.
 */
package com.cs.csgamesdk.http.response;

/**
 * Emulator limit reply: whether emulators may log in or register, and the captcha type to use.
 */
public class EmulatorLimitResponse extends Response {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * Limit switches (1 = disabled).
	 */
	public static class Data {

		private int captcha_type;
		private int SIMULATOR_LOGIN_DISABLE;
		private int SIMULATOR_REG_DISABLE;

		public int getCaptcha_type() {
			return captcha_type;
		}

		public void setCaptcha_type(int captcha_type) {
			this.captcha_type = captcha_type;
		}

		public int getSIMULATOR_LOGIN_DISABLE() {
			return SIMULATOR_LOGIN_DISABLE;
		}

		public void setSIMULATOR_LOGIN_DISABLE(int SIMULATOR_LOGIN_DISABLE) {
			this.SIMULATOR_LOGIN_DISABLE = SIMULATOR_LOGIN_DISABLE;
		}

		public int getSIMULATOR_REG_DISABLE() {
			return SIMULATOR_REG_DISABLE;
		}

		public void setSIMULATOR_REG_DISABLE(int SIMULATOR_REG_DISABLE) {
			this.SIMULATOR_REG_DISABLE = SIMULATOR_REG_DISABLE;
		}

	}

}
