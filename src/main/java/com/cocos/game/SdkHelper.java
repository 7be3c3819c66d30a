/*
 * Bridges the Cocos game's JavaScript and the native Brasaria login and payment SDK. JS sends JSON
 * strings on the "JsNativeSdkHelperListener" event. excuteJavaFunc routes each one by its "code"
 * field to an SDK call. Results return to JS through sendMsg2Js on the "JsNativeListener" event as
 * JSON carrying code, resultCode and optional params. The host activity must call onCreate first,
 * because it stores the activity that most methods later read through getActivity. It must then
 * forward each lifecycle event. Login, logout, exit and role-info requests that arrive before init
 * succeeds are queued in _cacheArgs and replayed once the SDK reports success.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos.lib.JsbBridgeWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.opservice.Brasaria_OpService_Entry;
import brasaria.android.pay.Brasaria_Entry;
import brasaria.android.servicecode.entry.Brasaria_ServiceCode_Entry;

/**
 * Holds only static state and static methods, so there is one shared bridge per process and
 * nothing is ever instantiated.
 */
public class SdkHelper {
    private static final String TAG = "SdkHelper";
    /**
     * Request codes that JS puts in the "code" field. There is no 1013, and any code without a
     * case falls through the switch and is ignored without a reply.
     */
    private static final int SDK_INIT                = 1000;
    private static final int SDK_LOGIN               = 1001;
    private static final int SDK_LOGOUT              = 1002;
    private static final int SDK_EXIT                = 1003;
    private static final int SDK_SUBROLEINFO         = 1004; //上传角色信息
    private static final int SDK_PAY                 = 1005;

    private static final int SDK_GET_SERVICEID       = 1006;
    private static final int SDK_GET_CHANNELID       = 1007;
    private static final int SDK_GET_SERVICECODE     = 1008;
    private static final int SDK_SETGAMEINFO         = 1009;
    private static final int SDK_CHANNEL_SPREADS     = 1010;

    private static final int SDK_SERVICE_QUESTION    = 1011;
    private static final int SDK_PAYSUCCESS_POINT    = 1012;
    private static final int SDK_SENDGAMEINFOLOG     = 1014;
    private static final int SDK_OPEN_WEBVIEW        = 1015;

    /**
     * Reply codes sent back to JS in the "code" field. There is no 4. Service id, channel id and
     * service code replies use 9, 10 and 11 respectively.
     */
    private static final int JS_SDK_INIT_SUCCESS     = 0;
    private static final int JS_SDK_INIT_FAIL        = 1;
    private static final int JS_SDK_LOGIC_SUCCESS    = 2;
    private static final int JS_SDK_LOGIC_FAIL       = 3;
    private static final int JS_SDK_LOGOUT_SUCCESS   = 5;
    private static final int JS_SDK_PAY_SUCCESS      = 6;
    private static final int JS_SDK_PAY_FAIL         = 7;
    private static final int JS_SDK_ORDER_SUCCESS    = 8;
    private static final int JS_SDK_OPEN_SERVICE     = 9;
    private static final int JS_SDK_SET_CHANNELID    = 10;
    private static final int JS_SDK_GET_SERVICECODE  = 11;

    /**
     * Turns true only in the init-success callback and false in the init-fail callback. It is read
     * from the JS bridge thread and the UI thread, so volatile makes each write visible to both.
     */
    private static volatile boolean _hasInit = false;
    private static int _initCount = 0;
    private static int _maxInitCount = 10;
    /**
     * Held weakly, so this static field does not keep a finished activity alive. onCreate sets it,
     * and initSDK overwrites it with the activity it is given.
     */
    private static WeakReference<Activity> mActivity;

    /**
     * Raw request strings received before init. The list object is also the lock that
     * cacheIfNotInit and excuteCacheArgs share.
     */
    private static ArrayList<String> _cacheArgs = new ArrayList<String>();
    /**
     * 调用渠道扩展接口
     * @param args 第一个参数为参数名字
     */
    public static void Brasaria_Channel_Spreads(String... args){
        // args[0] is the extension name and the rest are its arguments, as assembled in the
        // SDK_CHANNEL_SPREADS case.
        Log.e(TAG,"===Ourpalm_Channel_Spreads===="+Arrays.toString(args));
        // The varargs array is passed through as is, so its length and order reach the SDK
        // unchanged.
        Brasaria_Entry.getInstance(getActivity()).Brasaria_Channel_Spreads(args);
    }

