/*
 * Sends a heartbeat request to "/user/healthz" for the logged-in user at a fixed interval through
 * one shared static Timer. startHeartBeat checks its inputs and hands a request-building Runnable
 * to execute, which cancels any previous timer first, so only the latest start keeps polling. lock
 * guards timer, isRunning and count across the caller, the timer thread and the UI thread. A
 * response code of 45555 stops the timer and shows a dialog whose confirm button logs the user out
 * and switches accounts.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.bean.ResponseBean;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSFloatViewManage;
import com.cs.csgamesdk.widget.CSShowTipsDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class CSHeartBeat {
    private static final String TAG = CSHeartBeat.class.getSimpleName();

    private static final Object lock = new Object();
    /**
     * Created at class load but cancelled and nulled by the first execute, which builds a fresh
     * timer each time.
     */
    private static Timer timer = new Timer();
    private static boolean isRunning = false;

    /**
     * Counts ticks across every start and is never reset, so it keeps climbing after a restart.
     */
    private static int count = 0;
    /**
     * 5 * 60 * 1000 = 300000 ms between requests.
     */
    private static long period_time = 5 * 60 * 1000L; //5分钟

    public static void startHeartBeat(final Activity activity, final String username, String jwt_token) {
        // A missing argument stops here before any timer is touched, so an already running
        // heartbeat keeps going.
        if (activity == null || TextUtils.isEmpty(username) || TextUtils.isEmpty(jwt_token)) {
            Log.e(TAG, "警告 username or jwt_token 必要参数为空 ");
            return;
        }

        final String _jwt_token = jwt_token;

        CSHeartBeat.execute(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "请求服务器心跳接口:" + count + " , username：" + username + " , 轮询时长：" + period_time);
                Map<String, Object> params = new HashMap<>();
                // The params are rebuilt on every tick, so each request reads the current game id,
                // channel and public device data.
                params.put("game_id", LanvoLorSDK.mGameParams.getGameId() + "");
                params.put("channel", LanvoLorSDK.defaultSDK().getChannel(activity));
                params.put("username", username);
                params.put("access_token", _jwt_token);
                params.putAll(DevicesUtil.getpublicData(activity));
                LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance()
                        .doPost(activity, "/user/healthz", params, null, false, new CSMasterHttpCallBack() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    final ResponseBean data = JSON.parseObject(response, ResponseBean.class);

                                    // Code 1 only logs, as does any code other than 45555; in both
                                    // cases the timer keeps running.
                                    if (data.getCode() == 1) {
                                        Log.e(TAG, "心跳接口成功 code :" + data.getCode() + " , msg：" + data.getMsg() + " , 累计请求次数：" + count);

                                    } else if (data.getCode() == 45555) {

                                        //要导致切换账号
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                Log.e(TAG, "心跳接口 切换账号 code :" + data.getCode() + " , msg：" + data.getMsg() + " , 累计请求次数：" + count);

                                                // Stops polling before the dialog appears, so no
                                                // further requests go out while the user is asked to
                                                // switch accounts.
                                                removeCallbacks();

                                                CSShowTipsDialog tipsDialog = new CSShowTipsDialog(LanvoLorSDK.mContext);
                                                tipsDialog.initData("温馨提示", data.getMsg() + ""
                                                        , "确定", "确定", 3, new CSShowTipsDialog.OnClickListenerCallBack() {
                                                            @Override
                                                            public void onClickListener(Boolean isConfig) {

                                                                // Only a true isConfig runs the logout steps; the
                                                                // timer stays stopped either way.
                                                                if (isConfig) {

                                                                    CSFloatViewManage.closeFloatDialog();

                                                                    ReportCenterManager.getInstance().reportEvent(new EventItem(159, "logout", 0, "", "", true), null);

                                                                    LanvoLorSDK.isCSFloatDialogShowing = false;

                                                                    LoginTools.switchAccounts();

                                                                }
                                                            }
                                                        });
                                                tipsDialog.show();

                                                // This report goes out as soon as the dialog is
                                                // shown, before the user answers, and the report
                                                // center is cleared right after.
                                                Map<String, Object> map = new TreeMap<String, Object>();
                                                map.put("switchover_type", "3");
                                                ReportCenterManager.getInstance().reportEvent(new EventItem(1001, "switchover_account", 0,
                                                        "", "", true), map);
                                                ReportCenterManager.getInstance().clear();

                                            }
                                        });
                                    } else {
                                        Log.e(TAG, "心跳接口 返回其他 code :" + data.getCode() + " , msg：" + data.getMsg() + " , 累计请求次数：" + count);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });
    }

    public static void execute(final Runnable task) {

        // Cancelling first makes a repeated start replace the earlier task rather than run
        // alongside it.
        CSHeartBeat.removeCallbacks();

        synchronized (lock) {
            if (!isRunning) {
                isRunning = true;
                if (timer == null) {
                    timer = new Timer();
                }
                // The first run comes 1000 ms after scheduling, then one every period_time, on the
                // Timer's own thread.
                timer.schedule(new TimerTask() {
                    public void run() {
                        task.run();
                        synchronized (lock) {
                            // Incremented after task.run returns, and task.run only dispatches the
                            // request, so the first request logs count 0.
                            count++;
                            Log.e(TAG, "轮询count:" + count);
                        }
                    }
                }, 1000L, period_time);
            }
        }
    }

    public static void removeCallbacks() {

        synchronized (lock) {

            if (timer != null) {
                // A cancelled Timer cannot take new tasks, so it is nulled here and execute
                // creates another.
                timer.cancel();
                timer = null;
                isRunning = false;
            }
        }
    }
}
