/*
 * Wraps the claimed gift code in data.gift_number. When the reply has no data object, getData()
 * returns null, so check it before reading the number.
 */
package com.cs.csgamesdk.http.response;

/**
 * /v2/sdk/gift/get reply: the claimed gift code.
 */
public class GetGiftResponse extends Response {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The claimed gift.
	 */
	public static class Data {

		private String gift_number;

		public String getGift_number() {
			return gift_number;
		}

		public void setGift_number(String gift_number) {
			this.gift_number = gift_number;
		}

	}

}