    /**
     * 对js层进行一些处理，比如告诉cocos层是哪个OS
     */
    static void evaluateJS(){
        // evalString runs script inside the engine, so the call is posted to the game thread where
        // the JS context lives rather than run on the caller's thread.
        CocosHelper.runOnGameThread((new Runnable() {
            @Override
            public void run() {
                // Defines a global that game scripts can read to tell which native platform they
                // are running on.
                CocosJavascriptJavaBridge.evalString("globalThis.costum_os_type = 'android_ourplam';");
            }
        }));
    }

    /**
     * Posts arbitrary script text to the game thread. The init-success callback uses it to set
     * globalThis.hideAgreement.
     */
    static void evaluateJSByString(String str) {
        CocosHelper.runOnGameThread((new Runnable() {
            @Override
            public void run() {
                CocosJavascriptJavaBridge.evalString(str);
            }
        }));
    }

    /**
     * 执行初始化之前缓存的调用
     */
    static void excuteCacheArgs(){
        // Monitors are reentrant, so each replayed excuteJavaFunc can re-enter cacheIfNotInit on
        // this same lock. Because _hasInit is already true by then, replayed requests execute
        // instead of being queued again.
        synchronized (_cacheArgs) {
            for(int i=0;i<_cacheArgs.size();i++){
                excuteJavaFunc(_cacheArgs.get(i));
            }
            // Cleared only after the loop, so each queued request runs exactly once per drain.
            _cacheArgs.clear();
        }
    }

    /**
     * The check and the add share the lock with the replay. A request either lands in the queue
     * before the drain and gets replayed, or arrives after it and sees _hasInit as true, so none
     * is stranded in the list.
     */
    private static boolean cacheIfNotInit(String param){
        synchronized (_cacheArgs) {
            if(!_hasInit) {
                _cacheArgs.add(param);
                return true;
            }
            return false;
        }
    }

    /**
     * 监听游戏发过来的通知，并且调用不同的功能方法
     */
    static void listenJavascripts(){
        // The event name must match what the game's scripts dispatch. Every event string is handed
        // unchanged to excuteJavaFunc.
        JsbBridgeWrapper.getInstance().addScriptEventListener("JsNativeSdkHelperListener", param -> {
            excuteJavaFunc(param);
        });
    }

