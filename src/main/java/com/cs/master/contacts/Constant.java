/*
 * Shared string keys and settings for the SDK: the cookie and unique-ID names, the broadcast
 * action, intent extra keys and the SDK version label.
 */
package com.cs.master.contacts;

public class Constant {

    public static final String LOGIN_COOKIE = "login_verify";

    public static final String CSUNIQUEID = "CSUNIQUEID";

    public static final String CSUNIQUEIDFILE = ".csunique";

    public static final String REFERER = "referer";

    /**
     * Unlike the other members this one is mutable and boxed, so any class can change it at
     * runtime.
     */
    public static Boolean isDebug = false;

    public static final String SDK_VERSION = "3.0.0";

    public static final String CS_MASTER_BROADCAST = "com.cs.finish.payactivity.broadcast";

    public static final String KEY_ORDER_ID = "key_order_id";

    public static final String INITING = "initing";

    public static final String PAY_MSG = "msg";

}
