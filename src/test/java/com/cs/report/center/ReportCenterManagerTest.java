/*
 * Checks how event reports are built and sent. buildParams turns an event's fields into tag keys
 * and its extras into field keys, keeping an extra key that is already written as tag[...]
 * unchanged. It adds the session id, and adds device details only when the event's last
 * constructor flag is true. One test sends a real event to the server and matches it by a unique
 * marker; another checks that clear replaces the session id.
 */
package com.cs.report.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportCenterManagerTest {

    /** An event goes to the report service with the session id that the HTTP tasks send as Session-Id. */
    @Test
    public void eventReachesReportService() throws Exception {
        StubServer.start();
        Map<String, Object> ext = new TreeMap<String, Object>();
        // A nanosecond timestamp makes the value unique, so an earlier report to the same path
        // cannot satisfy the poll.
        String marker = String.valueOf(System.nanoTime());
        ext.put("switchover_type", marker);
        ReportCenterManager.getInstance().reportEvent(new EventItem(1001, "switchover_account", 0, "", "", true), ext);
        Map<String, String> got = null;
        // Polls up to 400 times at 50 ms, about 20 seconds, since the report is sent off the test
        // thread.
        for (int i = 0; i < 400; i++) {
            got = StubServer.last("/api/event/v1/report");
            if (got != null && marker.equals(got.get("field[switchover_type]"))) break;
            Thread.sleep(50);
        }
        assertEquals(marker, got.get("field[switchover_type]"));
        assertEquals("switchover_account", got.get("tag[event_type]"));
        assertEquals(ReportCenterManager.getInstance().getSession_id(), got.get("tag[session_id]"));
    }

    @Test
    public void eventFieldsAndExtrasBecomeTagAndFieldKeys() {
        ReportCenterManager manager = ReportCenterManager.getInstance();
        Map<String, Object> ext = new TreeMap<String, Object>();
        ext.put("switchover_type", "3");
        // A key already written as tag[...] stays a tag key instead of being wrapped in
        // field[...]; its Integer value comes back as the string "1001".
        ext.put("tag[actionId]", 1001);
        Map<String, String> p = manager.buildParams(
                new EventItem(1001, "switchover_account", 1, "ch", "why", true), ext);
        assertEquals("1001", p.get("tag[action_id]"));
        assertEquals("switchover_account", p.get("tag[event_type]"));
        assertEquals("1", p.get("tag[action_value]"));
        assertEquals("why", p.get("tag[reason]"));
        assertEquals("3", p.get("field[switchover_type]"));
        assertEquals("1001", p.get("tag[actionId]"));
        assertEquals(manager.getSession_id(), p.get("tag[session_id]"));
        assertFalse(p.get("tag[device_model]").isEmpty());
    }

    @Test
    public void eventsBeforeConsentCarryNoDeviceDetails() {
        // A false last flag marks an event sent before consent, and the device keys must then be
        // absent, not merely empty.
        Map<String, String> p = ReportCenterManager.getInstance().buildParams(
                new EventItem(406, "sdk_splash", 0, "", "", false), null);
        assertNull(p.get("tag[device_model]"));
        assertNull(p.get("tag[device_os]"));
    }

    @Test
    public void clearStartsNewSession() {
        ReportCenterManager manager = ReportCenterManager.getInstance();
        String first = manager.getSession_id();
        // Two reads without clear return the same id, so the id is created once and then kept
        // until clear.
        assertEquals(first, manager.getSession_id());
        manager.clear();
        assertNotEquals(first, manager.getSession_id());
    }
}
