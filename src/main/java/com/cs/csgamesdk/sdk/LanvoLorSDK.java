package com.cs.csgamesdk.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.entity.Entrydata;
import com.cs.csgamesdk.entity.GameParams;
import com.cs.csgamesdk.entity.LanvoLorPayInfo;
import com.cs.csgamesdk.http.response.LoginResponse;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterAsyTask;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.ui.AccountManagerFragment;
import com.cs.csgamesdk.util.CSHeartBeat;
import com.cs.csgamesdk.util.CSMediaUtil;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.OnekeyLoginSDKUtil;
import com.cs.csgamesdk.util.OrderReportUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SensorManagerHelper;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.WechatUtil;
import com.cs.csgamesdk.widget.CSTipDialog;
import com.cs.csgamesdk.widget.ChooseLoginDialog;
import com.cs.csgamesdk.widget.FloatMenuManager;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.QuitDialog;
import com.cs.csgamesdk.widget.WeixinPayActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The platform SDK core that the channel layer calls: init, data activation, login, pay, role
 * reports, logout, quit and the lifecycle hooks. Its static fields hold the game and user state
 * that the dialogs, float views and JS bridges read.
 */
public class LanvoLorSDK {

    private static final String TAG = "LanvoLorSDK";
    /** Company id the float pages and order reports send. */
    private static final String COMPANY_ID = "14";
    /** Period of the online-duration report and of the play-time check. */
    private static final long GAME_ONLINE_INTERVAL = 60 * 1000L;
    private static final long CHECK_TIME_INTERVAL = 5 * 60 * 1000L;

    private static LanvoLorSDK instance;

    public static Context mContext;
    public static GameParams mGameParams;
    public static String userName;
    public static String userId;
    public static String UserToken;
    public static boolean isLogined = false;
    public static boolean showRedPoint = false;
    public static boolean isCSFloatDialogShowing = false;
    public static LogoutListener listener;
    public static CSCallback<String> payCallback;
    public static Handler mainThreadCheckHandler;
    public static Runnable checkTimeRunnable;

    private Handler mainHandler;
    private Runnable gameOnlineRunnable;
    private BroadcastReceiver logoutReceiver;
    private BroadcastReceiver modifyPasswordReceiver;
    private Context receiverContext;
    /** Set by a logout in this session: the next login shows the login dialog, not the auto login. */
    private boolean loggedOut = false;

    /**
     * Told when the platform ends the user's session (switch account, forced logout, play-time
     * limit).
     */
    public interface LogoutListener {
        void onLogout();
    }

    private LanvoLorSDK() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static LanvoLorSDK defaultSDK() {
        if (instance == null) {
            synchronized (LanvoLorSDK.class) {
                if (instance == null) {
                    instance = new LanvoLorSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the game activity and params, then starts the one-key login pre-fetch, the WeChat
     * registration, the media channel and the order report polling, and listens for the logout
     * and password-change broadcasts.
     */
    public void init(Activity activity, GameParams gameParams) {
        mContext = activity;
        mGameParams = gameParams;
        loggedOut = false;
        OnekeyLoginSDKUtil.init(activity);
        OnekeyLoginSDKUtil.getPhoneInfo(activity);
        WechatUtil.regToWx(activity);
        HashMap<String, Object> mediaOptions = new HashMap<>();
        mediaOptions.put("game_id", gameParams.getGameId());
        CSMediaUtil.getInstance().init(activity, mediaOptions);
        OrderReportUtil.getInstance().start(activity, gameParams.getGameId(), COMPANY_ID, gameParams.isSdk_pay_report_open());
        registerReceivers(activity.getApplicationContext());
    }

    private void registerReceivers(Context context) {
        if (context == receiverContext) {
            return;
        }
        receiverContext = context;
        // Sent after a switch of account, a password change or the play-time logout: the session
        // is over, so the user state goes and the next login asks for an account.
        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                clearLoginState(ctx);
            }
        };
        // Sent after a password was found again: the saved account of that user gets the new
        // password, and a session of that user ends.
        modifyPasswordReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String name = intent.getStringExtra("userName");
                String password = intent.getStringExtra("password");
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                CommonUtil.updateLoginAccount(name, password, Constant.LOGIN_HISTORY_FILE);
                if (isLogined && name.equals(userName)) {
                    clearLoginState(ctx);
                }
            }
        };
        register(context, logoutReceiver, Constant.LOGOUT_RECEIVER);
        register(context, modifyPasswordReceiver, Constant.MODIFY_PASSWORD_RECEIVER);
    }

