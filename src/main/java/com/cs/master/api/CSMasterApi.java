package com.cs.master.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.callback.CSMasterInitCallBack;
import com.cs.master.callback.CSMasterQuitCallBack;
import com.cs.master.callback.CSMasterUpdateCallback;
import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterAdOrderInfo;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.member.CSMasterMemberInfo;
import com.cs.master.entity.pay.CSMasterCpPayInfo;
import com.cs.master.entity.pay.CSMasterGotAdPayInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;
import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;

import java.util.Map;

/**
 * SDK的接口<br/>
 */

public interface CSMasterApi {

    /**
     * Server-side lookups for user and order data. Results come back through the callback rather
     * than a return value, except for getPlatformId.
     */
    public interface MasterCSAPI {


        /**
         * Base user lookup keyed by channel. The overloads below add a token, order extras or role
         * data.
         */
        public void onGotUserInfo(Context context, String channel, Map<String, String> userExtraData, CSMasterCallBack<CSMasterGotUserInfo> callBack);

        public void onGotUserInfoV3(Context context, String token, Map<String, String> userExtraData,
                                    String channelName, CSMasterCallBack<CSMasterGotUserInfo> callBack);

        /**
         * Same as the first overload, but it also passes order extras alongside the user extras.
         */
        public void onGotUserInfo(Context context, String channelName, Map<String, String> orderExtraData,
                                  Map<String, String> userExtraData, CSMasterCallBack<CSMasterGotUserInfo> callBack);

        public void onGotUserInfoNewChannel(Context context, String token, Map<String, String> userExtraData,
                                            String channelName, CSMasterCallBack<CSMasterGotUserInfo> callBack);

        /**
         * Adds roleMap to the four-argument new-channel lookup.
         */
        public void onGotUserInfoNewChannel(Context context, String token, Map<String, String> userExtraData,
                                            Map<String, String> roleMap, String channelName, CSMasterCallBack<CSMasterGotUserInfo> callBack);

        /**
         * Returned synchronously, unlike the other members of this interface.
         */
        public String getPlatformId(Context context);

        /**
         * 获取订单号回调
         */
        public void onGotOrderInfo(Context context, String channel, CSMasterCpPayInfo CSMasterPayInfo,
                                   Map<String, Object> orderInfo, CSMasterCallBack<CSMasterGotPayInfo> callBack);

        /**
         * The V3 variant adds payWay and priceLine to the base order request.
         */
        public void onGotOrderInfoV3(Context context, String channelName, CSMasterCpPayInfo CSMasterPayInfo,
                                     Map<String, Object> orderInfo, String payWay, String priceLine,
                                     CSMasterCallBack<CSMasterGotPayInfo> callBack);

        /**
         * The new-channel order request takes platformId as an explicit argument.
         */
        public void onGotOrderInfoNewChannel(Context context, String channelName, CSMasterCpPayInfo CSMasterPayInfo,
                                             Map<String, Object> orderInfo, String paywWay, String platformId,
                                             CSMasterCallBack<CSMasterGotPayInfo> callBack);

        /**
         * 广告获取订单请求接口
         *
         * @param: context
         * @param: callBack 返回订单回调
         */
        public void onGot9377AdPayOrder(Context context, String channelName, CSMasterAdOrderInfo adOrderInfo,
                                        CSMasterCallBack<CSMasterGotAdPayInfo> callBack);

        /**
         * 广告获取订单请求接口
         *
         * @param: context
         * @param: callBack 返回订单回调
         */
        public void onGotOrderInfoOfAdPay(Context context, CSMasterAdOrderInfo adOrderInfo,
                                          CSMasterCallBack<CSMasterGotAdPayInfo> callBack);


    }

    /**
     * Entry points the game calls. The lifecycle members mirror Activity callbacks and take the
     * Context to forward.
     */
    public interface CSMasterPlatformAPI {

        /**
         * onCreate through onActivityResult mirror the Activity callbacks of the same name and are
         * forwarded from them.
         */
        public void onCreate(Context context);

        public void onStart(Context context);
        /**
         * @Title: onRestart
         * @Description: SDK生命周期通知方法,游戏需要实现
         * @param: context
         * @return: void
         */
        public void onRestart(Context context);

        public void onResume(Context context);

        public void onPause(Context context);

        public void onStop(Context context);

        public void onDestroy(Context context);

        public void onNewIntent(Context context, Intent intent);

        public void onSaveInstanceState(Context context, Bundle outState);

        public void onConfigurationChanged(Context context, Configuration newConfig);

        public void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

        /**
         * @Title: initApplication
         * @Description: 初始化 Application
         * @param: context
         * @param: masterGameConfig 游戏传入的配置参数
         * @return: void
         */
        public void initApplication(Context context, CSMasterConfig masterGameConfig);


