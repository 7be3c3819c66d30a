/*
 * Plain holder filled by setters; nothing is checked or defaulted beyond Java's own: the strings
 * start null and the three feature switches start false, so an unset switch reads as off.
 */
package com.cs.csgamesdk.entity;

/**
 * The game's settings handed to the platform SDK at init: game id and name, promotion referer and
 * the feature switches read from sdk.properties.
 */
public class GameParams {

	private String gameId;
	private String game;
	private String referer;
	/**
	 * Each switch has an is getter and a set setter named after the field, underscores included,
	 * so callers use names such as isSdk_pay_report_open.
	 */
	private boolean sdk_pay_report_open;
	private boolean sdk_red_bag_open;
	private boolean sdk_zhaoshang_alipay_open;

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public boolean isSdk_pay_report_open() {
		return sdk_pay_report_open;
	}

	public void setSdk_pay_report_open(boolean sdk_pay_report_open) {
		this.sdk_pay_report_open = sdk_pay_report_open;
	}

	public boolean isSdk_red_bag_open() {
		return sdk_red_bag_open;
	}

	public void setSdk_red_bag_open(boolean sdk_red_bag_open) {
		this.sdk_red_bag_open = sdk_red_bag_open;
	}

	public boolean isSdk_zhaoshang_alipay_open() {
		return sdk_zhaoshang_alipay_open;
	}

	public void setSdk_zhaoshang_alipay_open(boolean sdk_zhaoshang_alipay_open) {
		this.sdk_zhaoshang_alipay_open = sdk_zhaoshang_alipay_open;
	}
}
