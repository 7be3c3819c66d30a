package com.cs.csgamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OrderReportAsyTaskTest {

    /** The report confirmation goes to its platform host over HTTPS (the hosts setting points it here); an order never paid is refused. */
    @Test
    public void confirmOfUnpaidOrderReachesPlatformAndIsRefused() throws Exception {
        StubServer.start();
        final String[] result = new String[1];
        Map<String, Object> params = new HashMap<>();
        params.put("token", "t");
        params.put("order_id", "SO1");
        OrderReportAsyTask.newInstance().doPost("https://ms.report-api.example/api/ad_order/v1/confirm_sdk_report", params,
                new OrderReportAsyTask.OrderHttpCallBack() {
                    @Override
                    public void onResponse(String response) {
                        result[0] = response;
                    }

                    @Override
                    public void onError(String message) {
                    }

                    @Override
                    public void onCancel() {
                        result[0] = "cancelled";
                    }
                });
        for (int i = 0; i < 200 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("-1", JSON.parseObject(result[0]).getString("code"));
        assertEquals("SO1", StubServer.last("/api/ad_order/v1/confirm_sdk_report").get("order_id"));
    }
}