        /**
         * @Title: initGameActivity
         * @Description: 初始化游戏 Activity
         * @param: activity
         * @return: void
         */
        @Deprecated
        public void initGameActivity(Activity activity);

        /**
         * @Title: initGameActivity
         * @Description: 初始化游戏 Activity
         * @param: activity
         * @param: callBack 初始化回调 {@link CSMasterInitCallBack}
         * @return: void
         */
        public void initGameActivity(Activity activity, CSMasterInitCallBack callBack);

        /**
         * @Title: login
         * @Description: 登陆事件，需要游戏实现并调用（无UI）
         * @param: context
         * @param: callback 登录结果回调 {@link CSMasterCallBack}
         * @return: void
         */
        public void login(Context context, CSMasterCallBack<CSMasterGotUserInfo> callback);

        /**
         * @Title: logout
         * @Description: 注销事件
         * @param: context
         * @param: callback {@link CSMasterCallBack}
         * @return: void
         *
         */
        public void logout(Context context, CSMasterCallBack<String> callback);


        /**
         * @Title: setFloatViewSwitchAccountListener
         * @Description: 设置悬浮窗切换账号监听
         * @param: context
         * @param: callback {@link CSMasterCallBack}
         * @return: void
         *
         */
        public void setFloatViewSwitchAccountListener(Context context, CSMasterCallBack<CSMasterGotUserInfo> callback);

        public void setScreenCapturer(CSScreenCapturer callBack);

        public void onGetQQMemberUI(String viewName);

        /**
         * @Title: showFloatDialog
         * @Description: 显示悬浮效果窗口，需要游戏实现并调用
         * @return: void
         */
        public void showFloatDialog();

        /**
         * @Description: 支付
         * @param context
         * @param payInfo
         * @param callBack
         */
        public void doPayBySDK(Context context, CSMasterCpPayInfo payInfo,
                               CSMasterCallBack<Bundle> callBack);

        /**
         * @Description: 提交生成订单后的后续操作
         * @param context
         */
        public void payAnalytics(Context context, String order_id, String payway);

        /**
         * @Title: quit
         * @Description: 退出游戏事件, 游戏需要实现并调用
         * @param: context
         * @param: callBack CPQuitCallBack{@link CSMasterQuitCallBack}
         * @return: void
         *
         */
        public void quit(Context context, CSMasterQuitCallBack callBack);

        /**
         * @Title: destroySDK
         * @Description: sdk销毁，游戏需要实现并调用
         * @param: context
         * @return: void
         *
         */
        public void destroySDK(Context context);

        /**
         * Lets the game check whether a user center exists before offering onUserCenter.
         */
        public boolean hadUserCenter();

        /**
         * @Title: submitUserInfo
         * @Description: 提交用户信息, 需要游戏实现并调用（无UI）
         * @param: context
         * @param: gameAction  游戏调用的节点 {@link CSMasterGameAction}
         * @param: data 用户信息封装 {@link CSMasterPlatformSubUserInfo}
         * @return: void
         *
         */
        public void submitUserInfo(Context context, CSMasterGameAction gameAction,
                                   CSMasterPlatformSubUserInfo data) throws Exception;

        /**
         * @Title: submitUserOnlineTime
         * @Description: 提交用户在线时长
         * @param: context
         * @param: onlineTime
         * @return: void
         */
        public void submitUserOnlineTime(Context context, int onlineTime);

        /**
         * The third parameter is named CSMasterGameAction, the same name as the type used by
         * submitUserInfo, but here it is a plain int.
         */
        public void submitUserOnlineTime(Context context, int onlineTime, int CSMasterGameAction);

        /**
         * @Title: onGetMemberInfo
         * @Description: 获取会员特权信息
         * @param: context
         * @return: 会员特权信息
         */
        public CSMasterMemberInfo onGetMemberInfo(Context context);
        /**@Description: 显示个人中心
         * @param callBack
         */
        public void onUserCenter(CSMasterCallBack<String> callBack);

        /**
         * Needs an Activity rather than a Context, unlike most members.
         */
        public void openTapTapReview(Activity activity);
        /**
         * Mirrors Activity.onUserLeaveHint and is forwarded from the host.
         */
        public void onUserLeaveHint();

        /**
         * Mirrors Activity.onWindowFocusChanged.
         */
        public void onWindowFocusChanged(boolean hasFocus);

        public void submitGiftCode(Context context, String giftCode);


        /**
         * pageId and param are plain strings; this interface does not fix which pages exist.
         */
        public void showPage(String pageId, String param);

        /**
         * Mirrors Activity.onRequestPermissionsResult, with the Activity passed first.
         */
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] results);

        /**@Description: 检查更新
         * @param activity
         * @param callback
         */
        public void onCheckUpdate(Activity activity, CSMasterUpdateCallback callback);

    }


}
