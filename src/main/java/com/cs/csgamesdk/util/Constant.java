/*
 * Holds the SDK's endpoint and storage constants: host lists, request paths, preference and file
 * names, broadcast actions and response codes. There are two generations of hosts. BASE_ULRS
 * entries end in a slash and fit paths without a leading one, such as "encrypt_api/login.php".
 * NEW_BASE_ULRS entries have no trailing slash and fit paths that start with one, such as
 * "/user/encrypt_login". Plain concatenation therefore gives exactly one slash either way. A few
 * values are absolute URLs that fit neither list, and only JQ_YIBAO_PAY is derived from another
 * field.
 */
package com.cs.csgamesdk.util;

public class Constant {
  
    /**
     * Mirror hosts, each ending in a slash. Index 0 feeds JQ_YIBAO_PAY below. Entries 1 to 3 are
     * the same hosts as BASE_URL_1 to BASE_URL_3 but in a different order, so index i here is not
     * BASE_URL_i.
     */
    public static final String[] BASE_ULRS = new String[]{ "https://wvw.portal.example/","https://s-api.mirror-three.example/","https://s-api.mirror-two.example/","https://s-api.mirror-one.example/"}; 

    //IP_ADDRESS
    public static String IP_ADDRESS = "api/app.php?do=get_ip";
    /*
     *获取全部游戏
     */
    public static String ALL_GAME = "api/data_json.php?name=all-game";
    /*
      * 公告
      */
    public static String BULLETIN = "http://wvw.portal.example/api/sdk.php";

    /**
     * Number of byte ranges a download is split into. DownUtils sizes its worker array from it and
     * keeps one resume bookmark per range under the preference keys "thread0" to "thread2".
     * Changing it makes bookmarks saved under the old split point at the wrong ranges.
     */
    public static final int THREAD_NUMBER = 3;
    public static final String SAVE_DIR = "CSSDK2.0";
    public static final String REQUEST_GIT_CODE = "https://wvw.portal.example/api/sdk.php";
    public static final String GET_GIT_CODE = "https://wvw.portal.example/getcard_content_data.php";
    public static final String LOGIN = "encrypt_api/login.php";//登录
    public static final String LOGOUT = "login.php";
    public static final String MOBILE_TOKEN_LOGIN = "tokenLogin.php";
    public static final String LOCAL_MOBILE_LOGIN = "localMobileLogin.php";
    public static final String MOBILE_PHONE_LOGIN = "encrypt_api/phone_login.php";
    public static final String PHONE_JWTTOKEN_AUTO_LOGIN = "encrypt_api/tokenLogin.php";
    public static final String REGISTER = "encrypt_api/register.php";
    public static final String LOGIN_CHECK = "api/user_info_jsonp.php";  //登录信息校验 api/user_info_jsonp.php
    /**
     * Ends with an open query parameter, so the value is appended right after the equals sign.
     */
    public static final String QQ_LOGIN = "api/qq.php?_qq_action=login&app=1&_9377_param=";
    /**
     * Ends in "?", so a query string can be appended unchanged. CSPAY and CSPAY2 below end the
     * same way.
     */
    public static final String URL_GET_QQPAY = "pay.php?"; //微信支付宝支付
    public static final String URL_DEVICEID = "api/get_unique_id.php?prefix=lanvolor_"; //获取deviceid后台生成
    public static final String DATA_BY_GID = "/custom_api/sdkConfig";   //通过gid获取数据 /custom_api/sdkConfig
    public static final String CSPAY = "pay_v3.php?";  //我方支付
    /**
     * A format pattern: its %s takes a host label before the query is appended.
     */
    public static final String CSPAY2 = "https://%s.portal.example/pay/pay_v3.html?";  //我方支付
    public static final String GET_NEW_ACCOUNT = "/user/fast_reg_username"; // 请求新账号 新接口
    public static final String LOGIN_FILE = "cslogin";        //用来保存账号密码等信息的文件
    public static final String LOGIN_HISTORY_FILE = "csloginhistory"; //缓存登录信息的文件
    public static final String REGISTER_FILE = "csregister";  //用来保存注册账号、密码等信息的文件
    public static final String LOGIN_COOKIE = "LOGIN_COOKIE";
    /**
     * PAY_DATA and ENTER_DATA are the same path, so the path alone does not tell a payment report
     * from a login report.
     */
    public static final String PAY_DATA = "api/tj.php";  //web用户支付以及申请
    public static final String ENTER_DATA = "api/tj.php";  //web用户登陆
    public static final String DWONLOAD_STATISTICS = "api/app.php";
    public static final String DATA_ACTIVE = "encrypt_api/tj.php";//数据激活上报
    public static final String REPORT_ROLE= "api.php?m=game&c=ReportRole&a=push";  //角色上报
    public static final String SDK_ORDER_REPORT = "api/sdk_order_report.php";  //生成订单上报

