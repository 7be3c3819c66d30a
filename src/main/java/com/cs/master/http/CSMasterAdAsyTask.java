/*
 * Sends one HTTP request on a background thread, retrying up to four times, and hands the UTF-8
 * body of a 200 reply to a CSMasterHttpCallBack on the main thread. doPost passes three arguments
 * to execute and doGET passes four, so doInBackground picks POST or GET from params.length. Each
 * attempt asks CSAsyncTaskUtil.replaceUrl for the URL to use. Set-Cookie headers from every reply
 * go into one static CookieManager shared by all instances. A null result or a cancellation
 * reaches the callback as onCancel, and each request needs a fresh instance because an AsyncTask
 * runs only once.
 */
package com.cs.master.http;

import android.os.AsyncTask;
import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.CSAsyncTaskUtil;
import com.cs.master.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发起http请求 实现重试 读取所有INPUT
 */
public class CSMasterAdAsyTask extends AsyncTask<Object, Void, String> {

    /**
     * Request method set on the connection in the three-argument (POST) branch.
     */
    private static final String SERVLET_POST = "POST";
    private static final String TAG = "task";
    /**最大重试次数*/
    private static final int MAX_RETRY_TIME = 4;
    /**当前已经重试次数*/
    private int retryCount = 0;
    /**超时时间 30s*/
    private static final int TIME_OUT = 30000;

    /**
     * Set by doPost or doGET just before execute and nulled after one onResponse or onCancel, so
     * each instance notifies its callback at most once.
     */
    private CSMasterHttpCallBack callBack;

    /*cookie*/
    static final String COOKIES_HEADER = "Set-Cookie";

    /**
     * Static, so cookies from every instance's replies land in one store for the whole process;
     * entries are added with a null URI.
     */
    static CookieManager msCookieManager = new CookieManager();

    /**
     * Always returns a new object, because execute throws IllegalStateException if called twice on
     * the same AsyncTask.
     */
    public static CSMasterAdAsyTask newInstance() {
        return new CSMasterAdAsyTask();
    }

    /**
     * Three arguments make doInBackground take the POST branch; a null body becomes "". The body
     * must be a HashMap, which is serialized by CSHttpUtil.JSONParams, or a String.
     */
    public void doPost(String url, Object paramMap, String Content_Type, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        execute(url, paramMap == null ? "" : paramMap, Content_Type);
    }


    /**
     * Passing "GET" as a fourth argument makes params.length 4, which selects the GET branch; a
     * null map becomes an empty HashMap.
     */
    public void doGET(String url, Map<String, Object> paramMap, String Content_Type, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        execute(url, paramMap == null ? new HashMap<String, Object>() : paramMap, Content_Type, "GET");
    }

