/*
 * Shared string keys, a broadcast action name and the SDK version string, plus one mutable debug
 * flag.
 */
package com.belmenia.xmaster.contacts;

public class SuperConstant {
	public final static String LOGIN_COOKIE = "login_verify";
	public final static String KEY_ORDER_ID = "key_order_id";
	public final static String Super_MASTER_BROADCAST = "com.core.finish.payactivity.broadcast";
	public final static String PAY_MSG = "msg";
	public final static String REFERER = "referer";
	public final static String SDK_VERSION = "1.0.0";
	public final static String INITING = "initing";
	public final static String SuperUNIQUEID = "SuperUNIQUEID";
	public final static String SuperUNIQUEIDFILE = ".coreunique";
	/**
	 * Public, non-final and boxed, so any code can reassign it, including to null.
	 */
	public static Boolean isDebug = false;
}
