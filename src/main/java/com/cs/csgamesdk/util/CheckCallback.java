/*
 * Implementers get one of two calls from a check, and only the success call carries a number of
 * seconds.
 */
package com.cs.csgamesdk.util;

/**
 * 订单上报轮询一次检查的结果：成功时带下次轮询间隔 (秒)
 */
public interface CheckCallback {

    void onCheckSuccess(int seconds);

    void onCheckFailed();
}
