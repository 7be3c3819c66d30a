/*
 * Shared SDK constants, implicitly public static final: a debug switch, the version string, key
 * names for parameters and preferences, and the order-check interval.
 */
package com.cs.csgamesdk.sdk;

public interface Constants {
	boolean DEBUG=false;
	String CS_DEBUG ="debug" ;
	String URL = "http://s.gameapi.example/api/tj.php";
    String SDK_VERSION = "3.0.0";
    String AD_PARAM="ad_param";
    String CHANNEL="channel";
    String APP_ID="app_id";
	String KEY="YOUR_SECRET_KEY";
	String DIALOG_SWITCH="we14809heven!@#%";//气泡开关
	String DIALOGBULLET="dialogbullet";// 气泡引导
	String ISFIRST="isfirst";
	String DIALOGPHONEBIND="dialogphonebind";//绑定手机引导
	String DIALOGIDCARD="dialogidcard";//身份认证引导
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes.
	 */
	Long INTERVAL_MILLIS_CHECK_ORDER = 5 * 60 * 1000L;
	String AUTHSWITCH="authSwitch";
}
