/*
 * One call carries an int status code and a result string.
 */
package com.cs.csgamesdk.util;

/**
 * 一键登录预取号结果
 */
public interface GetPhoneCallBack {

    void GetPhoneCallBack(int code, String result);
}
