package brasaria.android.pay;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import brasaria.tools.android.logs.Logs;

/**
 * The framework's own server and every endpoint it calls. Each answer is JSON
 * {"code":0,"msg":"","data":{...}}; code 0 means success.
 */
public class Brasaria_Server {
    public static final String HOST = "https://api.brasaria.example";
    /** login check: body platformId, serviceId, channelId, timestamp, token, gameId, company_id; data: user_id, token */
    public static final String LOGIN_CHECK = HOST + "/user/login_check";
    /** order: body serviceId, channelId, user_id, productId, money (fen), currencyType, propName, propCount, propDes, gameUrl, extension, roleId, roleLv, vip, serverId; data: orderId, notifyUrl */
    public static final String ORDER_CREATE = HOST + "/pay/create_order";
    /** game event log: body serviceId, channelId, user_id, roleId, serverId, logID, logKey, logValue (object) */
    public static final String GAME_INFO_LOG = HOST + "/log/game_info";
    /** crash report: text body, the headers of Brasaria_CrashInfo.getHeader() */
    public static final String CRASH_UPLOAD = HOST + "/log/crash";
    /** support question page (GET in a web view): query serviceId, channelId, user_id */
    public static final String SERVICE_QUESTION = HOST + "/service/question";

    /**
     * POSTs the body and returns the answer's JSON, or null when the request fails or the answer
     * is no JSON. Call it off the UI thread.
     */
    public static JSONObject post(String url, String body, String contentType, Map<String, String> headers) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                answer.write(buffer, 0, read);
            }
            if (in != null) {
                in.close();
            }
            return new JSONObject(answer.toString("UTF-8"));
        } catch (Exception e) {
            Logs.e("info", "Brasaria_Server post " + url + " e = " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static JSONObject post(String url, JSONObject body) {
        return post(url, body.toString(), "application/json", null);
    }

    /** The answer's code, or -1 when there is no answer. */
    public static int code(JSONObject answer) {
        return answer == null ? -1 : answer.optInt("code", -1);
    }
}