    /**
     * Has no leading slash and no version segment, unlike NOTICE, which is "/v2/sdk/notice".
     */
    public static final String RECORD_NOTICE = "sdk/notice";   //保存注册登录记录到后台
    public static final String SDK_ACTIVITY_LIST_URL = "/v2/sdk/activity";   //活动列表接口
    public static final String SDK_HEARTBEAT_URL = "/user/healthz";   //心跳等接口
    public static final String RED_BAG_USER_CREATE = "api.php?m=redBag&c=user&a=create";   //获取初始化红包
    /**
     * A bare path with no query, unlike RED_BAG_USER_CREATE above. RED_BAG_USER_INFO below is the
     * identical string.
     */
    public static final String RED_BAG_CONFIG = "api.php";   //获取所有红包
    public static final String RED_BAG_USER_INFO = "api.php";   //获取用户的红包

    /**
     * The five paths from here share one prefix and start with a slash. The three after them go
     * back to "api.php" with the action in the query.
     */
    public static final String REAL_AVLID_CHECK = "/nppa/check";   //实名验证
    public static final String GAME_ONLINE = "/nppa/duration";   //游戏防沉迷心跳
    public static final String ANTI_ADDICTION_CONFIG = "/nppa/config";   //游戏防沉迷配置
    public static final String ANTI_ADDICTION_GAME_LIMIT = "/nppa/gameLimit";   //游戏时长限制配置
    public static final String ANTI_ADDICTION_PAY_LIMIT = "/nppa/payLimit";   //游戏充值限制配置
    public static final String BIND_SERVER = "api.php?m=redBag&c=user&a=bindServer";   //绑定区服
    public static final String RED_BAG_BIND_CODE = "api.php?m=redBag&c=user&a=bindCode";   //绑定邀请码
    public static final String BIND_WECHAT = "api.php?m=redBag&c=wechat&a=androidAuthBind";   //绑定微信授权

    public static final String GAME_SERVICE = "api/app.php";//游戏客服大厅
    public static final String CUSTOMER_SERVICE = "http://www15.53kf.com/webCompany.php?arg=YOUR_53KF_COMPANY_ID&style=1";//53kf客服系统
    public static final String JOINQQGROUP = "api/qq_group.php?game=ht"; // 加入QQ群
    public static final String FEEDBACK = "api/sdk/v1/feedback.php"; // 提交问题反馈
    public static final String MSG_READ = "api/sdk/v1/msg_read.php"; // 已读消息
    /**
     * Already an absolute URL with a percent-encoded query value, so joining it to a host would
     * corrupt it.
     */
    public static final String UTL_CERTF = "https://wvw.portal.example/api/data_json.php?page=game&postfix=sdk_domain&name=SDK%E5%AE%A2%E6%9C%8DURL";
    public static final String BIND_PHONE = "/user/bind_mobile"; //绑定手机
    public static final String NOTICE = "/v2/sdk/notice"; //公告
    public static final String LOGOUT_POP = "/v2/sdk/logoutPop"; //注销通知
    public static final String URL_UPDATE_GAME = "/v2/sdk/upgrade"; //更新请求
    /**
     * Single-host forms of the mirrors. BASE_URL_0 to BASE_URL_3 end in a slash like BASE_ULRS.
     * BASE_URL_4 to BASE_URL_6 do not, and they reappear in NEW_BASE_ULRS.
     */
    public static final String BASE_URL_0 = "https://wvw.portal.example/";
    public static final String BASE_URL_1 = "https://s-api.mirror-one.example/";
    public static final String BASE_URL_2 = "https://s-api.mirror-three.example/";
    public static final String BASE_URL_3 = "https://s-api.mirror-two.example/";
    public static final String BASE_URL_4 = "https://s-api-v2.mirror-one.example";
    public static final String BASE_URL_5 = "https://s-api-v2.mirror-two.example";
    public static final String BASE_URL_6 = "https://s-api-v2.mirror-three.example";
    /**
     * Built during class initialisation from BASE_ULRS[0]. BASE_ULRS must stay declared above this
     * line, because a simple-name forward reference in a static initialiser does not compile.
     */
    public static final String JQ_YIBAO_PAY = BASE_ULRS[0]+"pay.php";//易宝支付地址
    public static final String BASE_URL = "";
    public static final String NUMBER = "1";
    /**
     * SUCCESS is the string "0", while NEW_SUCCESS_CODE below is the int 1. Since they differ in
     * both type and value, a check must use the one that matches the response it reads.
     */
    public static final String SUCCESS = "0";
    public static final String CSUNIQUEID = "CSUNIQUEID";
    /**
     * The leading dot hides the file from ordinary directory listings on Android's Linux file
     * system.
     */
    public static final String CSUNIQUEIDFILE = ".csunique";
    /**
     * Broadcast action names are namespaced under the SDK package, which keeps them apart from
     * actions defined by other apps.
     */
    public static final String LOGOUT_RECEIVER = "com.cs.csgamesdk.logout";    //注销接收者
    public static final String BIND_PHONE_RECEIVER = "com.cs.csgamesdk.bindphonereceiver";    //手机绑定接收者
    public static final String MODIFY_PASSWORD_RECEIVER = "com.cs.csgamesdk.modifypasswordreceiver"; //修改密码接收者
    public static final String SDK_INIT = "api.php?m=Sdk&c=Sdkcfg&a=global";   //获取sdk全局配置
    public static final String EMULATOR_LIMIT = "/v2/sdk/getGame";   //限制模拟器注册以及登陆
    public static final String GIFT_LIST = "/v2/sdk/gift/list";   //礼包列表
    public static final String GET_GIFT = "/v2/sdk/gift/get";   //领取礼包
    public static final String VIP_KEFU = "/kefu/getVipConfig";   //vip客服接口
    public static final String VIP_KEFU_MES = "h5/vip_kefu_message.php";   //vip客服数据接口
    public static final String KEFU_INFO = "/kefu/getConfig";   //普通玩家客服信息
    public static final String ITEM_CONFIG = "/v2/sdk/itemConfig";   //获取道具配置信息

