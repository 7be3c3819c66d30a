/*
 * Runs one HTTP request off the main thread with HttpURLConnection and hands the response body to
 * a CSMasterHttpCallBack on the main thread. doPost or doGET stores the callback, then calls
 * execute. The number of arguments passed to execute decides the path: two means POST with a form
 * body, three means GET with a query string. doInBackground makes up to three attempts and stops
 * at the first HTTP 200. onPostExecute or onCancelled then calls the callback at most once and
 * clears it.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CSMasterAsyTask extends AsyncTask<Object, Void, String> {

  private static final String SERVLET_POST = "POST";
  // 设置缓冲区,用于每次从流中读取的内容
  private static final int BUFFER_SIZE = 1024 * 8;
  private static final String TAG = "task";
  // 最大重试次数,超过后则不请求
  private static final int MAX_RETRY_TIME = 3;

  /**
   * Milliseconds, set separately for connect and for read, so one attempt can block for about 100
   * s and three failing attempts for about 300 s.
   */
  private static final int TIME_OUT = 50000;

  /**
   * Counts attempts across the loop in doInBackground and is never reset, which is safe because an
   * AsyncTask instance runs only once.
   */
  private int retryCount;

  public static CSMasterAsyTask newInstance() {
    return new CSMasterAsyTask();
  }

  private CSMasterHttpCallBack callBack;//加一个网络请求回调接口

  private Context mContext;

  /**
   * 将参数化作url参数的queryString
   */
  private static String prepareParam(Map<String, Object> paramMap) {
    // Joins entries as key=value with '&' in the map's iteration order, using each value's
    // toString as is; for example {a=1, b=x} becomes "a=1&b=x".
    StringBuffer sb = new StringBuffer();
    if (paramMap.isEmpty()) {
      return "";
    } else {
      for (String key : paramMap.keySet()) {
        // A null value throws here, and doInBackground catches it as a failed attempt.
        String value = paramMap.get(key).toString();
        if (sb.length() < 1) {
          sb.append(key).append("=").append(value);
        } else {
          sb.append("&").append(key).append("=").append(value);
        }
      }
    }
    return sb.toString();
  }

  /**
   * 从输入流中获取字节数组
   */
  private static byte[] readStream(InputStream inputStream) throws Exception {
    byte[] buffer = new byte[1024];
    int len = 0;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // Copies the stream into memory until read returns -1, then closes both streams.
    while ((len = inputStream.read(buffer)) != -1) {
      baos.write(buffer, 0, len);
    }
    byte[] data = baos.toByteArray();
    inputStream.close();
    baos.close();
    return data;
  }


  /**
   * Passes two arguments to execute, which selects the POST branch; storing the context here is
   * what lets setCookie attach the saved cookie.
   */
  public void doPost(Context context, String url, Map<String, Object> paramMap, CSMasterHttpCallBack callBack) {
    this.callBack = callBack;
    this.mContext = context;

    if (paramMap == null) {
      paramMap = new HashMap<String, Object>();
    }
    // An AsyncTask may be executed only once, so each request needs a fresh instance from
    // newInstance.
    execute(url, paramMap);
  }

  /**
   * Only the presence of the third argument matters, not its value; mContext stays null here, so
   * no cookie is sent.
   */
  public void doGET(String url, Map<String, Object> paramMap, CSMasterHttpCallBack callBack) {
    this.callBack = callBack;
    if (paramMap == null) {
      paramMap = new HashMap<String, Object>();
    }
    execute(url, paramMap, "GET");
  }

  @Override
  protected String doInBackground(Object... params){
    String result = null;
    // Stops at the first non-null body or after three attempts, whichever comes first.
    while (result == null && retryCount < MAX_RETRY_TIME) {
      // Checked before each attempt, so a cancel takes effect between retries rather than during a
      // blocking connection.
      if (isCancelled()) {
        return null;
      }
      HttpURLConnection urlConn = null;
      try {
        String urlStr = (String) params[0];
        if (params.length > 2) {
          String query = prepareParam((HashMap<String,Object>) params[1]);
          if (!query.isEmpty()) {
            // Appends with '&' when the URL already has a query; for example "/p?x=1" plus "a=1"
            // gives "/p?x=1&a=1".
            urlStr = urlStr + (urlStr.contains("?") ? "&" : "?") + query;
          }
        }
        URL url = new URL(urlStr);
        urlConn = (HttpURLConnection) url.openConnection();

        // 连接参数
        urlConn.setConnectTimeout(TIME_OUT);
        urlConn.setReadTimeout(TIME_OUT);

        // Passes the URL without the appended query so the endsWith checks in setCookie still
        // match.
        setCookie((String) params[0],urlConn);

        // 传入第三个参数时为GET请求,否则为POST请求
        if(params.length  > 2 ){
          urlConn.setUseCaches(false);
          urlConn.setRequestMethod("GET");
          urlConn.setRequestProperty("Charset", "UTF-8");
          urlConn.connect();
        }else{
          // Post 请求必须设置允许输出 默认false
          urlConn.setDoOutput(true);
          // 禁用缓存
          urlConn.setUseCaches(false);
          urlConn.setRequestMethod(SERVLET_POST);
          // 设置urlConn动作,urlConn缓存,urlConn最终跟随跳转
          urlConn.setInstanceFollowRedirects(true);
          // 设置字符编码
          urlConn.setRequestProperty("Charset", "UTF-8");
          // 连接,请求
          urlConn.connect();
          // The same joined string used for GET queries is written as the request body after
          // connect.
          String requestParam = prepareParam((HashMap<String,Object>) params[1]);
          Logger.e("tag","请求参数："+requestParam);

          // 将参数写入连接流中
          DataOutputStream postOut = new DataOutputStream(urlConn.getOutputStream());
          postOut.write(requestParam.getBytes(StandardCharsets.UTF_8));
          postOut.flush();
          postOut.close();
        }

        // 返回响应
        int responseCode = urlConn.getResponseCode();
        // Any status other than 200 leaves result null, which triggers another attempt.
        if (responseCode == HttpURLConnection.HTTP_OK) {
          InputStream posIn = urlConn.getInputStream();
          byte[] data = readStream(posIn);
          result = new String(data, StandardCharsets.UTF_8);
          Logger.e("tag","Post请求方式成功，返回数据如下："+result);
        } else {
          result=null;
          Logger.i("tag","Post方式请求失败");
        }
      } catch (ProtocolException e) {
        Logger.e("tag","CSMasterAsyTask-ProtocolException");
        result = null;
      } catch (IOException e) {
        Logger.e("tag","CSMasterAsyTask-IOException");
        result = null;
      } catch (Exception e) {
        result = null;
        Logger.e("tag","CSMasterAsyTask-Exception"+e.toString());
      } finally {
        if (urlConn != null) {
          urlConn.disconnect();
        }
      }
      // 重试次数自增
      retryCount++;
    }
    // Null after three failed attempts, or on cancellation.
    return result;
  }

  private void setCookie(String url,HttpURLConnection urlConn) {
    // Sends the stored login cookie only to URLs ending in these two paths, and only when a
    // context was given.
    if(mContext != null && (url.endsWith("/user/info") || url.endsWith("/nppa/check"))) {
      String cookie = (String) SharedPreferenceUtil.getPreference(mContext,"LOGIN_COOKIE","");
      urlConn.setRequestProperty("Cookie", cookie);
    }
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);
    Logger.e("tag", "返回 4-1 result:" + result);

    if(TextUtils.isEmpty(result)){
      Logger.d("lanvolor",result);
    }
    // A null result is reported through onCancel, so the callback cannot tell a failed request
    // from a cancelled one.
    if (callBack != null && !isCancelled()) {
      if (result != null) {
        //将对象传输出去并调用接口
        callBack.onResponse(result);
      } else {
        callBack.onCancel();
      }
      // Clearing the callback guarantees one delivery even if onCancelled also runs.
      callBack = null;
    }
  }


  @Override
  protected void onCancelled() {
    super.onCancelled();
    Logger.e("tag", "onCancelled的callBack不为空");
    // AsyncTask calls this instead of onPostExecute after cancel, so pending callers still get
    // onCancel.
    if (callBack != null) {
      Logger.e("tag", "网络请求:onCancelled()");
      callBack.onCancel();
      callBack = null;
    }
  }

}
