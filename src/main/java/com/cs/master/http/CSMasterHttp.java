/*
 * Holds the SDK's server endpoints as static strings, each built by joining a base host and a path
 * when the class is first initialized. The debug flag picks test or live hosts. Java runs these
 * static initializers in textual order while isDebug is still false, so the base URLs and every
 * URL derived from them are fixed at that point; setIsDebug only changes the flag afterwards.
 * Request code such as CSMasterLoginAsyTask reads the login-verify URLs here to decide when to
 * save cookies.
 */
package com.cs.master.http;

import java.util.HashMap;
import java.util.Map;

public class CSMasterHttp {
	public static Boolean isDebug = false;
	public static String V3_BASE_URL = isDebug ? "https://api-v2-test.vendor-a.example/" : "https://api-v2.vendor-a.example/";
	public static final String BASE_URL_4 = "https://s-api-v2.vendor-b.example/";
	public static final String BASE_URL_5 = "https://s-api-v2.vendor-c.example/";
	public static final String BASE_URL_6 = "https://s-api-v2.vendor-d.example/";
	/**
	 * Set of base hosts captured at class initialization; the array holds the string V3_BASE_URL
	 * had then, so reassigning that field later does not change this first entry.
	 */
	public static final String[] NEW_BASE_ULRS = { V3_BASE_URL, BASE_URL_4, BASE_URL_5, BASE_URL_6
	};

	/********************** 新版登录 start ***********************/
	public static final String V3_URL_TEST_LOGIN = V3_BASE_URL + "user/login";
	public static final String V3_URL_LOGIN_VERIFY = V3_BASE_URL + "user/combine_login";
	/*pay*/
	public static final String V3_URL_PAY_NEW = V3_BASE_URL + "pay/combine/order";

	/**
	 * Returns the current flag; the URL fields are not recomputed from it.
	 */
	public static Boolean getIsDebug() {
		return isDebug;
	}

	public static void setIsDebug(Boolean isDebug) {
		CSMasterHttp.isDebug = isDebug;
	}

	/********************** 新版登录 end ***********************/



	public static String MIAOGUO_BASE_URL = isDebug ? "https://ms-api-test.vendor-a.example/" : "https://ms-api.vendor-a.example/";

	/**
	 * Host for the older query-string endpoints below; being non-final it can be reassigned, but
	 * fields already joined from it keep the old host.
	 */
	public static String BASE_URL = isDebug ?"http://tester.vendor-a.example/" : "https://s-api.vendor-b.example/";

	public static String NEW_URL = "";

	public static Map<String, String> urlMap = new HashMap<String, String>();
	/**
	 * 更新接口
	 */
	public static String URL_UPDATE_GAME = BASE_URL + "api/sdk.php?";

	/**
	 * 悬浮窗接口
	 * */
	public static String FLOAT_URL = BASE_URL + "api/sdk.php?";
	/**
	 * 激活游戏
	 */
	public static String URL_ACTIVE_GAME = BASE_URL + "api/tj.php?";
	/**
	 * 悬浮窗
	 */
	public static String URL_FLOAT = BASE_URL + "h5/nav.php?";

	/**
	 * 测试登录
	 */
	public static final String URL_TEST_LOGIN = BASE_URL + "login.php?";

	/**
	 * 提交数据
	 */
	public static String URL_ENTER_DATA = BASE_URL + "api/tj.php?";

	/** 上报角色接口 */
	public static String URL_Report_Role = BASE_URL + "api.php?m=game&c=ReportRole&a=push";

	/**
	 * 上传日志接口
	 */
	public static String URL_COMMIT_LOG = BASE_URL + "form/submit.php";

	/**
	 * 组合sdk 验证
	 */
	public static String URL_LOGIN_VERIFY = BASE_URL + "api/combine_sdk/login.php?";

	public static String URL_LOGIN_VERIFY_NEW = BASE_URL + "api.php?m=channelBlend&c=index&a=login";

	/**
	 * 组合sdk 充值
	 */
	public static final String URL_PAY = BASE_URL + "api/combine_sdk/pay.php?";
	public static final String URL_PAY_NEW = BASE_URL + "api.php?m=channelBlend&c=index&a=preOrder";
	public static final String URL_AD_PAY_NEW = BASE_URL + "api.php?m=RewardAd&c=Index&a=order";
	public static final String URL_AD_PAY_NEW2 = V3_BASE_URL + "v2/rewardad/order";
	public static final String URL_AD_NOTIFY_NEW2 = V3_BASE_URL + "v2/rewardad/sdkNotify";
	public static final String URL_AD_NOTIFY_NEW = BASE_URL + "api.php?m=RewardAd&c=Index&a=sdkNotify";

	public static String URL_SWITCH_PAY = BASE_URL + "api/sdk.php?";
	/**
	 * 获取唯一设备ID
	 */
	public static String URL_DEVICEID = BASE_URL + "api/get_unique_id.php?prefix=lanvolor_";

	/**
	 * 获取官服使用的充值地址
	 */
	public static String URL_OFFICIAL = BASE_URL + "pay.php?";

	/**
	 * YSdk 充值
	 */
	public static String URL_YSDK_PAY = BASE_URL + "api/combine_sdk/ysdk/pay.php?";

	/**
	 * Absolute address not derived from BASE_URL, so the debug flag has no effect on it.
	 */
	public static String URL_HUAWEI_PAY = "http://wvvvv.vendor-a.example/api/combine_sdk/pay/callback/huawei4.php";

	//切换域名
	public static String TRANSFER_DOMAIN_NAME = "https://api.vendor-e.example";
	/**
	 * Built once from TRANSFER_DOMAIN_NAME; changing that field later leaves this URL unchanged.
	 */
	public static String URL_SWITCH = TRANSFER_DOMAIN_NAME + "/api/gateway/android/cgi";

	public static final String KEY_PERMISSION_URL  = BASE_URL + "api.php?m=Sdk&c=Customapi&a=getSdkCfg";

	/** 广告上传数据接口 */
	public static String URL_AD_REWARDAD_REPORT = BASE_URL + "api.php?m=RewardAd&c=Index&a=report";
	public static String URL_AD_REWARDAD_REPORT_V3 = V3_BASE_URL + "v2/rewardad/report";

	public static String URL_AD_PAY_ORDER = V3_BASE_URL + "api.php?m=Pay&c=Pay&a=order";

	public static String URL_AD_PAY_ORDER_TOBID = BASE_URL + "api.php?m=RewardAd&c=index&a=payOrder";

	/**
	 * Returns the current value of the non-final field, so a reassignment elsewhere is seen here;
	 * the login task uses it as a prefix when deciding whether to store cookies.
	 */
	public static String getUrlLoginVerify() {
		return URL_LOGIN_VERIFY;
	}

	public static String getUrlLoginVerifyNew() {
		return URL_LOGIN_VERIFY_NEW;
	}

	public static String getUrlPay() {
		return URL_PAY;
	}

	public static String getUrlPayNew() {
		return URL_PAY_NEW;
	}

}
