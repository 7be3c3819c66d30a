package brasaria.android.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.c.Brasaria_CrashHandler;
import brasaria.android.c.Brasaria_CrashInfo;
import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.callback.Brasaria_PaymentCallBack;
import brasaria.android.callback.Brasaria_SpreadsCallBack;
import brasaria.android.channels.Brasaria_Base_Charging;
import brasaria.android.channels.Info.Brasaria_Channels_Info;
import brasaria.android.info.ChargeInfo;
import brasaria.android.info.GameInfo;
import brasaria.tools.android.logs.Logs;

/**
 * The game's entry to the framework. It loads the channel adapter named in
 * Brasaria_Channels_Info, creates orders with the framework's server and forwards the game's
 * calls and the activity's lifecycle to the channel. Results reach the game through
 * Brasaria_Statics.
 */
public class Brasaria_Entry {
    /** InitFail code when the channel adapter cannot be loaded */
    public static final int INIT_FAIL_NO_CHANNEL = 2;
    /** PaymentFail code when the server creates no order */
    public static final int PAY_FAIL_ORDER = 101;
    /** Brasaria_SetGameInfo dataType values */
    public static final int DATA_ROLE_CREATE = 1;
    public static final int DATA_ENTER_GAME = 2;
    public static final int DATA_ROLE_LEVEL_UP = 3;

    private static Brasaria_Entry mEntry;
    private Brasaria_Base_Charging mCharging;
    private String mServiceId = "";
    private String mChannelId = "";

    /**
     * A non-null activity becomes the framework's activity.
     */
    public static synchronized Brasaria_Entry getInstance(Activity activity) {
        if (mEntry == null) {
            mEntry = new Brasaria_Entry();
        }
        if (activity != null) {
            Brasaria_Entry_Model.mActivity = activity;
        }
        return mEntry;
    }

    /**
     * Reads serviceId, channelId and gameType from assets/brasaria.cfg, loads the channel adapter
     * and starts its init, which reports InitSuccess or InitFail. gameVersion is the game's
     * resource version, which the framework's requests do not carry.
     */
    public void Brasaria_Init(String deviceGroupId, String gameVersion, String localeId, Brasaria_CallBackListener listener) {
        Brasaria_Statics.mCallBackListener = listener;
        Brasaria_CrashInfo info = Brasaria_CrashInfo.getInstance(Brasaria_Entry_Model.mActivity);
        mServiceId = cfg(info, "serviceId");
        mChannelId = cfg(info, "channelId");
        GameInfo.GameType = cfg(info, "gameType");
        Brasaria_CrashHandler crashHandler = Brasaria_CrashHandler.getInstance();
        crashHandler.mServiceId = mServiceId;
        crashHandler.mChannelId = mChannelId;
        crashHandler.mDeviceGroupId = deviceGroupId;
        crashHandler.mLocaleId = localeId;
        if (mCharging == null) {
            Brasaria_Channels_Info channel = new Brasaria_Channels_Info();
            try {
                mCharging = (Brasaria_Base_Charging) Class.forName(channel.getPackageName() + "."
                        + channel.getClassName()).newInstance();
            } catch (Exception e) {
                Logs.e("info", "Brasaria_Init channel e = " + e);
                listener.Brasaria_InitFail(INIT_FAIL_NO_CHANNEL);
                return;
            }
        }
        Logs.i("info", "Brasaria_Init channel " + mCharging.getClass().getName() + " serviceId = " + mServiceId);
        mCharging.Init();
    }

    private static String cfg(Brasaria_CrashInfo info, String key) {
        String value = info.get_cfg_value(key);
        return value == null ? "" : value.trim();
    }

    public void Brasaria_SetSpreadsCallBack(Brasaria_SpreadsCallBack callBack) {
        Brasaria_Statics.mSpreadsCallBack = callBack;
    }

    public void Brasaria_Login() {
        Brasaria_Statics.IsExecute = true;
        mCharging.Login();
    }

    /**
     * Forgets the user, lets the channel log out and tells the game.
     */
    public void Brasaria_Logout() {
        mCharging.logout();
        Brasaria_Statics.LogoutSuccess();
    }

