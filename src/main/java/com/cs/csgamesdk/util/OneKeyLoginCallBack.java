/*
 * Implementers receive status codes with result text for the auth page and login, plus one call
 * per custom button or checkbox change.
 */
package com.cs.csgamesdk.util;

/**
 * 一键登录授权页的结果与页面上自定义按钮的点击
 */
public interface OneKeyLoginCallBack {

    void onCheck(boolean isChecked);

    void getOpenLoginAuthStatus(int code, String result);

    void getOneKeyLoginStatus(int code, String result);

    void onOtherClick();

    void onLoginClick();

    void onRegistClick();

    void onKefuClick();

    void onWechatClick();
}
