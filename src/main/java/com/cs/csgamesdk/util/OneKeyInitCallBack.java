package com.cs.csgamesdk.util;

/**
 * 一键登录 SDK 初始化结果
 */
public interface OneKeyInitCallBack {

    void onInit(int code, String result);
}
