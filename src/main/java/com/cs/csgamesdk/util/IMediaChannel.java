/*
 * Contract a media attribution channel implements. Through it the SDK reports app lifecycle,
 * registration, login, logout, user id, payment, role creation and upgrade, and custom events, and
 * reads the channel name and OAID. Option arguments are plain Objects, so each implementation
 * decides what it expects.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import java.util.Map;

/**
 * 媒体归因渠道 (如头条)：注册、登录、支付、角色等事件上报
 */
public interface IMediaChannel {

    boolean isOpen(Context context);

    void initApplication(Context context, Object options);

    void init(Context context, Object options);

    /**
     * Overload that also takes an IMediaCallback, an interface that declares no methods.
     */
    void init(Context context, Object options, IMediaCallback callback);

    void regist(Context context, String regist_name, String regist_type, Object options);

    void login(Context context, String login_name, String login_type, Object options);

    void logout(Context context, Object options);

    void setUserId(Context context, String userId, Object options);

    /**
     * The amount arrives as a string, so each implementation parses it as it needs.
     */
    void setPay(Context context, String strAmt, Object options);

    void onResume(Context context);

    void onPause(Context context);

    void onDestroy(Context context);

    void setOaid(Context context, String oaid);

    void trackReport(Context context, Object options);

    String getMeidaChannel(Context context);

    void appActivity(Context context, Object options);

    String getMediaOaid(Context context);

    void onCreateRole(Context context, Object options);

    void onUpRole(Context context, Object options);

    void eventReport(String event, Map properties);
}
