/*
 * Polls a report server through a Handler for the logged-in user's paid orders and forwards each
 * one. Orders missing from the local store go through the media SDK pay call and are then
 * recorded. Every order is then logged to the report center and confirmed back to the server.
 * start stores the ids, builds a callback and a Runnable that share the Handler, and posts the
 * first check after one second. Each check reschedules itself through the callback, using the
 * server's interval on success and a fixed fallback otherwise, until onDestroy removes the queued
 * run and drops the references.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cs.csgamesdk.http.response.ReportOrder;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描   述：定时上报支付订单信息工具类
 */
public class OrderReportUtil {
    public static OrderReportUtil instance = null;

    private String companyId;
    private String gameId;
    public Handler mainThreadHandler;
    public Runnable checkOrderRunnable;
    /**
     * Fallback interval in seconds, used after any failed check: 300 × gap gives 300000 ms, five
     * minutes.
     */
    private int defaultLoop = 300;//默认轮询间隔
    /**
     * Multiplier that turns an interval in seconds into Handler milliseconds.
     */
    private int gap = 1000;//轮询间隔单位：毫秒

    private CheckCallback checkCallback;
    private final String TAG = "OrderReportUtil";

    public boolean isStop = false;
    //接口地址
    private final String baseUrl = "https://ms.report-api.example";
    private final String getOrderUrl = baseUrl + "/api/ad_order/v1/get_report_order";
    private final String confirmReportUrl = baseUrl + "/api/ad_order/v1/confirm_sdk_report";


    public OrderReportUtil() {

    }

    /**
     * Creates the instance on the first call; the second null check inside the class lock stops
     * two threads that both passed the first check from each building one.
     */
    public static OrderReportUtil getInstance() {
        if (instance == null) {
            synchronized (OrderReportUtil.class) {
                if (instance == null) {
                    instance = new OrderReportUtil();
                }
            }
        }
        return instance;
    }


    /**
     * 启动定时任务
     */
    public void start(final Context context, String gameId, String companyId,boolean sdk_pay_report_open) {
        // The ids are stored before either switch is tested. When sdk_pay_report_open is false or
        // the media util reports closed, start returns without creating a Handler, so no polling
        // runs.
        this.gameId = gameId;
        this.companyId = companyId;
        if (!sdk_pay_report_open) {
            return;
        }
        if (!CSMediaUtil.getInstance().isOpen(context)) {
            return;
        }
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one; every later post goes through this Handler.
        mainThreadHandler = new Handler();
        checkCallback = new CheckCallback() {
            @Override
            public void onCheckSuccess(int defaultLoop) {
                // Here defaultLoop is the parameter carrying the server's loop_interval, not the
                // field. Removing first leaves a single queued run; for example, loop_interval 60
                // posts the next check 60000 ms later, and 0 reposts it with no delay.
                mainThreadHandler.removeCallbacks(checkOrderRunnable);
                mainThreadHandler.postDelayed(checkOrderRunnable, gap * defaultLoop);
            }

            @Override
            public void onCheckFailed() {
                // Always waits the field default of 300 s, whatever interval the server sent
                // before.
                if (checkOrderRunnable != null) {
                    mainThreadHandler.removeCallbacks(checkOrderRunnable);
                    mainThreadHandler.postDelayed(checkOrderRunnable, defaultLoop * gap);
                }
            }
        };

        checkOrderRunnable = new Runnable() {
            @Override
            public void run() {
                checkOrder(context, checkCallback);
            }
        };
        // Only this first check is posted directly; later ones are chained by the callback, so a
        // request that never calls back ends the loop.
        mainThreadHandler.postDelayed(checkOrderRunnable, 1000);
    }

    /**
     * 暂停定时任务
     */
    private void stop() {
        // Removes only the queued run; the Handler and runnable themselves stay referenced.
        if (mainThreadHandler != null && checkOrderRunnable != null) {
            mainThreadHandler.removeCallbacks(checkOrderRunnable);
        }
    }

    /**
     * 销毁定时任务及回调
     */
    public void onDestroy() {
        stop();
        // Clearing the fields lets a later start build a fresh Handler, callback and runnable.
        checkOrderRunnable = null;
        mainThreadHandler = null;
        checkCallback = null;
    }

