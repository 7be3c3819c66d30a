/*
 * Checks how HttpUtil formats parameters (plain pairs, URL-encoded pairs and JSON) and how it
 * replays cookies against a local server. request() shows the call order the cookie helpers need:
 * send before connect, save after.
 */
package com.cs.csgamesdk.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void formParamsJoinPairsAndEncodeValuesOnlyForGet() {
        // LinkedHashMap keeps insertion order, so the joined string has a fixed order to compare
        // against.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("username", "张三 a&b");
        params.put("platform", 3);
        // prepareParam joins key=value pairs with & and encodes nothing, so the & inside the value
        // looks the same as a separator.
        assertEquals("username=张三 a&b&platform=3", HttpUtil.prepareParam(params));
        // With true, the values are form-encoded as UTF-8: the two Chinese characters become six
        // percent-encoded bytes, the space becomes +, and & becomes %26.
        assertEquals("username=%E5%BC%A0%E4%B8%89+a%26b&platform=3", HttpUtil.prepareParamAddUrlEncoder(params, true));
        assertEquals("", HttpUtil.prepareParam(new HashMap<String, Object>()));
    }

    @Test
    public void jsonParamsKeepTypesAndNestedMaps() throws Exception {
        Map<String, Object> inner = new HashMap<>();
        inner.put("role_id", "r1");
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("game_id", "1000");
        params.put("platform", 3);
        params.put("extra", inner);
        // The integer stays a JSON number, and the nested map becomes a nested object, not a
        // string.
        JSONObject json = new JSONObject(HttpUtil.JSONParams(params));
        assertEquals("1000", json.getString("game_id"));
        assertEquals(3, json.get("platform"));
        assertEquals("r1", json.getJSONObject("extra").getString("role_id"));
        assertEquals("{}", HttpUtil.JSONParams(new HashMap<String, Object>()));
        // In the encoded form, the nested map is written as JSON and then encoded, so its braces,
        // quotes and colon appear escaped.
        assertEquals("game_id=1000&platform=3&extra=%7B%22role_id%22%3A%22r1%22%7D", HttpUtil.JSONParamsAddUrlEncoder(params, true));
    }

    /** A host's Set-Cookie answer is replayed on the next request to that host only. */
    @Test
    public void cookieOfAHostIsSentBackToThatHostOnly() throws Exception {
        final String[] received = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", exchange -> {
            received[0] = exchange.getRequestHeaders().getFirst("Cookie");
            exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=abc; path=/; HttpOnly");
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            int port = server.getAddress().getPort();
            request("http://127.0.0.1:" + port + "/login");
            // The first request to a host carries no cookie; the PHPSESSID from its reply is then
            // saved.
            assertNull(received[0]);
            request("http://127.0.0.1:" + port + "/user/info");
            // Only the name=value part is sent back; the path and HttpOnly attributes are dropped.
            assertEquals("PHPSESSID=abc", received[0]);
            request("http://localhost:" + port + "/user/info");
            assertNull(received[0]);
        } finally {
            server.stop(0);
        }
    }

    private static void request(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Request headers can only be set before connect, so the saved cookie is attached first.
        // The Set-Cookie header is read only after connect.
        HttpUtil.sendLastCookie("test", url, connection);
        connection.connect();
        HttpUtil.saveLastCookie("test", connection);
        connection.getResponseCode();
        connection.disconnect();
    }
}
