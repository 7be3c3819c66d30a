/*
 * Carries one scrolling notice under data: its text and its font colour, both kept as strings.
 * getData() is null when the reply has no data.
 */
package com.cs.csgamesdk.http.response;

/**
 * Marquee (scrolling notice) reply.
 */
public class MarqueeResponse extends Response {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The notice text and its colour.
	 */
	public static class Data {

		private String message;
		private String fontColor;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getFontColor() {
			return fontColor;
		}

		public void setFontColor(String fontColor) {
			this.fontColor = fontColor;
		}

	}

}