    /**
     * Loops while there is no result, no 200 code and fewer than four attempts. Example: an
     * IOException on attempt 0 calls updateHost, retryCount becomes 1, and attempt 1 asks
     * replaceUrl for index 1. Four failures return null.
     */
    @Override
    protected String doInBackground(Object... params) {
        HttpURLConnection urlConn = null;
        URL url;
        String result = null;
        int urlCode = 0;

        //重试四次
        while ((result == null) && (urlCode != HttpURLConnection.HTTP_OK) && (retryCount < MAX_RETRY_TIME)) {
            // Checked before each attempt so that cancel(true) stops further retries; after a
            // cancel AsyncTask calls onCancelled instead of onPostExecute.
            if (isCancelled()) {
                LogUtil.i("-------isCancelled 取消发送");
                System.out.println("-------isCancelled 取消发送");
                return null;
            }
            try {
                // retryCount % MAX_RETRY_TIME equals retryCount here because the loop stops at 4.
                // The flag is true only on the first attempt, and the returned string is the URL
                // actually requested.
                String newurl = CSAsyncTaskUtil.replaceUrl((String) params[0], retryCount % MAX_RETRY_TIME, (retryCount == 0));
                url = new URL(newurl);
                urlConn = (HttpURLConnection) url.openConnection();
                urlConn.setConnectTimeout(TIME_OUT);
                urlConn.setReadTimeout(TIME_OUT);

                // doPost supplies exactly three arguments and doGET four, so this test alone
                // selects the method.
                if (params.length <= 3) {
                    urlConn.setDoOutput(true);
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod(SERVLET_POST);
                    urlConn.setInstanceFollowRedirects(true);
                    urlConn.setRequestProperty("Content-Type", (String) params[2]);
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();
                    String paramStr;
                    // A HashMap body is converted to JSON text; any other object is cast to String
                    // and sent unchanged.
                    if (params[1] instanceof HashMap) {
                        paramStr = CSHttpUtil.JSONParams((HashMap) params[1]);
                    } else {
                        paramStr = (String) params[1];
                    }
                    //请求参数打印
                    LogUtil.i("请求域名：" + newurl);
                    LogUtil.i("请求参数：" + paramStr);
                    //写出数据
                    DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
                    // The body is encoded as UTF-8 bytes, matching the Charset header set above.
                    dos.write(paramStr.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                } else {
                    urlConn.setUseCaches(false);
                    urlConn.setRequestMethod("GET");
                    urlConn.setRequestProperty("Charset", "UTF-8");
                    urlConn.connect();
                }

                //parse http response
                Map<String, List<String>> headers2 = urlConn.getHeaderFields();
                // HttpCookie.parse may return several cookies per header, but only the first one
                // from each header is kept.
                List<String> cookiesHeader = headers2.get(COOKIES_HEADER);
                if (cookiesHeader != null) {
                    for (String cookie : cookiesHeader) {
                        msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                    }
                }

                // Once a 200 arrives the loop ends even if reading the body then throws, because
                // urlCode stays 200. Example: an IOException in readStream leaves result null and
                // urlCode 200, so the loop exits and null is returned.
                urlCode = urlConn.getResponseCode();
                if (urlCode == HttpURLConnection.HTTP_OK) {
                    byte[] data = readStream(urlConn.getInputStream());
                    result = new String(data, "UTF-8");
                    LogUtil.i("请求结果：" + result);
                } else {
                    LogUtil.e("请求失败:" + urlCode);
                }
            } catch (ProtocolException e) {
                Log.e("libMaster", "CSMasterAsyTask-ProtocolException");
                result = null;
            } catch (IOException e) {
                Log.e("libMaster", "CSMasterAsyTask-IOException:"+e.toString());
                // Timeouts and connection failures land here, and updateHost runs before the next
                // attempt picks its URL.
                CSAsyncTaskUtil.updateHost();
            } catch (Exception e) {
                result = null;
                Log.e("libMaster", "CSMasterAsyTask-Exception" + e.toString());
            } finally {
                // Runs after every attempt, including failed ones, so no connection outlives its
                // attempt.
                if (urlConn != null) {
                    urlConn.disconnect();
                    urlConn = null;
                }
            }
            // Counts every attempt, including the successful one, which then ends the loop because
            // result is no longer null.
            retryCount++;
        }
        return result;
    }

    /**
     * Runs on the main thread. It resets retryCount, and a null result, meaning all attempts
     * failed, is reported as onCancel rather than onResponse.
     */
    @Override
    protected void onPostExecute(String result) {
        retryCount = 0;
        super.onPostExecute(result);
        if (callBack != null && !isCancelled()) {
            LogUtil.i("Execute：" + result);
            if (result != null)
                callBack.onResponse(result);
            else
                callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancel(), so the callback gets exactly
     * one onCancel.
     */
    @Override
	protected void onCancelled() {
		super.onCancelled();
        if (callBack != null) {
            Log.e("libMaster","网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
	}

    /**
     * 将InputStream转换成byte数组
     *
     * @param inputStream 输入流
     * @return 返回字节数组
     * @throws IOException
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads up to 1024 bytes per call until read returns -1, then closes the stream. Example:
        // a 2500-byte body could arrive as 1024, 1024 and 452 bytes.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }

    private void setCookie(HttpURLConnection urlConn) {
    }


    /**
     * 更新Cookie
     */
    private void responseUpdateCookieHttpURL(CookieStore store, String urlpath) {
        // For a path starting with either login-verify prefix, every cookie in the store is joined
        // as name=value; and saved under "login_verify". Example: cookies a=1 and b=2 give
        // "a=1;b=2;". Any other path leaves sb null and saves nothing.
        List<HttpCookie> cookies = store.getCookies();
        int i = 0;
        StringBuffer sb = null;
        if (urlpath.startsWith(CSMasterHttp.URL_LOGIN_VERIFY) || urlpath.startsWith(CSMasterHttp.V3_URL_LOGIN_VERIFY)) {
            if (i == 0) {
                sb = new StringBuffer();
            }
            for (HttpCookie cookie : cookies) {
                String key = cookie.getName();
                String value = cookie.getValue();
                sb.append(key + "=" + value + ";");
            }
        }
        if (sb != null) {
            //存储
            AppPreference.instance().putString("login_verify", sb.toString());
        }
    }
}
