/*
 * Keeps a private SharedPreferences store of the order ids already sent through the media SDK, a
 * running integer total of their amounts and the time of the last new id. checkOrderId and
 * saveOrderIdAndAmount work as a pair, so an order is sent once, and clearExpireOrder drops the id
 * set once the stored time falls on an earlier day. The date helpers compare calendar year and day
 * of year in the device's default time zone.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 描   述：SDK上报订单id的工具类
 */
public class SdkReportOrderUtil {

    /**
     * 检查订单id是否保存过了
     */
    public static boolean checkOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // The stored set is copied because a set returned by getStringSet must not be modified; a
        // missing key yields an empty set, so any id gives false.
        Set<String> order_ids = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));
        return order_ids.contains(orderId);
    }

    /**
     * 保存上报成功的订单id
     */
    public static void saveOrderId(Context context, String orderId) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        Set<String> order_ids = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));
        // A duplicate id returns before anything is written, so save_time stays as it was; commit
        // writes synchronously.
        if (order_ids.contains(orderId)) {
            return;
        }
        order_ids.add(orderId);
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("order_ids", order_ids);
        editor.putLong("save_time", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 累加订单金额，并保存订单id
     */
    public static void saveOrderIdAndAmount(Context context, String orderId, String pay_money) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // The total adds up across all orders and clearExpireOrder does not reset it. The amount
        // is truncated, so "6.99" adds 6, and a non-numeric pay_money throws before anything is
        // written.
        int order_total_amount = sp.getInt("order_total_amount", 0);

        int currencyAmount = (int) Double.parseDouble(pay_money);
        order_total_amount += currencyAmount;  //累加的金额
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("order_total_amount", order_total_amount);
        //添加记录订单的id
        Set<String> order_ids = new HashSet<>(sp.getStringSet("order_ids", new HashSet<String>()));
        // The amount is added even when the id is already stored, but save_time moves only when a
        // new id is added.
        if (!order_ids.contains(orderId)) {
            order_ids.add(orderId);

            editor.putStringSet("order_ids", order_ids);
            editor.putLong("save_time", System.currentTimeMillis());
        }
        editor.commit();
    }

    /**
     * 订单记录判断，是不是日期跨天了，跨天了，则报备订单记录清零
     */
    public static void clearExpireOrder(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sdk_report_order", Context.MODE_PRIVATE);
        // With no save_time yet the default is now, so nothing is cleared. A time on an earlier
        // day removes the ids and stores now, leaving order_total_amount unchanged.
        long order_total_amount = sp.getLong("save_time", System.currentTimeMillis());
        boolean today = isToday(order_total_amount);
        if (!today) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove("order_ids");
            editor.putLong("save_time", System.currentTimeMillis());
            editor.commit();
        }
    }

    public static boolean isToday(Long dateLong) {
        Calendar todayCal = Calendar.getInstance();
        Calendar dateTimeCal = Calendar.getInstance();
        dateTimeCal.setTimeInMillis(dateLong);
        // Requires the same year and day of year as now: 23:59 yesterday gives false, and the same
        // date a year earlier fails the year test.
        if (dateTimeCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
            return todayCal.get(Calendar.DAY_OF_YEAR) - dateTimeCal.get(Calendar.DAY_OF_YEAR) == 0;
        } else {
            return false;
        }
    }

    /**
     * 判断两个时间戳是不是同一天
     */
    public static boolean isSameDay(Long time1, Long time2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(time2);
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            return cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR) == 0;
        } else {
            return false;
        }
    }

    /**
     * 判断是不是今天
     */
    public static boolean isToday(String time) throws ParseException {
        Calendar todayCal = Calendar.getInstance();
        // The text must match yyyy-MM-dd HH:mm:ss, otherwise parse throws ParseException to the
        // caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateTime = format.parse(time);
        Calendar dateTimeCal = Calendar.getInstance();
        dateTimeCal.setTime(dateTime);
        if (dateTimeCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
            return todayCal.get(Calendar.DAY_OF_YEAR) - dateTimeCal.get(Calendar.DAY_OF_YEAR) == 0;
        } else {
            return false;
        }
    }

    /**
     * Prints false, since an empty set contains no element.
     */
    public static void main(String[] args) {
        HashSet<String> strings = new HashSet<>();
        System.out.println(strings.contains("123"));
    }
}