    /**
     * Creates the order with the framework's server off the UI thread (money in fen), then on
     * the UI thread reports OrderSuccess and hands the order to the channel's pay.
     */
    public void Brasaria_Pay(final String productId, final String money, String currencyType, final String propName,
                             final String propCount, String propDes, String gameUrl, String extension,
                             Brasaria_PaymentCallBack callBack, String roleLv, String vip) {
        Brasaria_Statics.mPaymentCallBack = callBack;
        final Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        model.mChargeInfo = null;
        if (mCharging == null) {
            Brasaria_Statics.PaymentFail(PAY_FAIL_ORDER);
            return;
        }
        final JSONObject body = new JSONObject();
        try {
            body.put("serviceId", mServiceId);
            body.put("channelId", mChannelId);
            body.put("user_id", model.userInfo == null ? "" : model.userInfo.getUserReturnJson().optString("user_id"));
            body.put("productId", productId);
            body.put("money", money);
            body.put("currencyType", currencyType);
            body.put("propName", propName);
            body.put("propCount", propCount);
            body.put("propDes", propDes);
            body.put("gameUrl", gameUrl);
            body.put("extension", extension);
            body.put("roleLv", roleLv);
            body.put("vip", vip);
            body.put("roleId", model.mGameInfo == null ? "" : model.mGameInfo.getRoleId());
            body.put("serverId", model.mGameInfo == null ? "" : model.mGameInfo.getGameServerId());
        } catch (JSONException e) {
            Logs.e("info", "Brasaria_Pay e = " + e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = Brasaria_Server.post(Brasaria_Server.ORDER_CREATE, body);
                Brasaria_Statics.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject data = answer == null ? null : answer.optJSONObject("data");
                        if (Brasaria_Server.code(answer) != 0 || data == null || data.optString("orderId").isEmpty()) {
                            Logs.e("info", "Brasaria_Pay no order: " + answer);
                            Brasaria_Statics.PaymentFail(PAY_FAIL_ORDER);
                            return;
                        }
                        model.mChargeInfo = new ChargeInfo(data.optString("orderId"), productId, money, propName, propCount);
                        Brasaria_Statics.OrderSuccess();
                        if (mCharging.Analysis_ChargrInfo(data)) {
                            mCharging.Pay();
                        } else {
                            Brasaria_Statics.PaymentFail(PAY_FAIL_ORDER);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Stores the role and reports it to the channel: role created, entered the game, or level
     * up. Other dataType values are only stored.
     */
    public void Brasaria_SetGameInfo(int dataType, String serverName, String serverId, String roleName,
                                     String roleId, String roleLv, String vip) {
        Brasaria_Entry_Model.getInstance().mGameInfo = new GameInfo(roleId, roleName, roleLv, vip, serverId, serverName);
        if (dataType == DATA_ROLE_CREATE || dataType == DATA_ENTER_GAME) {
            mCharging.sendRoleInfo(dataType, serverId, roleName, roleId);
        } else if (dataType == DATA_ROLE_LEVEL_UP) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("roleId", roleId);
            map.put("roleName", roleName);
            map.put("roleLevel", roleLv);
            map.put("serverId", serverId);
            map.put("serverName", serverName);
            mCharging.Channel_Spreads(map, "Channel_RoleLevelUp");
        }
    }

    /**
     * Hands the call to the channel as it is: args[0] names it.
     */
    public String Brasaria_Channel_Spreads(String... args) {
        return mCharging.Channel_Spreads(args);
    }

    /**
     * Sends one game event log to the framework's server off the calling thread.
     */
    public void Brasaria_SendGameInfoLog(String logID, String logKey, HashMap<String, Object> logValue) {
        final JSONObject body = new JSONObject();
        Brasaria_Entry_Model model = Brasaria_Entry_Model.getInstance();
        try {
            body.put("serviceId", mServiceId);
            body.put("channelId", mChannelId);
            body.put("user_id", model.userInfo == null ? "" : model.userInfo.getUserReturnJson().optString("user_id"));
            body.put("roleId", model.mGameInfo == null ? "" : model.mGameInfo.getRoleId());
            body.put("serverId", model.mGameInfo == null ? "" : model.mGameInfo.getGameServerId());
            body.put("logID", logID);
            body.put("logKey", logKey);
            body.put("logValue", new JSONObject(logValue));
        } catch (JSONException e) {
            Logs.e("info", "Brasaria_SendGameInfoLog e = " + e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = Brasaria_Server.post(Brasaria_Server.GAME_INFO_LOG, body);
                Logs.i("info", "Brasaria_SendGameInfoLog code = " + Brasaria_Server.code(answer));
            }
        }).start();
    }

    /**
     * Shows the page full screen over the game, on the UI thread; the back key closes it.
     */
    public void Brasaria_OpenSpecificWebView(final String url) {
        final Activity activity = Brasaria_Entry_Model.mActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                WebView webView = new WebView(activity);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
                dialog.setContentView(webView);
                dialog.show();
            }
        });
    }

    /**
     * The channel's quit UI when it has one; otherwise a confirm dialog when asked for, then the
     * game's exit.
     */
    public void Brasaria_ExitGame(boolean showDialog) {
        if (mCharging != null && mCharging.Exit()) {
            return;
        }
        if (!showDialog) {
            Brasaria_Statics.exitGame();
            return;
        }
        new AlertDialog.Builder(Brasaria_Entry_Model.mActivity)
                .setTitle("Exit")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Brasaria_Statics.exitGame();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public String getServiceId() {
        return mServiceId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    // The activity's lifecycle: forwarded once the channel is loaded.

    public void Brasaria_onStart() {
        if (mCharging != null) mCharging.onStart();
    }

    public void Brasaria_onResume() {
        if (mCharging != null) mCharging.onResume();
    }

    public void Brasaria_onPause() {
        if (mCharging != null) mCharging.onPause();
    }

    public void Brasaria_onStop() {
        if (mCharging != null) mCharging.onStop();
    }

    public void Brasaria_onRestart() {
        if (mCharging != null) mCharging.onRestart();
    }

    public void Brasaria_onDestroy() {
        if (mCharging != null) mCharging.Destroyed();
    }

    public void Brasaria_onNewIntent(Intent intent) {
        if (mCharging != null) mCharging.onNewIntent(intent);
    }

    public void Brasaria_onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCharging != null) mCharging.onActivityResultBrasariaPay(requestCode, resultCode, data);
    }

    public void Brasaria_onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mCharging != null) mCharging.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void Brasaria_onConfigurationChanged(Configuration newConfig) {
        if (mCharging != null) mCharging.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mCharging != null) mCharging.onSaveInstanceState(outState);
    }

    /** The channel has no back-key hook; the game's back key goes through Brasaria_ExitGame. */
    public void Brasaria_onBackPressed() {
    }
}
