/*
 * Forwards game analytics to the BDConvert conversion SDK. initToutiao initializes the SDK and
 * turns on the static switch_sdk flag, which openTTSwitch can change at runtime and which gates
 * most reporting methods. Login, registration, purchase, role creation and level-up go to
 * dedicated ConvertReportHelper calls. reportEvent and microgameReport turn arbitrary property
 * maps into JSON events, and trackReport separately posts attribution parameters to reportUrl
 * through HttpUtil. All state is static and shared, and microgameReport relies on initToutiao
 * having already stored appContext.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.config.BDConvertConfig;
import com.bytedance.ads.convert.event.ConvertReportHelper;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToutiaoSDKUtil {
    private static final String TAG = "toutiao";
    /**
     * Starts false, so every gated method does nothing until initToutiao or openTTSwitch(true)
     * sets it.
     */
    public static boolean switch_sdk = false;
    private static Context mContext;
    private static Context appContext;
    /**
     * Public and returned as is by getOaid; nothing in this class assigns it after its
     * initializer.
     */
    public static String TT_OAID = "";
    private static String reportUrl = "https://ms.tracking.example/api/ad_tracking/v1/app_attribution";    //聚合上报url

    public static void initToutiao(Context context) {
        mContext = context.getApplicationContext();
        appContext = context.getApplicationContext();
        switch_sdk = true;
        // 配置Config
        BDConvertConfig config = new BDConvertConfig();
        config.setEnableLog(true);//是否开启调试日志
        // The context is cast to Activity, so callers must pass an Activity. Any other Context
        // throws ClassCastException after switch_sdk and both context fields have already been
        // set.
        BDConvert.INSTANCE.init(context, config,(Activity) context);  //初始化sdk
    }

    public static void startGame(Context context) {
    }

    public static void afterAgreeProtocol(Context context){
        if(switch_sdk){
            Log.e(TAG, "头条 用户授权后调用如下方法开始数据采集");
            // Nothing is collected while switch_sdk is false, for example before initToutiao has
            // run.
            BDConvert.INSTANCE.sendLaunchEvent(context); // 开始数据采集
        }
    }

    public static void toutiaoOnResume(Context context){
        if(switch_sdk){
            Log.e(TAG, "头条 onResume");
        }
    }

    public static void toutiaoOnPause(Context context){
        if(switch_sdk){
            Log.e(TAG, "头条 onPause");
        }
    }

    public static void openTTSwitch(boolean result){//true 上报走头条   false 关闭头条上报
        Log.e(TAG, "头条 openTTSwitch:"+result);
        // Takes effect for every later gated call, including after initToutiao has set the flag to
        // true.
        switch_sdk = result;
    }

    public static void collectToutiaoLogin(String result){
        if(switch_sdk){
            try {
                JSONObject input = new JSONObject();
                input.put("method",result);
                input.put("is_success","yes");
                // Sent as a successful log_in with the login method under the key method.
                // reportEvent drops log_in, so logins reach the SDK only through here. A
                // JSONException is ignored and nothing is sent.
                ConvertReportHelper.onEventV3("log_in",input); //正常登录
            } catch (JSONException e) {

            }
        }
    }

    public static void setUserUniqueID(String userId){
        if(switch_sdk){
            Log.e(TAG, "统计头条setUserUniqueID:"+userId);
        }
    }

    public static void reportAdOaid(Context context,String oaid){
        // Keeps the given context only when initToutiao has not already stored one.
        if (mContext ==null){
            mContext = context;
        }
        if(!switch_sdk || mContext == null) {
            Log.e(TAG,"mContext is Null!!!");
        }
    }

    public static void collectToutiaoRegister(String result) {
        if(switch_sdk){
            Log.e(TAG, "统计头条注册:"+result);
            ConvertReportHelper.onEventRegister(result, true);//正常注册
        }
    }

    public static int collectToutiaoPay(String product_name, String order_id, int product_number,String pay_way, String pay_money ,int isCallToutiao){
        if(switch_sdk){
            // isCallToutiao works as a once-only flag. A negative value reports the purchase and
            // returns 1, and any other value is returned unchanged without reporting. For example,
            // -1 reports and gives 1, while a later call passing 1 reports nothing. With
            // switch_sdk off the flag comes back untouched, so the purchase can still be reported
            // on a later call.
            int isCollect = isCallToutiao;
            if (isCallToutiao<0){
                isCollect = 1;
                Log.e(TAG, "头条支付统计order_id："+order_id+" , "+pay_money);
                // pay_money is parsed as a double and truncated to whole units, so "12.90" is
                // reported as 12. A null or non-numeric string throws out of this method.
                ConvertReportHelper.onEventPurchase(product_name,product_name,order_id,product_number,pay_way,"¥",true,(int)Double.parseDouble(pay_money));
            };
            return isCollect;
        }else {
            return isCallToutiao;
        }
    }

    //角色升级上报
    public static void roleUpdate(HashMap<String, Object> properties) {
        if(switch_sdk) {
            try {
                // role_level may be any object whose toString is an integer, such as Integer 25 or
                // "25". A missing or non-numeric level ends in the catch and only logs. A missing
                // role_id fails only after the update_level event has been sent.
                int role_level = Integer.valueOf(properties.get("role_level").toString());

                Log.e(TAG, "头条角色升级：" + role_level);

                JSONObject eventData = new JSONObject();
                eventData.put("level", role_level);
                ConvertReportHelper.onEventV3("update_level",eventData);

                String roleId = properties.get("role_id").toString();
                HashMap<String, Object> properties_rp = new HashMap<>();
                properties_rp.put("level", role_level);
                properties_rp.put("level_value", 1);
                properties_rp.put("item_type", 1);
                properties_rp.put("item_id", roleId);
                reportEvent("update_level", properties_rp);
            } catch (Exception e) {
                Log.e(TAG, "角色升级上报异常"+e.toString());
            }
        }
    }
    public static void createRole(String gameRoleId) {
        if(switch_sdk){
            Log.e(TAG, "头条创角：" + gameRoleId);
            JSONObject eventData = new JSONObject();
            try {
                eventData.put("gamerole_id",gameRoleId);
                ConvertReportHelper.onEventV3("create_gamerole",eventData);
            } catch (JSONException e) {
                // Unlike the other methods, a JSON failure here is rethrown unchecked to the
                // caller.
                throw new RuntimeException(e);
            }
        }
    }


    public static String getHumeChannel(Context context) {
        // Not gated by switch_sdk, so it queries the SDK even while reporting is off.
        String res = HumeSDK.getChannel(context);//获取渠道
        Log.e(TAG, "头条 getHumeChannel：" + res);
        return res;
    }


    public static void trackReport(Context context, final String PAYGAMEID, final String DEVICEID, final String CHANNELID,final String PAYCOMPANYID, String SESSIONID ,String oaid) {

        if(switch_sdk){
            // Built and posted only while switch_sdk is on. The response is only logged on success
            // and ignored on error, and nothing retries.
            Map<String, Object> params = new HashMap<>();
            params.put("platform", "android");   // android
            params.put("package_name", context.getApplicationContext().getPackageName());
            params.put("android_id", DEVICEID);
            params.put("referer", CHANNELID);   //渠道号
            params.put("company_id", PAYCOMPANYID);   //companyID
            params.put("game_id", PAYGAMEID);  //gameId
            params.put("session_id", SESSIONID);  //唯一编码
            params.put("oaid", oaid);  //oaid


            HttpUtil.sendPostRequest(reportUrl, params, new HttpCallbackListener() {
                @Override
                public void callbackSuccess(JSONObject response) {
                    //成功返回数据
                    Log.e(TAG, "头条 trackReport:" + response.toString());
                }

                @Override
                public void callbackError(String e) {
                    //请求异常
                }
            });
        }


    }


    public static String getOaid(){
        Log.e(TAG, "头条 getOaid："+TT_OAID);
        return TT_OAID;
    }




    /**
     * 上报事件统计
     *
     * @param event
     * @param properties    事件属性
     */
    public static void reportEvent(String event, Map<String, Object> properties) {
        if(!switch_sdk){
            return;
        }
        if (TextUtils.isEmpty(event)) return;
        // These names are dropped. log_in, create_gamerole and update_level are sent by
        // collectToutiaoLogin, createRole and roleUpdate instead.
        if(event.equals("register")||event.equals("log_in")||
                event.equals("launch_app") ||event.equals("create_gamerole") || event.equals("update_level") ){
            return;
        }
        // A null or empty map still sends the event, with the single property isBlank set to true.
        if (null == properties || properties.isEmpty()) {
            try {
                JSONObject eventData = new JSONObject();
                eventData.put("isBlank", true);
                ConvertReportHelper.onEventV3(event,eventData);
            } catch (JSONException e) {}
            return;
        }

        JSONObject jProperties = new JSONObject();
        try {
            Iterator<Map.Entry<String, Object>> it = properties.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // A HashMap may hold a null key or null values. Such entries are skipped one by
                // one instead of failing the whole event.
                if(null == key) {
                    Log.e(TAG, "reportEvent Key is null");
                    continue;
                }
                if (null == value) {
                    Log.e(TAG, "reportEvent " + key + " == Value is null");
                    continue;
                }
                try {
                    // Only String, Integer and Boolean values are copied; others such as Long or
                    // Double are logged and left out. For example, {"n": 5L, "s": "x"} sends just
                    // {"s": "x"}.
                    if(value instanceof String){
                        String prop = (String) value;
                        Log.e(TAG, "reportEvent key:[" + key + "] ==:["+prop+"] 是 String 类型值");
                        jProperties.put(key, prop);
                    } else if(value instanceof Integer){
                        int prop = (int) value;
                        Log.e(TAG, "reportEvent key:[" + key + "] ==:["+prop+"] 是 Integer 类型值");
                        jProperties.put(key, prop);
                    } else if(value instanceof Boolean){
                        Boolean prop = (Boolean) value;
                        Log.e(TAG, "reportEvent key:[" + key + "] ==:["+prop+"] 是 Boolean 类型值");
                        jProperties.put(key, prop);
                    } else{
                        Log.e(TAG, "reportEvent key:[" + key + "] == 传递过来的类型是其他类型的值 暂不支持 ");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "reportEvent key 读取map数据异常了 : "+e.toString());
                    continue;
                }
            }
            Log.e(TAG, "reportEvent:"+event+", paramsObj:"+jProperties.toString());
            ConvertReportHelper.onEventV3(event,jProperties);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "reportEvent 异常: "+e.toString());
        }
    }



        /**
         * 上报事件统计 小游戏专用！！
         * @param event
         * @param properties    事件属性
         */
        public static void microgameReport(String event, Map<String, Object> properties) {

            // appContext is set only by initToutiao, so calling this method first throws
            // NullPointerException here.
            String packageName = appContext.getPackageName();
            Log.e("===zhuanduan====",packageName);
            // Reports only for apps whose package name ends in .zhuanduan, such as a.b.zhuanduan.
            // Unlike reportEvent, it accepts any event name.
            if(!switch_sdk || !packageName.endsWith(".zhuanduan")){
                return;
            }


            if (TextUtils.isEmpty(event)) return;

            // Empty properties still send the event, carrying only tt_open_id and tt_union_id set
            // to "0".
            if (null == properties || properties.isEmpty()) {
                try {
                    JSONObject eventData = new JSONObject();
                    eventData.put("tt_open_id", "0");
                    eventData.put("tt_union_id", "0");
                    ConvertReportHelper.onEventV3(event,eventData);
                } catch (JSONException e) {}
                return;
            }

            JSONObject jProperties = new JSONObject();
            try {
                Iterator<Map.Entry<String, Object>> it = properties.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, Object> entry = it.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if(null == key) {
                        Log.e(TAG, "reportEvent Key is null");
                        continue;
                    }
                    if (null == value) {
                        Log.e(TAG, "reportEvent " + key + " == Value is null");
                        continue;
                    }
                    try {
                        // Same copying rules as reportEvent: String, Integer and Boolean values
                        // are kept, and anything else is logged and skipped.
                        if(value instanceof String){
                            String prop = (String) value;
                            Log.e(TAG, "reportEvent key:[" + key + "] ==:["+prop+"] 是 String 类型值");
                            jProperties.put(key, prop);
                        } else if(value instanceof Integer){
                            int prop = (int) value;
                            Log.e(TAG, "reportEvent key:[" + key + "] ==:["+prop+"] 是 Integer 类型值");
                            jProperties.put(key, prop);
                        } else if(value instanceof Boolean){
                            Boolean prop = (Boolean) value;
                            Log.e(TAG, "reportEvent key:[" + key + "] ==:["+prop+"] 是 Boolean 类型值");
                            jProperties.put(key, prop);
                        } else{
                            Log.e(TAG, "reportEvent key:[" + key + "] == 传递过来的类型是其他类型的值 暂不支持 ");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "reportEvent key 读取map数据异常了 : "+e.toString());
                        continue;
                    }
                }
                // Put after the copy loop, so these two fixed values replace any tt_open_id or
                // tt_union_id the caller passed.
                jProperties.put("tt_open_id", "0");
                jProperties.put("tt_union_id", "0");
                Log.e(TAG, "reportEvent:"+event+", paramsObj:"+jProperties.toString());
                ConvertReportHelper.onEventV3(event,jProperties);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "reportEvent 异常: "+e.toString());
            }
        }

}