    /**
     * cocos发过来的都是json字符串
     * code字段表示功能代码
     * params表示要传的参数
     */
    static void excuteJavaFunc(String param){
        try {
            Log.e(TAG,"===excuteJavaFunc===="+param);
            JSONObject json = new JSONObject(param);
            int code = json.getInt("code");
            // "params" is read as text. Cases that need fields re-parse it as a JSONObject. If
            // "code" or "params" is missing, the exception is logged below and the message is
            // dropped with no reply to JS.
            String params = json.getString("params");
            // Example: {"code":1001,"params":"{}"} is queued while _hasInit is false and calls
            // login() once init has succeeded. Init, pay and the query codes are never queued.
            switch (code) {
                // A missing or non-boolean DebugModel throws inside this inner try. The exception
                // is swallowed, so initSDK is not called and JS gets no reply.
                case SDK_INIT:
                    try {
                        JSONObject obj = new JSONObject(params);
                        boolean DebugModel = obj.getBoolean("DebugModel");
                        initSDK(getActivity(), DebugModel);
                    } catch (JSONException e) {
                    }
                    break;
                case SDK_LOGIN:
                    // The whole original message is cached, not just params, so the replay goes
                    // through the full dispatch again.
                    if(cacheIfNotInit(param)) {
                        break;
                    }
                    login();
                    break;
                case SDK_LOGOUT:
                    if(cacheIfNotInit(param)) {
                        break;
                    }
                    logout();
                    break;
                case SDK_EXIT:
                    if(cacheIfNotInit(param)) {
                        break;
                    }
                    // Runs the SDK's exit flow on the UI thread. If the SDK then calls back
                    // Brasaria_ExitGame, the listener's exit() ends the process.
                    getActivity().runOnUiThread(() -> Brasaria_Entry.getInstance(getActivity()).Brasaria_ExitGame(true));
                    break;
                case SDK_SUBROLEINFO:
                    if(cacheIfNotInit(param)) {
                        break;
                    }
                    // 参数只做解析，暂未使用
                    try{
                        JSONObject data = new JSONObject(params);
                    }catch (JSONException e){

                    }

                    break;
                // Pay is not gated on init. If params is not a JSON object, nothing is sent to the
                // SDK or to JS.
                case SDK_PAY:
                    try {
                        Log.e(TAG, "SDK_PAY=========" + params);
                        JSONObject obj = new JSONObject(params);
                        pay(getActivity(), obj);
                    } catch (JSONException e) {
                    }
                    break;
                // These three query cases read a value synchronously from the SDK and reply
                // immediately. None of them is gated on init.
                case SDK_GET_SERVICEID:
                    getServiceId();
                    break;
                case SDK_GET_CHANNELID:
                    getChannelId();
                    break;
                case SDK_GET_SERVICECODE:
                    getServiceCode();
                    break;
                case SDK_SETGAMEINFO:
                    Log.e(TAG,"===SDK_SETGAMEINFO===="+params);
                    try {
                        JSONObject data = new JSONObject(params);
                        setGameInfo(data);
                    } catch (JSONException e) {

                    }
                    break;
                // Builds the varargs for the extension call from "id" and "args". A missing id
                // becomes "". For example, {"id":"X","args":["a",null,3]} becomes
                // ["X","a","","3"], and {"id":"X","args":"s"} becomes ["X","s"].
                case SDK_CHANNEL_SPREADS:
                    Log.e(TAG,"===SDK_CHANNEL_SPREADS===="+params);
                    try {
                        JSONObject data = new JSONObject(params);
                        String id = data.optString("id", "");
                        Object argsObj = data.opt("args");
                        // org.json represents a JSON null as the JSONObject.NULL sentinel, not as
                        // Java null. Folding it here makes "args":null behave like a missing args
                        // key.
                        if (JSONObject.NULL.equals(argsObj)) {
                            argsObj = null;
                        }

                        // With no args, the SDK receives a one-element array holding just the id.
                        if (argsObj == null) {
                            Brasaria_Channel_Spreads(id);
                        } else if (argsObj instanceof String) {
                            Brasaria_Channel_Spreads(id, (String) argsObj);
                        } else if (argsObj instanceof JSONArray) {
                            JSONArray argsArray = (JSONArray) argsObj;
                            // Slot 0 is reserved for the id, so an array of n args yields n+1
                            // strings.
                            String[] args = new String[1 + argsArray.length()];
                            args[0] = id;
                            int index = 1;
                            for (int i = 0, len = argsArray.length(); i < len; i++) {
                                Object arg = argsArray.opt(i);
                                // Null entries become "" so the array has no holes. Numbers and
                                // nested objects become their JSON text, so 3 becomes "3".
                                args[index++] = arg == null || JSONObject.NULL.equals(arg) ? "" : arg.toString();
                            }
                            Brasaria_Channel_Spreads(args);
                        } else {
                            // Any other value, such as a number or an object, is passed as its
                            // text form in a single argument.
                            Brasaria_Channel_Spreads(id, argsObj.toString());
                        }
                    } catch (JSONException e) {
                    }
                    break;
                case SDK_SERVICE_QUESTION:
                    openServiceQuestion();
                    break;
                case SDK_PAYSUCCESS_POINT:
                    Log.e(TAG,"===SDK_PAYSUCCESS_POINT===="+params);
                    // The params text is forwarded unparsed.
                    sendPayScuessLog(params);
                    break;
                case SDK_SENDGAMEINFOLOG:
                    Log.e(TAG,"===SDK_SENDGAMEINFOLOG===="+params);
                    try {
                        JSONObject data = new JSONObject(params);
                        sendGameInfoLog(data);
                    } catch (JSONException e) {
                    }
                    break;
                case SDK_OPEN_WEBVIEW:
                    Log.e(TAG,"===SDK_OPEN_WEBVIEW===="+params);
                    // params is used directly as the URL, with no parsing.
                    openWebView(params);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "excuteJavaFunc failed", e);
        }
    }

