/*
 * Holds server endpoint strings as mutable static fields and chooses the login and pay endpoints
 * by the isDebug flag. The URLs derived from BASE_URL are concatenated once, when the class
 * initialises, so changing BASE_URL later leaves them unchanged; the non-final ones can only be
 * reassigned one by one. The getters read isDebug on each call: true, the default, returns the
 * BASE_URL endpoints, and false returns the test fields, which start empty.
 */
package com.belmenia.xmaster.http;

import java.util.HashMap;
import java.util.Map;

public class SuperMasterHttp {

    // 公用部分
    public static Boolean isDebug = true;

    /**
     * Ends with '/', and every derived path is appended without a leading slash.
     */
    public static String BASE_URL = "https://s-api.service.example/";
    public static String TEST_URL = "http://tester.studio.example/";
    public static String NEW_URL = "";
    public static Map<String, String> urlMap = new HashMap<String, String>();

    /**
     * 获取渠道地址
     */
    public static String URL_UPDATE_GAME = BASE_URL + "api/sdk.php?";
    /**
     * 悬浮窗获取
     */
    public static String FLOAT_URL = BASE_URL + "api/sdk.php?";
    /**
     * 游戏激活
     */
    public static String URL_ACTIVE_GAME = BASE_URL + "api/tj.php?";

    /**
     * 悬浮窗地址联网
     */
    public static String URL_FLOAT = BASE_URL + "h5/nav.php?";

    /**
     * 测试登录
     */
    public static final String URL_TEST_LOGIN = BASE_URL + "login.php?";



    /**
     * 进入游戏记录
     */
    public static String URL_ENTER_DATA = BASE_URL + "api/tj.php?";

    /**
     * 上报角色信息
     */
    public static String URL_Report_Role = BASE_URL + "api.php?m=game&c=ReportRole&a=push";

    /**
     * 提交日志
     */
    public static String URL_COMMIT_LOG = BASE_URL + "form/submit.php";

    /**
     * 登录验证
     */
    public static String URL_LOGIN_VERIFY = BASE_URL + "api/combine_sdk/login.php?";

    /**
     * 登录验证
     */
    public static String URL_LOGIN_VERIFY_NEW = BASE_URL + "api.php?m=channelBlend&c=index&a=login";

    /**
     * 充值
     */
    public static final String URL_PAY = BASE_URL + "api/combine_sdk/pay.php?";

    /**
     * 充值
     */
    public static final String URL_PAY_NEW = BASE_URL + "api.php?m=channelBlend&c=index&a=preOrder";

    /**
     * 充值
     * 新广告接口
     */
    public static final String URL_AD_PAY_NEW = BASE_URL + "api.php?m=RewardAd&c=Index&a=order";

    /**
     * 广告激励
     * 新广告接口
     */
    public static final String URL_AD_NOTIFY_NEW = BASE_URL + "api.php?m=RewardAd&c=Index&a=sdkNotify";


    /**
     * Same text as URL_UPDATE_GAME and FLOAT_URL, so code that tells requests apart by URL
     * equality cannot separate these three.
     */
    public static String URL_SWITCH_PAY = BASE_URL + "api/sdk.php?";

    /**
     * web广告奖励
     */
    public static String URL_AD_REWARDAD_REPORT = BASE_URL + "api.php?m=RewardAd&c=Index&a=report";

    /**
     * 广告充值
     */
    public static String URL_AD_PAY_ORDER = BASE_URL + "api.php?m=Pay&c=Pay&a=order";
    /**
     * 测试登录验证与测试充值
     */
    public static String URL_TEST_LOGIN_VERIFY ="";
    /**
     * With isDebug false, the getters return "" for login and pay until these test fields are
     * assigned.
     */
    public static String URL_TEST_PAY = "";


    /**
     * 设备ID
     */
    public static String URL_DEVICEID = BASE_URL + "api/get_unique_id.php?prefix=lanvolor_";

    /**
     * 官方服登录充值接口
     */
    public static String URL_OFFICIAL = BASE_URL + "pay.php?";

    /**
     *应用宝充值
     */
    public static String URL_YSDK_PAY = BASE_URL + "api/combine_sdk/ysdk/pay.php?";
    /**
     *华为充值
     */
    public static String URL_HUAWEI_PAY = "http://wvvvv.studio.example/api/combine_sdk/pay/callback/huawei4.php";
    // 控制部分

    public static String TRANSFER_DOMAIN_NAME = "https://api.gamehub.example";

    /**
     * TRANSFER_DOMAIN_NAME has no trailing slash, so this path starts with '/'; like the others,
     * it is fixed when the class initialises.
     */
    public static String URL_SWITCH = TRANSFER_DOMAIN_NAME
            + "/api/gateway/android/cgi";

    /**
     *请求权限
     */
    public static final String KEY_PERMISSION_URL = BASE_URL + "api.php?m=Sdk&c=Customapi&a=getSdkCfg";
    /**
     *获取Boolean isDebug是否是调试模式
     */
    public static Boolean getIsDebug() {
        return isDebug;
    }
    /**
     *设置Boolean isDebug是否是调试模式
     */
    public static void setIsDebug(Boolean isDebug) {
        SuperMasterHttp.isDebug = isDebug;
    }

    /**
     *获取登录验证接口
     */
    public static String getUrlLoginVerify() {
        String url;
        // isDebug is a Boolean, so after setIsDebug(null) this unboxing throws
        // NullPointerException; the same holds for the other getters.
        if (isDebug){
            url = URL_LOGIN_VERIFY;
        }else {
            url = URL_TEST_LOGIN_VERIFY;
        }
        return url;
    }

    /**
     *获取登录验证接口
     */
    public static String getUrlLoginVerifyNew() {
        String url;
        // The false branch uses the same test field as getUrlLoginVerify, so old and new login
        // both resolve to URL_TEST_LOGIN_VERIFY.
        if (isDebug){
            url = URL_LOGIN_VERIFY_NEW;
        }else {
            url = URL_TEST_LOGIN_VERIFY;
        }
        return url;
    }

    /**
     *获取充值接口
     */
    public static String getUrlPay() {
        String url;
        if (isDebug){
            url = URL_PAY;
        }else {
            url = URL_TEST_PAY;
        }
        return url;
    }

    /**
     *获取充值接口
     */
    public static String getUrlPayNew() {
        String url;
        // Like getUrlPay, the false branch falls back to URL_TEST_PAY, so both pay getters return
        // the same test URL.
        if (isDebug){
            url = URL_PAY_NEW;
        }else {
            url = URL_TEST_PAY;
        }
        return url;
    }
}
