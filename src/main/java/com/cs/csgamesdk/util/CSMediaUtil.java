/*
 * Adapter that forwards each IMediaChannel call to static methods of ToutiaoSDKUtil, logging every
 * call under one tag. Callers share one lazily created instance. Calls taking an options Object
 * cast it to a HashMap, read fixed keys from it and skip their work when the map is empty. logout
 * and onDestroy both clear the stored user id by passing null.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CSMediaUtil implements IMediaChannel {
    private final String TAG = "cs_media_toutiao";

    private static CSMediaUtil mediaUtil;

    private CSMediaUtil() {
    }

    public static CSMediaUtil getInstance() {
        // The unlocked check skips locking once the instance exists; the locked check stops two
        // threads that both saw null from each creating one.
        if (mediaUtil == null) {
            synchronized (CSMediaUtil.class) {
                if (mediaUtil == null) {
                    mediaUtil = new CSMediaUtil();
                }
            }
        }
        return mediaUtil;
    }


    @Override
    public boolean isOpen(Context context) {
        Log.e(TAG, " ===isOpen=== "+ToutiaoSDKUtil.switch_sdk);
        // Whether this channel is on is read straight from ToutiaoSDKUtil.switch_sdk.
        return ToutiaoSDKUtil.switch_sdk;
    }

    /**
     * 初始化接口
     */
    @Override
    public void initApplication(Context context, Object options) {
        Log.e(TAG, " ===initApplication===");

    }

    @Override
    public void init(Context context, Object options) {
        Log.e(TAG, " ===init===");
        // options must be a HashMap: another type throws ClassCastException and null throws on
        // isEmpty. An empty map skips initialization.
        HashMap<String, Object> map = (HashMap<String, Object>) options;
        if (!map.isEmpty()) {
            // Runs in this order: initialize, the after-agreement step, then the launch report.
            ToutiaoSDKUtil.initToutiao(context);
            ToutiaoSDKUtil.afterAgreeProtocol(context);
            ToutiaoSDKUtil.microgameReport("microgame_app_launch", null);
        }
    }

    @Override
    public void init(Context context, Object options, IMediaCallback callback) {
        // This overload only logs; the callback is never invoked.
        Log.e(TAG, " ===init===");

    }

    /**
     * regist_name 注册账号
     *
     * @param regist_type 注册账号类型
     */
    @Override
    public void regist(Context context, String regist_name, String regist_type, Object options) {
        Log.e(TAG, " ===regist===regist_name:" + regist_name + ", regist_type:" + regist_type);
        ToutiaoSDKUtil.collectToutiaoRegister(regist_name);

    }

    /**
     * login_name 登录账号
     *
     * @param login_type 登录账号类型
     */
    @Override
    public void login(Context context, String login_name, String login_type, Object options) {
        Log.e(TAG, " ===login===");
        ToutiaoSDKUtil.collectToutiaoLogin(login_name);
    }

    /**
     * 调用登出接口
     */
    @Override
    public void logout(Context context, Object options) {
        Log.e(TAG, " ===logout===");
        ToutiaoSDKUtil.setUserUniqueID(null);
    }

    /**
     * 设置用户ID
     */
    @Override
    public void setUserId(Context context, String userId, Object options) {
        Log.e(TAG, " ===setUserId=== "+userId);
        ToutiaoSDKUtil.setUserUniqueID(userId);
    }

    @Override
    public void setPay(Context context, String strAmt, Object options) {
        Log.e(TAG, " ===setPay=== "+strAmt);
        // Same options contract as init; product_number and reported are unboxed to int, so each
        // must be a present Integer or this throws.
        HashMap<String, Object> param = (HashMap<String, Object>) options;
        if (!param.isEmpty()) {
            String product = (String) param.get("product_name");
            String orderId = (String) param.get("order_id");
            String currency = (String) param.get("pay_way");
            String amt = (String) param.get("pay_money");
            int number = (int) param.get("product_number");
            int payType = (int) param.get("reported");
            // Arguments go in as product, order id, count, the pay_way value, the pay_money value,
            // reported.
            ToutiaoSDKUtil.collectToutiaoPay(product, orderId, number, currency, amt, payType);
        }
    }

    /**
     * 在onResume中调用
     */
    @Override
    public void onResume(Context context) {
        Log.e(TAG, " ===onResume===");
        ToutiaoSDKUtil.toutiaoOnResume(context);
    }

    /**
     * 在onPause中调用
     */
    @Override
    public void onPause(Context context) {
        Log.e(TAG, " ===onPause===");
        ToutiaoSDKUtil.toutiaoOnPause(context);
    }

    /**
     * 在onDestroy中调用
     */
    @Override
    public void onDestroy(Context context) {
        Log.e(TAG, " ===onDestroy===");
        // Clears the user id just as logout does.
        ToutiaoSDKUtil.setUserUniqueID(null);
    }

    /**
     * 为头条设置 oaid 值
     */
    @Override
    public void setOaid(Context context, String oaid) {
        Log.e(TAG, " ===setOaid==="+oaid);
        ToutiaoSDKUtil.reportAdOaid(context,oaid);
    }

    @Override
    public void trackReport(Context context, Object options) {
        Log.e(TAG, " ===trackReport===");
        // Each value is cast to String; a missing key passes null on to trackReport.
        HashMap<String, Object> param = (HashMap<String, Object>) options;
        if (!param.isEmpty()) {
            String gameId = (String) param.get("gameId");
            String androidId = (String) param.get("androidId");
            String channel = (String) param.get("channel");
            String companyId = (String) param.get("company_id");
            String sessionId = (String) param.get("sessionId");
            String oaid = (String) param.get("oaid");
            ToutiaoSDKUtil.trackReport(context,gameId,androidId,channel,companyId,sessionId,oaid);
        }
    }

    @Override
    public String getMeidaChannel(Context context){
        // getHumeChannel is called twice, once for the log and once for the return value.
        Log.e(TAG, " ===getMeidaChannel==="+ToutiaoSDKUtil.getHumeChannel(context));
        return ToutiaoSDKUtil.getHumeChannel(context);
    }

    @Override
    public void appActivity(Context context, Object options) {
        Log.e(TAG, " ===appActivity===");
        ToutiaoSDKUtil.startGame(context);
    }

    // 获取 oaid 值
    @Override
    public String getMediaOaid(Context context){
        Log.e(TAG, " ===getMediaOaid==="+ToutiaoSDKUtil.getOaid());
        return ToutiaoSDKUtil.getOaid();
    }

    @Override
    public void onCreateRole(Context context, Object options){
        Log.e(TAG, " ===onCreateRole===");
        HashMap<String, Object> param = (HashMap<String, Object>) options;
        // An empty map creates no role; a missing role_id passes null.
        if (!param.isEmpty()) {
            String roleId = (String) param.get("role_id");
            ToutiaoSDKUtil.createRole(roleId);
        }
    }

    @Override
    public void onUpRole(Context context, Object options){
        Log.e(TAG, " ===onUpRole===");
        HashMap<String,Object> param = (HashMap<String, Object>) options;
        if (!param.isEmpty()){
            try {
                // Exceptions from roleUpdate are caught and logged with the map's contents, so a
                // failed update never reaches the caller.
                ToutiaoSDKUtil.roleUpdate(param);
            }catch (Exception e){
                Log.e(TAG, " ===onUpRole==="+e.toString() +"\n"+param.toString());
            }
        }
    }

    @Override
    public void eventReport(String event, Map properties){
        Log.e(TAG, " ===eventReport===");
        // Only adds a log line; this event still takes the microgame branch below.
        if( "microgame_app_login_other".equals(event)){
            Log.e(TAG, " ===microgame_app_login_other===");
        }
        // Names starting with "microgame" go to microgameReport, all others to reportEvent; a null
        // event throws here, though the equals check above accepts null.
        if (event.startsWith("microgame")){
            ToutiaoSDKUtil.microgameReport(event,properties);
        } else {
            ToutiaoSDKUtil.reportEvent(event,properties);
        }
    }
}
