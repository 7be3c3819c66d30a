/*
 * Plain holder of one gift's fields with getters and setters; the strings start null and status
 * starts 0 until they are set.
 */
package com.cs.csgamesdk.entity;

/**
 * One gift of /v2/sdk/gift/list.
 */
public class Gift {

	private String id;
	private String name;
	private String content;
	/**
	 * number and gift_number are two separate string fields; neither is derived from the other
	 * here.
	 */
	private String number;
	/**
	 * The end date is kept as the string given, unparsed.
	 */
	private String end_date;
	/**
	 * status is the only int field, so an unset status reads 0.
	 */
	private int status;
	private String type;
	private String giftIcon;
	private String gift_number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGiftIcon() {
		return giftIcon;
	}

	public void setGiftIcon(String giftIcon) {
		this.giftIcon = giftIcon;
	}

	public String getGift_number() {
		return gift_number;
	}

	public void setGift_number(String gift_number) {
		this.gift_number = gift_number;
	}

}
