/*
 * Sends one HTTP request off the main thread and passes the body to a CSMasterHttpCallBack on the
 * main thread. doPost and doGET store the header type and callback, then call execute.
 * doInBackground tries up to four addresses from CSAsyncTaskUtil.replaceUrl, and after a 200 on a
 * login-verify URL saves its cookies to AppPreference. An AsyncTask executes only once, so each
 * request needs a new instance, for example from newInstance.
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
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMasterLoginAsyTask extends AsyncTask<Object, Void, String> {

	private static final String SERVLET_POST = "POST";
	private static final String TAG = "task";
	private static final int BUFFER_SIZE = 8 * 1024; // 8 Kb
	private static final int TIME_OUT = 15 * 1000; // 15 Seconds

	/**
	 * Modulus for the host index passed to replaceUrl; the loop bound is the literal 4, so
	 * attempts use indices 0, 1, 2 and 3.
	 */
	private static final int MAX_RETRY_TIME = 4;
	private int retryCount;

	private CSMasterHttpCallBack callBack;

	private String requestHeaderType;

	public static CSMasterLoginAsyTask newInstance() {
		return new CSMasterLoginAsyTask();
	}

	@SuppressWarnings("unchecked")
	public void doPost(String url, Map<String, Object> params, String requestHeader, CSMasterHttpCallBack callBack) {
		this.requestHeaderType = requestHeader;
		this.callBack = callBack;
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		execute(url, params);
	}

	@SuppressWarnings("unchecked")
	public void doGET(String url, Map<String, Object> data, String requestHeader, CSMasterHttpCallBack callBack) {
		this.requestHeaderType = requestHeader;
		this.callBack = callBack;
		if (data == null) {
			data = new HashMap<String, Object>();
		}
		execute(url, data, "GET");
	}

	@SuppressWarnings({"resource", "unchecked"})
	@Override
	protected String doInBackground(Object... params) {
		HttpURLConnection urlConn = null;
		String response = null;
		int urlCode = 0;
		// Example: a server answering 500 every time leaves response null, so attempts run with
		// retryCount 0 to 3, then the loop ends and null reaches onPostExecute, which reports
		// onCancel.
		while (response == null && urlCode != 200 && retryCount < 4) {
				if (isCancelled()) {
					response = null;
					break;
				}
				try {
					// A fresh manager per attempt is installed as the process-wide default, which
					// HttpURLConnection uses to store cookies from the response; its store is read
					// after a 200.
					CookieManager manager=new CookieManager();
					manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
					CookieHandler.setDefault(manager);
					// The caller's original URL is always passed in, with retryCount picking the
					// host and the flag true only on the first attempt.
					String newurl = CSAsyncTaskUtil.replaceUrl((String)params[0], retryCount % MAX_RETRY_TIME, retryCount == 0);
					URL url = new URL(newurl);
					urlConn = (HttpURLConnection) url.openConnection();
					// 设置cookie
					setCookie(urlConn);
					urlConn.setConnectTimeout(TIME_OUT);
					urlConn.setReadTimeout(TIME_OUT);

					// doPost passes two arguments and doGET three, so the length selects the
					// method; in the GET branch the map in params[1] is not sent.
					if (params.length <= 2) {
						urlConn.setDoOutput(true);
						urlConn.setUseCaches(false);
						urlConn.setRequestMethod(SERVLET_POST);
						urlConn.setInstanceFollowRedirects(true);
						urlConn.setRequestProperty("Api-Name", requestHeaderType);
						if (requestHeaderType.equals("/api/qq_group.php")) {
							urlConn.setRequestProperty("Api-Method", "GET");
						} else {
							urlConn.setRequestProperty("Api-Method", "POST");
						}
						urlConn.setRequestProperty("Charset", "UTF-8");
						urlConn.connect();

						String paramStr = prepareParam((Map<String, Object>) params[1]);

						LogUtil.i("请求域名："+newurl);
						LogUtil.i("请求参数："+paramStr);

						DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
						dos.write(paramStr.getBytes("UTF-8"));
						dos.flush();
						dos.close();
					} else {
						urlConn.setUseCaches(false);
						urlConn.setRequestMethod("GET");
						urlConn.setRequestProperty("Charset", "UTF-8");
						urlConn.connect();
					}
					urlCode = urlConn.getResponseCode();
					if (urlCode == HttpURLConnection.HTTP_OK) {
						//更新cookie操作
						CookieStore store=manager.getCookieStore();
						responseUpdateCookieHttpURL(store,(String) params[0]);
						byte[] data = readStream(urlConn.getInputStream());
						response = new String(data, "UTF-8");
					} else {
						LogUtil.e("请求失败:"+urlCode);
					}
				} catch (ProtocolException e) {
					Log.e("libMaster", "CSMasterAsyTask-ProtocolException");
					response = null;
				} catch (IOException e) {
					Log.e("libMaster", "CSMasterAsyTask-IOException:" + e.toString());
					// Network or stream failures also call CSAsyncTaskUtil.updateHost before the
					// next attempt; response stays null.
					CSAsyncTaskUtil.updateHost();
				} catch (Exception e) {
					response = null;
					Log.e("libMaster", "CSMasterAsyTask-Exception" + e.toString());
				} finally {
					if (urlConn != null) {
						urlConn.disconnect();
						urlConn = null;
					}
				}
			retryCount++;
		}

		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		retryCount = 0;
		super.onPostExecute(result);
			// Runs only when not cancelled; the callback is cleared after one onResponse or
			// onCancel, so it fires at most once.
			if (callBack != null && !isCancelled()) {
				LogUtil.i("网络请求 Execute："+result);
				if(result != null){
					callBack.onResponse(result);
				}else{
					callBack.onCancel();
				}
				callBack = null;
			}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callBack != null) {
			Log.e("libMaster", "网络请求:onCancelled()");
			callBack.onCancel();
			callBack = null;
		}
	}

	private static String prepareParam(Map<String, Object> paramMap) {
		JSONObject json = new JSONObject();
		// An empty map sends an empty body rather than "{}". Otherwise each entry becomes a JSON
		// field, for example uid=5 gives {"uid":5}, and an entry that put rejects is left out.
		if (paramMap.isEmpty()){
			return "";
		}else{
			for (String key : paramMap.keySet()) {
				Object value = paramMap.get(key);
				try {
					json.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return json.toString();
	}

	private static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int length = 0;
		while ((length = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, length);
		}
		byte[] data = baos.toByteArray();
		inputStream.close();
		baos.close();
		return data;
	}

	/**
	 * 设置cookie（当前为空实现）
	 */
	private void setCookie(HttpURLConnection connection) {
	}

	/**
	 * 更新cookie
	 * 登录验证请求成功后保存返回的cookies
	 * @param store cookie存储
	 * @param urlpath 请求地址
	 */
	private void responseUpdateCookieHttpURL(CookieStore store,String urlpath){
		List<HttpCookie> cookies=store.getCookies();
		int i = 0;
		StringBuffer strCookies = null;
		// Matched against the caller's URL, not the rewritten one, and only the two login-verify
		// URLs qualify. Cookies a=1 and b=2 are saved as "a=1;b=2;", a matching URL with no
		// cookies saves an empty string, and any other URL leaves the stored value untouched.
		if (urlpath.startsWith(CSMasterHttp.getUrlLoginVerify()) || urlpath.startsWith(CSMasterHttp.V3_URL_LOGIN_VERIFY)) {
			if (i == 0)
				strCookies = new StringBuffer();

			for (HttpCookie cke : cookies) {
				String cookieName = cke.getName();
				String cookieValue = cke.getValue();
				strCookies.append(cookieName + "=" + cookieValue + ";");
			}
		}
		if (strCookies != null) {
			AppPreference.instance().putString("login_verify", strCookies.toString());
		}
	}
}