    /**
     * 检查支付报备订单
     */
    private void checkOrder(final Context context, final CheckCallback callback) {
        // The jwt_token preference serves both as the login check and as the token sent to the
        // server. When it is empty, the else branch reports failure and the next try comes after
        // the fallback interval.
        String userid = (String) SharedPreferenceUtil.getPreference(context, "jwt_token", "");
        if (!TextUtils.isEmpty(userid)) {
            Log.e(TAG, "------checkOrder  has userName-------");
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", userid);
            params.put("game_id", this.gameId);
            params.put("referer", SharedPreferenceUtil.getPreference(context, "referer", ""));
            params.put("apk_referer", LanvoLorSDK.defaultSDK().getChannel(context));
            params.put("company_id", companyId);
            // This GET fetches the pending orders; success, a server error code, cancel, error and
            // a parse exception each end in a callback call that schedules the next check.
            OrderReportAsyTask.newInstance()
                    .doGET(getOrderUrl, params, new OrderReportAsyTask.OrderHttpCallBack() {
                        @Override
                        public void onResponse(String response) {
                            List<ReportOrder> reportOrderList = new ArrayList<>();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.optString("code");
                                // Any code other than the string "0" is a failure, including a
                                // missing code, which optString returns as empty.
                                if (!"0".equals(code)) {
                                    callback.onCheckFailed();
                                    return;
                                }
                                // A response without a data object throws here and lands in the
                                // catch, which reschedules with the fallback interval.
                                JSONArray data_list = jsonObject.optJSONObject("data").optJSONArray("data_list");
                                // Scheduling happens before the orders are processed. If the loop
                                // below later throws, the catch calls onCheckFailed, whose
                                // remove-and-repost replaces the server interval with the 300 s
                                // fallback. A missing loop_interval reads as 0.
                                int loop_interval = jsonObject.optJSONObject("data").optInt("loop_interval"); //多少秒在回调一次
                                //注意：这里用来计算休眠时间，因为是秒，因此我们不可避免的乘以 1000或者1000L ,这里省去了，
                                callback.onCheckSuccess(loop_interval);

                                for (int i = 0; i < data_list.length(); i++) {
                                    ReportOrder reportOrder = JSON.parseObject(data_list.get(i).toString(), ReportOrder.class);
                                    reportOrderList.add(reportOrder);
                                }
                                if (reportOrderList.size() > 0) {

                                    for (ReportOrder reportOrder : reportOrderList) {
                                        //未回传过的订单通过媒体SDK回传
                                        boolean exists = SdkReportOrderUtil.checkOrderId(context, reportOrder.getOrder_id());
                                        // Only orders whose id is absent from the local store
                                        // reach the media SDK, so an order returned by several
                                        // polls is sent once while its id stays stored.
                                        // clearExpireOrder can drop those ids on a new day.
                                        if (!exists) {//去回传
                                            Logger.e(TAG, "媒体SDK付费上报");
                                            HashMap<String, Object> paramsMap = new HashMap<>();
                                            paramsMap.put("product_name", reportOrder.getProduct_name());
                                            paramsMap.put("order_id", reportOrder.getOrder_id());
                                            paramsMap.put("pay_way", reportOrder.getPay_way());
                                            paramsMap.put("pay_money", reportOrder.getPay_money());
                                            // parseInt throws on a non-integer product_number such
                                            // as "1.0", which skips the remaining orders through
                                            // the catch.
                                            paramsMap.put("product_number", Integer.parseInt(reportOrder.getProduct_number()));
                                            paramsMap.put("reported", -1);
                                            CSMediaUtil.getInstance().setPay(context, reportOrder.getPay_money(), paramsMap);
                                            //合并属性：保存订单id并累计订单金额
                                            SdkReportOrderUtil.saveOrderIdAndAmount(context, reportOrder.getOrder_id(), reportOrder.getPay_money());
                                        }

                                        //已经回传，接着上报
                                        String productName = reportOrder.getProduct_name();
                                        String productNumber = reportOrder.getProduct_number();
                                        String orderId = reportOrder.getOrder_id();
                                        String payWay = reportOrder.getPay_way();
                                        // The amount is truncated toward zero, so "6.99" becomes
                                        // 6; a non-numeric pay_money throws into the catch.
                                        int currencyAmount = (int) Double.parseDouble(reportOrder.getPay_money());
                                        HashMap<String, Object> ext = new HashMap<>();
                                        ext.put("sdk_order_id", reportOrder.getOrder_id());
                                        ext.put("order_money", reportOrder.getPay_money());
                                        ext.put("third_order_id", "");
                                        ext.put("cp_order_id", "");
                                        // Every order, whether sent just now or earlier, is logged
                                        // as event 439 with its fields packed into a query-style
                                        // string.
                                        ReportCenterManager.getInstance().reportEvent(new EventItem(439, "recharge_media_cb", 0,
                                                "", "付费查询上报" + "&product_name=" + productName + "&product_number=" + productNumber + "&order_id=" + orderId + "&pay_way=" + payWay
                                                        + "&currency=" + "¥" + "&is_success=" + true + "&currency_amount=" + currencyAmount, true), ext);

                                        // The confirm POST goes out for each listed order on every
                                        // poll; its response, cancel and error are all ignored.
                                        HashMap<String, Object> confirmParamsMap = new HashMap<>();
                                        confirmParamsMap.put("token", SharedPreferenceUtil.getPreference(context, "jwt_token", ""));
                                        confirmParamsMap.put("order_id", reportOrder.getOrder_id());
                                        confirmParamsMap.put("company_id", companyId);
                                        confirmParamsMap.put("apk_referer", LanvoLorSDK.defaultSDK().getChannel(context));
                                        OrderReportAsyTask.newInstance()
                                                .doPost(confirmReportUrl, confirmParamsMap, new OrderReportAsyTask.OrderHttpCallBack() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                    }

                                                    @Override
                                                    public void onError(String e) {
                                                    }
                                                });

                                    }
                                }
                            } catch (Exception e) {
                                // Reached on any parse or format error. If onCheckSuccess already
                                // ran, this second call replaces its schedule with the fallback
                                // one.
                                callback.onCheckFailed();
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onCancel() {
                            callback.onCheckFailed();

                        }

                        @Override
                        public void onError(String e) {
                            Log.e(TAG, "------checkOrder  error=-------" + e);
                            callback.onCheckFailed();
                        }
                    });
        } else {
            Log.e(TAG, "------checkOrder  no userName-------");
            callback.onCheckFailed();
        }
    }


}
