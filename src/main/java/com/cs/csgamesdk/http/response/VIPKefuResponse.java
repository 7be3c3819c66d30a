/*
 * Carries the VIP contact under data: a name, an image and a content text, all strings with no
 * conversion. getData() is null when the reply lacks data, and any single field is null when
 * omitted.
 */
package com.cs.csgamesdk.http.response;

/**
 * VIP customer-service reply: the contact shown to VIP players.
 */
public class VIPKefuResponse extends Response {

	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The VIP contact.
	 */
	public static class Data {

		private String name;
		private String image;
		private String content;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

	}

}