    /**
     *  退出
     *  关闭activity，结束进程
     */
    public static void exit(){
        // finish() is requested first, then the process is killed at once. Nothing after this call
        // can be relied on to run.
        getActivity().finish();
        //退出进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    /**
     * 获取activity
     */
    static Activity getActivity(){
        // Returns null before the host's onCreate and after the activity has been collected.
        // Callers dereference the result directly.
        return mActivity.get();
    }

    /**
     * Replies {"channelId":<value>} with reply code 10 and resultCode 0.
     */
    public static void getChannelId(){
        String msg = Brasaria_Entry.getInstance(getActivity()).getChannelId();

        JSONObject json = new JSONObject();
        try {
            json.put("channelId",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMsg2Js(JS_SDK_SET_CHANNELID, 0, json.toString());
    }

    /**
     * Adds the login token to the SDK's login data. For example, token "t" with {"uid":"7"} gives
     * {"uid":"7","token":"t"}, and with the non-JSON text "abc" gives {"token":"t"}. An existing
     * "token" key is overwritten.
     */
    private static String getJsonData(String token, String oldData) {
        JSONObject json;
        try {
             json = new JSONObject(oldData);
             json.put("token",token);
             return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            json = new JSONObject();
            try {
                json.put("token",token);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            return json.toString();
        }
    }

    public static void getServiceCode(){
        // Queries with an empty argument and replies {"serviceCode":<value>} with reply code 11.
        String msg = Brasaria_ServiceCode_Entry.getInstance(getActivity()).Brasaria_getServiceCode("");

        JSONObject json = new JSONObject();
        try {
            json.put("serviceCode",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMsg2Js(JS_SDK_GET_SERVICECODE, 0, json.toString());
    }

    /**
     * The reply key is "serverId", and it is sent under reply code 9, JS_SDK_OPEN_SERVICE.
     */
    public static void getServiceId(){
        String msg = Brasaria_Entry.getInstance(getActivity()).getServiceId();

        JSONObject json = new JSONObject();
        try {
            json.put("serverId",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendMsg2Js(JS_SDK_OPEN_SERVICE, 0, json.toString());
    }

    static void initSDK(Activity activity, boolean DebugModel){
        // Only a completed init short-circuits here. A second request made while the first init is
        // still pending reaches the SDK init call again.
        if(_hasInit) {
            sendMsg2Js(JS_SDK_INIT_SUCCESS, 0, "");
            return;
        }

        // onCreate stored the host activity already; init stores the one it was given. A
        // repeated init returns early above and keeps the first activity.
        mActivity = new WeakReference<Activity>(activity);

        // SDK init and callback registration run on the UI thread, which makes them asynchronous
        // for the JS-side caller.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One listener receives the init, login, logout and exit-game callbacks for the
                // rest of the session. The three string arguments are passed as given.
                Brasaria_Entry.getInstance(activity).Brasaria_Init("1", "1.0.0", "0001", new Brasaria_CallBackListener() {
                    @Override
                    public void Brasaria_InitSuccess() {
                        // The flag is set before draining the queue, which is what lets the
                        // replayed requests run instead of re-queueing.
                        _hasInit = true;
                        excuteCacheArgs();
                        Log.e(TAG, "Brasaria_InitSuccess");
                        sendMsg2Js(JS_SDK_INIT_SUCCESS, 0, "");
                        // After the success reply, the service id is compared with one fixed
                        // value. Only on a match is the hideAgreement global set for the game
                        // scripts.
                        String serviceId = Brasaria_Entry.getInstance(getActivity()).getServiceId();
                        Log.e(TAG, "serviceId:" + serviceId);
                        Log.e(TAG, "serviceId:" + serviceId.equals("2000013831081900000"));
                        if (serviceId.equals("2000013831081900000")) {
                            evaluateJSByString("globalThis.hideAgreement = true;");
                        }
                    }
                    @Override
                    public void Brasaria_InitFail(int msg) {
                    	// Resetting the flag keeps later requests queued and makes login() report
                    	// init failure.
                    	_hasInit = false;
                        sendMsg2Js(JS_SDK_INIT_FAIL, msg, "");
                    }
                    @Override
                    public void Brasaria_LoginSuccess(String token, String data) {
                        Log.e(TAG, "====Ourpalm_LoginSuccess=====" + data);
                        // The reply params is the login data with the token merged in, as built by
                        // getJsonData.
                        sendMsg2Js(JS_SDK_LOGIC_SUCCESS, 0, getJsonData(token, data));
                    }
                    @Override
                    public void Brasaria_LoginFail(int msg) {
                        Log.e(TAG, "Brasaria_LoginFail");
                        sendMsg2Js(JS_SDK_LOGIC_FAIL, msg, "");
                    }
                    @Override
                    public void Brasaria_SwitchingAccount(boolean oldAccountLogoutSucceeded, String token, String data) {


                    }
                    @Override
                    public void Brasaria_LogoutSuccess() {
                      // Logout failure sends nothing, so JS only ever hears about a successful
                      // logout.
                      sendMsg2Js(JS_SDK_LOGOUT_SUCCESS, 0, "");
                    }
                    @Override
                    public void Brasaria_LogoutFail(int msg) {
                    }

                    @Override
                    public void Brasaria_PayInventorySuccess(String str, String str2) {
                    }

                    @Override
                    public void Brasaria_ExitGame() {
                        // The SDK's exit confirmation ends the process through exit().
                        exit();
                    }

                });

                Brasaria_Entry.getInstance(activity).Brasaria_SetSpreadsCallBack(new Brasaria_SpreadsCallBack() {
                    @Override
                    public void Brasaria_Spreads(String symbol, String... str) {
                        if (symbol.equals("PhotoShare")) {
                            if (str[0].equals("0")) {
                                //取消分享
                            } else if (str[0].equals("1")) {
                                //打开分享
                            } else {
                                //分享图片路径
                            }
                        } else if (symbol.equals("Friend_Invitation")) {
                        } else if (symbol.equals("FB_GetFriendList")) {
                        } else if (symbol.equals("FB_GetFriendList_invitable")) {
                        } else if (symbol.equals("Ucenter_BindAccount_Success")) {

                        } else if (symbol.equals("GoogleAchievements_Unlock")) {

                        }
                    }
                });
            }
            });
    }

    /**
     * The flag is checked on the UI thread. Direct callers that reach this before init get reply 1
     * with resultCode 0 instead of a login attempt.
     */
    public static void login(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(_hasInit){
                    Brasaria_Entry.getInstance(getActivity()).Brasaria_Login();
                }else{
                    sendMsg2Js(JS_SDK_INIT_FAIL,0,"");
                }
            }
        });
    }

    /**
     * The outcome arrives later through the listener registered in initSDK, as reply 5 on success.
     */
    public static void logout(){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Brasaria_Entry.getInstance(getActivity()).Brasaria_Logout();
            }
        });
    }

    /**
     * These lifecycle forwards use the activity argument rather than mActivity, so they work even
     * before initSDK has run. The host must call each one from its matching callback.
     */
    static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        Brasaria_Entry.getInstance(activity).Brasaria_onActivityResult(requestCode, resultCode, data);
    }

    static void onBackPressed(Activity activity){
        Brasaria_Entry.getInstance(activity).Brasaria_onBackPressed();
    }

    static void onConfigurationChanged(final Activity activity, Configuration newConfig){
        Brasaria_Entry.getInstance(activity).Brasaria_onConfigurationChanged(newConfig);
    }

    /**
     * Must run before any other method, because it stores the activity and registers the JS
     * listener. Requests sent before this point are never received.
     */
    static void onCreate(Activity activity){
        mActivity = new WeakReference<Activity>(activity);
        //在一开始即对js的执行环境修改
        evaluateJS();
        //设置js监听
        listenJavascripts();
    }

    static void onDestroy(Activity activity){
        Brasaria_Entry.getInstance(activity).Brasaria_onDestroy();
    }

    public static boolean onKeyDown(){
        // When the SDK is initialised, it runs its own exit flow and can end the game through
        // Brasaria_ExitGame. True tells the caller the key was handled.
        if(_hasInit){
            Brasaria_Entry.getInstance(getActivity()).Brasaria_ExitGame(true);
            return true;
        }

        // Without init, a plain confirm dialog is shown instead, and the method returns without
        // waiting for the user's choice.
        new AlertDialog.Builder(getActivity())
                .setTitle("Exit")
                .setPositiveButton("确定", (dialog, which) -> {
                    try {
                        getActivity().finish();
                        // If finish or exit throws, the catch kills the process instead, so both
                        // paths end the app.
                        System.exit(0);
                    }catch (Exception e) {
                        //退出进程
                        android.os.Process.killProcess(android.os.Process.myPid());
                        e.printStackTrace();
                    }
                })
                .setNegativeButton("取消",null)
                .show();

        // False tells the caller the key was not consumed, even though the dialog is already on
        // screen.
        return false;
    }

    static void onNewIntent(Activity activity, Intent intent){
        Brasaria_Entry.getInstance(activity).Brasaria_onNewIntent(intent);
    }

    static void onPause(Activity activity){
        Brasaria_Entry.getInstance(activity).Brasaria_onPause();
    }

    static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
        Brasaria_Entry.getInstance(activity).Brasaria_onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    static void onRestart(Activity activity){
        Brasaria_Entry.getInstance(activity).Brasaria_onRestart();
    }

    static void onResume(Activity activity){
        Brasaria_Entry.getInstance(activity).Brasaria_onResume();
    }
    
    static void onSaveInstanceState(Activity activity, Bundle outState){
        Brasaria_Entry.getInstance(activity).onSaveInstanceState(outState);
    }

    static void onStart(Activity activity){
        Brasaria_Entry.getInstance(activity).Brasaria_onStart();
    }

    static void onStop(Activity activity){
        Brasaria_Entry.getInstance(activity).Brasaria_onStop();
    }

    public static void openServiceQuestion() {
        // Unlike the other SDK calls, this entry point needs no activity.
        Brasaria_OpService_Entry.getInstance().EnterServiceQuestion();
    }

    /**
     * The URL string is passed exactly as JS sent it.
     */
    public static void openWebView(String url) {
        Brasaria_Entry.getInstance(getActivity()).Brasaria_OpenSpecificWebView(url);
    }

    public static void pay(Activity activity, JSONObject obj){
        // Parsing and the pay call both run on the UI thread. The SDK callbacks reply to JS
        // through sendMsg2Js.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /**
                 * 参数说明
                 * productId:商品ID
                 * money:商品价格
                 * currencyType:币种
                 * propName: 道具名称
                 * propCount: 道具数量
                 * propDes:道具描述
                 * gameurl: 游戏服地址
                 * extension:透传参数
                 * vip: vip等级
                 * rolelv:  角色等级
                 * 解析失败时，失败的字段及其后的字段保持为空字符串
                 * */
                String str_productId = "";			//商品ID
                String str_money = "";				//商品价格
                String str_currencyType = "";		//币种
                String str_propname = "";			// 道具名称
                String str_propcount = "";			// 道具数量
                String str_propdes = "";			// 道具描述
                String str_gameUrl = "";			// 游戏服地址
                String str_extension = ""; 			// 透传参数
                String str_vip = ""; 				// vip等级
                String str_rolelv = ""; 			// 角色等级
                try {
                    str_productId =  obj.getString("productId");
                    // Integer fields are read with getInt and then turned into text, so
                    // {"money":6} is sent as "6".
                    str_money = String.valueOf(obj.getInt("money"));
                    str_currencyType = String.valueOf(obj.getInt("currencyType"));
                    str_propname = obj.getString("propName");
                    str_propcount = String.valueOf(obj.getInt("propCount"));
                    str_propdes = obj.getString("propDes");
                    str_gameUrl = obj.getString("gameurl");
                    str_extension = obj.getString("extension");
                    str_vip = String.valueOf(obj.getInt("vip"));
                    str_rolelv = String.valueOf(obj.getInt("rolelv"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Pay is called even when parsing stopped early, with the remaining fields empty.
                // Role level and vip go last, after the callback.
                Brasaria_Entry.getInstance(activity).Brasaria_Pay(str_productId, str_money,
                        str_currencyType, str_propname, str_propcount, str_propdes, str_gameUrl,
                        str_extension, new Brasaria_PaymentCallBack() {
                            // Each of the three outcomes replies with {"code","ssid","pbid"}. The
                            // SDK's code is also used as resultCode.
                            public void Brasaria_PaymentSuccess(int code,	String ssid, String pbid) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("code", code);
                                    json.put("ssid", ssid);
                                    json.put("pbid", pbid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Reply code 6 means success, 7 means failure and 8 means the
                                // order was placed. This lets JS tell a created order apart from a
                                // finished payment.
                                sendMsg2Js(JS_SDK_PAY_SUCCESS, code, json.toString());
                            }
                            public void Brasaria_PaymentFail(int code, String ssid, String pbid) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("code", code);
                                    json.put("ssid", ssid);
                                    json.put("pbid", pbid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                sendMsg2Js(JS_SDK_PAY_FAIL, code, json.toString());
                            }
                            public void Brasaria_OrderSuccess(int code, String ssid, String pbid) {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("code", code);
                                    json.put("ssid", ssid);
                                    json.put("pbid", pbid);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                sendMsg2Js(JS_SDK_ORDER_SUCCESS, code, json.toString());
                            }
                        }, str_rolelv, str_vip);
            }
        });
    }
    /**
     * 在游戏任意地方日志上传接口，上传指定事件日志
     * @param obj 包含logID、logKey、logValue
     */
    public static void sendGameInfoLog(JSONObject obj){
        try {
            // If logID, logKey or logValue is missing, the outer catch skips the SDK call
            // entirely.
            String logID = obj.getString("logID");
            String logKey = obj.getString("logKey");
            String logValue = obj.getString("logValue");
            HashMap<String,Object> map = new HashMap<>();
            try {
                // logValue is itself JSON text whose top-level keys become the map. For example,
                // "{\"lv\":3}" gives {lv=3}. Text that is not JSON still sends the log, with an
                // empty map.
                JSONObject data = new JSONObject(logValue);

                Iterator jsonKeys = data.keys();
                while (jsonKeys.hasNext()) {
                    String key_str = (String) jsonKeys.next();
                    // Values keep their parsed JSON types, such as Integer, String or a nested
                    // JSONObject, rather than being turned into strings.
                    map.put(key_str,data.get(key_str));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Brasaria_Entry.getInstance(getActivity()).Brasaria_SendGameInfoLog(logID,logKey,map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     *
     * @param code
     * -0 成功
     * -1 初始化失败
     * -2 用户登录成功
     * -3 用户登录失败
     * -5 用户注销成功
     * -6 支付成功
     * -7 支付失败
     * @param resultCode 返回值
     * @param params 其他参数
     */
    static void sendMsg2Js(final int code, final int resultCode, final String params){
        // Callable from the UI or SDK threads. The dispatch itself is posted to the game thread so
        // that JS receives it on its own thread.
        JsbBridgeWrapper wrapper = JsbBridgeWrapper.getInstance();
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("code",code);
                    data.put("resultCode",resultCode);
                    // Without params the message carries only two fields. For example, a login
                    // failure with SDK code 2 sends {"code":3,"resultCode":2}.
                    if(params!=null&&params!=""){
                        data.put("params",params);
                    }
                    // 参数可能含有登录token，不写入日志
                    Log.e(TAG, "code:" + code + " resultCode:" + resultCode);
                    wrapper.dispatchEventToScript("JsNativeListener", data.toString());
                } catch (JSONException e) {

                }
            }
        });

    }

    public static void sendPayScuessLog(String str) {
        // Reuses the extension call with a fixed name and the purchase text as its only argument.
        Brasaria_Entry.getInstance(getActivity()).Brasaria_Channel_Spreads("SendBDConvertPurchaseLog", str);
    }
    /**
     * 设置游戏信息
     */
    public static void setGameInfo(JSONObject obj) {
        // All seven fields are required. Any missing or mistyped one skips the SDK call, and JS
        // gets no reply. The SDK receives the server name before the server id, and the levels as
        // text.
        try {
            int dataType = obj.getInt("dataType");//数据类型
            String str_serviceId = obj.getString("serverId");//服务器ID
            String str_serviceName = obj.getString("serverName");//服务器名称
            String str_roleName = obj.getString("roleName");//角色名称
            String str_roleId = obj.getString("roleId");//角色ID
            String str_roleLv = String.valueOf(obj.getInt("roleLv"));//角色等级
            String str_roleVIP = String.valueOf(obj.getInt("roleVipLv"));//vip
            Brasaria_Entry.getInstance(getActivity()).Brasaria_SetGameInfo(dataType, str_serviceName, str_serviceId,
                    str_roleName, str_roleId, str_roleLv, str_roleVIP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