    private static void register(Context context, BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void clearLoginState(Context context) {
        isLogined = false;
        userName = null;
        userId = null;
        UserToken = null;
        loggedOut = true;
        SharedPreferenceUtil.savePreference(context, "jwt_token", "");
        SharedPreferenceUtil.savePreference(context, "session_id", "");
    }

    /**
     * Reports the activation of this device for the game (encrypted statistics endpoint).
     */
    public void dataActive(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        params.put("do", "active");
        params.put("game_id", mGameParams.getGameId());
        params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
        params.put("referer_ex", StatisticsManager.getReferer(activity));
        params.put("ad_param", StatisticsManager.getAdParam(activity));
        params.put("timestamp", System.currentTimeMillis() + "");
        params.putAll(DevicesUtil.getpublicData(activity));
        LanvoLorSDKMasterAsyTask.newInstance().doPost(activity, Constant.DATA_ACTIVE, params, null, true, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "dataActive onResponse:" + response);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "dataActive onCancel");
            }
        });
    }

    /**
     * Shows the launch bulletin and opens the platform login. With a last account and auto login on, that account logs in at
     * once; otherwise the one-key page when a SIM was found, the account dialog when an account
     * was saved, else the choice of login ways. The dialogs set the user state before the result
     * reaches callback.
     */
    public void login(Context context, CSCallback<LoginResponse> callback) {
        if (context instanceof Activity) {
            mContext = context;
        }
        Account lastAccount = CommonUtil.getLastAccountFormGameid(Constant.LOGIN_FILE);
        boolean hasAccount = lastAccount != null && !TextUtils.isEmpty(lastAccount.getUserName());
        boolean autoLogin = !loggedOut
                && !(boolean) SharedPreferenceUtil.getPreference(mContext, "LogoutTag", false)
                && (boolean) SharedPreferenceUtil.getPreference(mContext, "is_auto_login", true);
        boolean hasSim = (boolean) SharedPreferenceUtil.getPreference(mContext, "cs_has_sim", false);
        loggedOut = false;
        // The launch bulletin before login (position 1); no account is signed in yet.
        LoginTools.getInstance().showLaunchNotice("", "", "", null, 1);
        if (hasAccount && autoLogin) {
            LoginDialog loginDialog = new LoginDialog(mContext);
            loginDialog.setCallback(callback);
            loginDialog.setIsAutoLogin(true);
            loginDialog.setLastLoginAccount(lastAccount);
            loginDialog.show();
        } else if (OnekeyLoginSDKUtil.OPEN && hasSim) {
            OnekeyLoginSDKUtil.openLoginActivity(mContext, callback);
        } else if (hasAccount) {
            LoginDialog loginDialog = new LoginDialog(mContext);
            loginDialog.setCallback(callback);
            loginDialog.setLastLoginAccount(lastAccount);
            loginDialog.show();
        } else {
            ChooseLoginDialog chooseLoginDialog = new ChooseLoginDialog(mContext);
            chooseLoginDialog.setCallback(callback);
            chooseLoginDialog.show();
        }
    }

    /**
     * Keeps the state of a successful login: the static user fields and the user name, jwt and
     * session preferences that later requests send.
     */
    public static void saveLoginState(Context context, LoginResponse response) {
        userName = response.getUsername();
        userId = response.getUser_id();
        UserToken = response.getToken();
        isLogined = true;
        SharedPreferenceUtil.savePreference(context, "userName", userName);
        SharedPreferenceUtil.savePreference(context, "jwt_token", response.getJwt_token() == null ? "" : response.getJwt_token());
        SharedPreferenceUtil.savePreference(context, "session_id", response.getSessionId() == null ? "" : response.getSessionId());
    }

    /**
     * Starts the periodic play-time check of the logged-in user. When the server limits play, the
     * anti-addiction tip shows and the checks stop.
     */
    public void checkLogin() {
        if (mainThreadCheckHandler == null) {
            mainThreadCheckHandler = new Handler(Looper.getMainLooper());
        }
        if (checkTimeRunnable != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        }
        checkTimeRunnable = new Runnable() {
            @Override
            public void run() {
                checkGameLimit();
            }
        };
        mainThreadCheckHandler.postDelayed(checkTimeRunnable, CHECK_TIME_INTERVAL);
    }

    private void checkGameLimit() {
        if (!isLogined) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", mGameParams.getGameId());
        params.put("username", userName);
        params.put("access_token", SharedPreferenceUtil.getPreference(mContext, "jwt_token", ""));
        params.putAll(DevicesUtil.getpublicData(mContext));
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(mContext, Constant.ANTI_ADDICTION_GAME_LIMIT, params, null, false, new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (jsonObject.optInt("code") == 1 && data != null && data.optInt("is_limit") == 1) {
                        CSTipDialog tipDialog = new CSTipDialog(mContext, ResourceUtil.getStyleId(mContext, "CSDialogStyle"), false);
                        tipDialog.setType(data.optInt("type", 1));
                        tipDialog.setMessage(data.optString("msg"), data.optString("msg2", null));
                        tipDialog.show();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (checkTimeRunnable != null) {
                    mainThreadCheckHandler.postDelayed(checkTimeRunnable, CHECK_TIME_INTERVAL);
                }
            }

            @Override
            public void onCancel() {
                if (checkTimeRunnable != null) {
                    mainThreadCheckHandler.postDelayed(checkTimeRunnable, CHECK_TIME_INTERVAL);
                }
            }
        });
    }

    /**
     * Opens the web pay page (PayActivity, over its host WeixinPayActivity, which PayActivity
     * finishes) with the order; its result reaches callback once.
     */
    public void doPay(Activity activity, LanvoLorPayInfo payInfo, final CSCallback<String> callback) {
        payCallback = new CSCallback<String>() {
            @Override
            public void onSuccess(int status, String data) {
                payCallback = null;
                callback.onSuccess(status, data);
            }

            @Override
            public void onFailure() {
                payCallback = null;
                callback.onFailure();
            }
        };
        Intent intent = new Intent(activity, WeixinPayActivity.class);
        intent.putExtra("body", payInfo.getBody());
        intent.putExtra("total_fee", payInfo.getTotal_fee());
        intent.putExtra("userName", payInfo.getUserName());
        intent.putExtra("server", payInfo.getServer());
        intent.putExtra("game", payInfo.getGame());
        intent.putExtra("extra_info", payInfo.getExtra_info());
        intent.putExtra("gameID", payInfo.getGameID());
        activity.startActivity(intent);
    }

    /**
     * Keeps the role of the game's server entry (the float pages read it) and reports the entry.
     * May be called off the main thread.
     */
    public void enterdata(final Activity activity, final Entrydata entrydata) {
        SharedPreferenceUtil.savePreference(activity, "entrydata", entrydata);
        final Map<String, Object> params = roleParams(activity, entrydata);
        params.put("do", "enter");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LanvoLorSDKMasterAsyTask.newInstance().doPost(activity, Constant.ENTER_DATA, params, null, true, logCallBack("enterdata"));
            }
        });
    }

    /**
     * Reports a role event: type is "create", "enter" or "levelup". May be called off the main
     * thread.
     */
    public void reportRole(final Activity activity, String type, Entrydata entrydata) {
        final Map<String, Object> params = roleParams(activity, entrydata);
        params.put("report_type", type);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LanvoLorSDKMasterAsyTask.newInstance().doPost(activity, Constant.REPORT_ROLE, params, null, true, logCallBack("reportRole"));
            }
        });
    }

    private Map<String, Object> roleParams(Context context, Entrydata entrydata) {
        Map<String, Object> params = new HashMap<>();
        params.put("game_id", mGameParams.getGameId());
        params.put("username", userName);
        params.put("user_id", userId);
        params.put("referer", mGameParams.getReferer() == null ? "" : mGameParams.getReferer());
        params.put("role_id", entrydata.getRole_id());
        params.put("role_name", entrydata.getRole_name());
        params.put("role_level", entrydata.getRole_level());
        params.put("role_vip", entrydata.getRole_vip());
        params.put("role_power", entrydata.getRole_power());
        params.put("role_first_money", entrydata.getRole_first_money());
        params.put("role_total_money", entrydata.getRole_total_money());
        params.put("server_id", entrydata.getServiceId());
        params.put("server_name", entrydata.getServer_name());
        params.put("create_role_time", entrydata.getCreate_role_time());
        params.put("cp_sign", entrydata.getCp_sign());
        params.put("cp_timestamp", entrydata.getCp_timestamp());
        params.put("cp_sign_mode", entrydata.getCp_sign_mode());
        params.put("access_token", SharedPreferenceUtil.getPreference(context, "jwt_token", ""));
        params.putAll(DevicesUtil.getpublicData(context));
        return params;
    }

    private static CSMasterHttpCallBack logCallBack(final String name) {
        return new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, name + " onResponse:" + response);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, name + " onCancel");
            }
        };
    }

    /**
     * Starts (true) or stops (false) the online-duration report of the logged-in user. May be
     * called off the main thread.
     */
    public void gameOnline(final Context context, final boolean online) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (gameOnlineRunnable != null) {
                    mainHandler.removeCallbacks(gameOnlineRunnable);
                    gameOnlineRunnable = null;
                }
                if (!online) {
                    return;
                }
                gameOnlineRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!isLogined) {
                            return;
                        }
                        Map<String, Object> params = new HashMap<>();
                        params.put("game_id", mGameParams.getGameId());
                        params.put("username", userName);
                        params.put("access_token", SharedPreferenceUtil.getPreference(context, "jwt_token", ""));
                        params.putAll(DevicesUtil.getpublicData(context));
                        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(context, Constant.GAME_ONLINE, params, null, false, logCallBack("gameOnline"));
                        mainHandler.postDelayed(this, GAME_ONLINE_INTERVAL);
                    }
                };
                mainHandler.post(gameOnlineRunnable);
            }
        });
    }

    public void setOnLogoutListener(LogoutListener logoutListener) {
        listener = logoutListener;
    }

    /**
     * Ends the platform session (float menu, shake, heartbeat, online report and play-time check
     * stop) and tells logoutListener. The game's own logout does not go to the LogoutListener.
     */
    public void logout(Context context, AccountManagerFragment.AccountManagerListener logoutListener) {
        FloatMenuManager.getInstance().hideFloatMenu();
        SensorManagerHelper.getInstance(mContext);
        SensorManagerHelper.stop();
        CSHeartBeat.removeCallbacks();
        gameOnline(context, false);
        if (mainThreadCheckHandler != null && checkTimeRunnable != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        }
        CSMediaUtil.getInstance().logout(context, null);
        clearLoginState(context);
        if (logoutListener != null) {
            logoutListener.onLogoutListener();
        }
    }

    /**
     * Shows the quit dialog: success when the user quits, failure when the user stays.
     */
    public void quit(Context context, CSCallback<String> callback) {
        QuitDialog quitDialog = new QuitDialog(context,
                (String) SharedPreferenceUtil.getPreference(context, "quit_image", ""),
                (String) SharedPreferenceUtil.getPreference(context, "quit_url", ""),
                (String) SharedPreferenceUtil.getPreference(context, "quit_operateMode", ""));
        quitDialog.setCallback(callback);
        quitDialog.show();
    }

    /**
     * The install channel: the referer of sdk.properties, else the CHANNEL meta-data, else "".
     */
    public String getChannel(Context context) {
        String channel = CommonUtil.getProperties(context, true, "referer");
        if (TextUtils.isEmpty(channel)) {
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        android.content.pm.PackageManager.GET_META_DATA).metaData;
                channel = metaData == null ? null : metaData.getString("CHANNEL");
            } catch (Exception e) {
                channel = null;
            }
        }
        return channel == null ? "" : channel;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume(Context context) {
        CSMediaUtil.getInstance().onResume(context);
    }

    public void onPause(Context context) {
        CSMediaUtil.getInstance().onPause(context);
    }

    public void onDestroy(Context context) {
        CSMediaUtil.getInstance().onDestroy(context);
        OrderReportUtil.getInstance().onDestroy();
        gameOnline(context, false);
        if (mainThreadCheckHandler != null && checkTimeRunnable != null) {
            mainThreadCheckHandler.removeCallbacks(checkTimeRunnable);
        }
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Context context, Intent intent) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void onSaveInstanceState(Context context, Bundle outState) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onUserLeaveHint() {
    }
}