    public static final boolean NEW_DOMAIN_BEBUG = false;
    public static final String NEW_DOMAIN_TEST_URL = "https://api-v2-test.portal.example";
    /**
     * The same host as NEW_BASE_ULRS[0].
     */
    public static final String NEW_DOMAIN_URL = "https://api-v2.portal.example";
    public static final String NEW_ENCRYPT_LOGIN = "/user/encrypt_login";//登录
    public static final String NEW_ENCRYPT_TOKEN_LOGIN = "/user/encrypt/token_login";//登录
    public static final String NEW_ENCRYPT_REGIST = "/user/encrypt_register";//注册

    /**
     * Carries a /v2 segment, while the other /user paths in this group do not.
     */
    public static final String NEW_SEND_CAPTCHA = "/v2/user/send_captcha";
    public static final String NEW_PHONE_ONE_KEY_LOGIN = "/user/local_mobile_login";//手机号一键登录
    public static final String NEW_CAPTCHA_LOGIN = "/user/captcha_login";//验证码登录
    public static final String NEW_CAPTCHA_ENCRYPT_LOGIN = "/user/encrypt/captcha_login";//验证码登录
    public static final String NEW_CHECK_USERNAME = "/user/check_username";   //检查用户名是否存在
    public static final String NEW_FORGET_PASSWORD = "/user/forget_password";   //忘记密码接口
    public static final String NEW_TOKEN_LOGIN = "/user/token_login";   //token登录接口
    public static final String USER_INFO = "/user/info";   //获取用户个人信息
    public static final String NEW_MENU = "/v2/sdk/menu";   //获取左侧菜单接口
    public static final String NEW_DIALOG_POP_RULE = "/v2/sdk/dialogPopRule";   //左侧弹窗
    public static final String NEW_MODIFY_PASSWORD = "/user/modify_password";   //修改密码接口
    public static final String NEW_CHANGE_PHONE = "/user/change_mobile";   //更改手机号码
    public static final String NEW_SET_SECURITY_QUESTION = "/user/sec_question";   //设置安全问题
    public static final String NEW_RESET_SECURITY_QUESTION = "/user/sec_question/reset";   //重置安全问题
    public static final String SECRET = "/v2/sdk/secret";   //获取秘钥数据

    public static final String NEW_COUPON_GET_MAX_AMOUNT = "/v1/dudection/get_undrawdown_max_money";
    public static final String NEW_RECEIVE_COUPON_ID = "/v1/dudection/drawdown";   //领取优惠卷
    public static final String LOGIN_MARQUEE = "/v2/sdk/loginMarquee";   //登陆背景
    public static final String NEW_REFERER = "/v2/pay/referer";   //获取referer字段

    public static final String RED_POINT_READ = "/v2/sdk/redPointRead";   //红点已读
    public static final int NEW_SUCCESS_CODE = 1;
    /**
     * Second-generation hosts with no trailing slash, so they take paths beginning with "/". Entry
     * 0 repeats NEW_DOMAIN_URL, and entries 1 to 3 are BASE_URL_4 to BASE_URL_6 in order.
     */
    public static final String[] NEW_BASE_ULRS = new String[]{ "https://api-v2.portal.example",BASE_URL_4,BASE_URL_5,BASE_URL_6};//新域名

}
