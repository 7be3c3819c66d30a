package com.cs.csgamesdk.entity;

/**
 * One customer-service config item of /kefu/getConfig: its text (a number, QQ key, URL or switch
 * value) and an image address.
 */
public class KefuEntitiy {

	private String content;
	private String image;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
