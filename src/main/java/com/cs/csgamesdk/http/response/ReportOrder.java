/*
 * Holds one order's id, amount, pay way, product name and product number as strings, kept exactly
 * as set, with no checks or conversion. Unlike the reply classes it extends nothing, so it carries
 * no code, msg or status.
 */
package com.cs.csgamesdk.http.response;

/**
 * One paid order to report to the media SDK.
 */
public class ReportOrder {

	private String order_id;
	private String pay_money;
	private String pay_way;
	private String product_name;
	private String product_number;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getPay_way() {
		return pay_way;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_number() {
		return product_number;
	}

	public void setProduct_number(String product_number) {
		this.product_number = product_number;
	}

}
