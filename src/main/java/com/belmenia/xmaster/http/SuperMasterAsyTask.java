/*
 * Runs one HTTP request per task instance off the main thread and hands the reply text to a
 * SuperMasterHttpCallBack on the main thread. doPost or doGET stores the callback and calls
 * execute; doInBackground picks the method by argument count, makes up to MAX_RETRY_TIME attempts
 * until a 200 reply, and returns the body or null. A static CookieManager shared by all instances
 * collects Set-Cookie values from every reply and resends them only to the role-report URL.
 * onPostExecute or onCancelled delivers one outcome and clears the callback. AsyncTask.execute
 * runs once per instance, so each request needs a fresh instance from newInstance.
 */
package com.belmenia.xmaster.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.belmenia.xmaster.callback.SuperMasterHttpCallBack;
import com.belmenia.xmaster.utils.LogUtil;
import com.belmenia.xmaster.utils.SuperAppPreference;
import com.belmenia.xmaster.utils.SuperAsyncTaskUtil;
import com.belmenia.xmaster.utils.SuperMD5;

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

// HTTP请求封装
public class SuperMasterAsyTask extends AsyncTask<Object, Void, String> {
	private static final String SERVLET_POST = "POST";
	private static final int BUFFER_SIZE = 8192;
	private static final int TIME_OUT = 30000;
	private static final int MAX_RETRY_TIME = 3;
	private static final String TAG = "task";

	// 验证后的COOKIE存储
	static final String COOKIES_HEADER = "Set-Cookie";
	/**
	 * Static, so the collected cookies outlive each task and are shared by every request in the
	 * process.
	 */
	static CookieManager msCookieManager = new CookieManager();

	private SuperMasterHttpCallBack callBack;
	/**
	 * Counts attempts for this instance and is never reset, which fits the single execute an
	 * AsyncTask allows.
	 */
	private int retryCount;

	public static SuperMasterAsyTask newInstance() {
		return new SuperMasterAsyTask();
	}

	public void doPost(String url, Map<String, Object> params,
			SuperMasterHttpCallBack callBack) {
		this.callBack = callBack;
		if (params == null)
			params = new HashMap<String, Object>();
		// doInBackground casts this map to HashMap, so callers must pass a HashMap or null; any
		// other Map type ends every attempt in the generic Exception branch.
		execute(url, params);
	}

	public void doGET(String url, Map<String, Object> params,
			SuperMasterHttpCallBack callBack) {
		this.callBack = callBack;
		if (params == null)
			params = new HashMap<String, Object>();
		// The third argument only marks the call as GET; doInBackground checks the argument count,
		// not its value. The parameters go in the URL's query string.
		execute(SuperHttpUtil.addParamToUrl(url, params), params, "GET");
	}

	@Override
	protected String doInBackground(Object... arg0) {
		String result = null;
		int statusCode = 0;
		// Retries while no body has been read and the last status was not 200. Example: 500, then
		// an IOException, then 500 leaves retryCount at 3 and returns null. A 200 whose body read
		// fails ends the loop with null and no retry.
		while (result == null && statusCode != HttpURLConnection.HTTP_OK) {
			if (retryCount >= MAX_RETRY_TIME) {
				break;
			}
			HttpURLConnection connection = null;
			// Cancellation is seen only between attempts; a running attempt continues until it
			// finishes or hits the 30 s timeouts.
			if (isCancelled()) {
				return null;
			}
			try {
				String url = (String) arg0[0];
				// The role-report check below compares against this rewritten URL, not the one the
				// caller passed.
				url = SuperAsyncTaskUtil.replaceUrl(url);
				URL serverAddress = new URL(url);
				connection = (HttpURLConnection) serverAddress
						.openConnection();
				connection.setConnectTimeout(TIME_OUT);
				connection.setReadTimeout(TIME_OUT);
				// doPost passes two arguments (POST), doGET passes three (GET).
				if (arg0.length <= 2) {
					// POST请求
					connection.setDoOutput(true);
					connection.setUseCaches(false);
					connection.setRequestMethod(SERVLET_POST);
					connection.setInstanceFollowRedirects(true);
					connection.setRequestProperty("Charset", "UTF-8");
					if (SuperMasterHttp.URL_Report_Role.equals(url)) {
						// 提交验证的COOKIES
						if (msCookieManager.getCookieStore().getCookies()
								.size() > 0) {
							// While joining the Cookies, use ',' or ';' as
							// needed. Most
							// of the
							// servers
							// are using ';'
							connection.setRequestProperty("Cookie", TextUtils
									.join(";", msCookieManager.getCookieStore()
											.getCookies()));
						}
						// The params must hold "jwt_token"; a missing key throws
						// NullPointerException, which ends the attempt. The header is the MD5 of
						// the token, the current millis and a random 0–100 double, so it differs
						// per request.
						String jwt_token = ((HashMap) arg0[1])
								.get("jwt_token").toString();
						LogUtil.i("CSRFAUTH");
						connection.setRequestProperty("CSRFAUTH",
								SuperMD5.getMD5(jwt_token
										+ System.currentTimeMillis()
										+ Math.random() * 100));
					}
					// Every request header has to be set before connecting; the form body is
					// written only after this.
					connection.connect();
					LogUtil.i("请求参数arg0[1]：" + arg0[1].toString());
					String paramStr = SuperHttpUtil
							.prepareParam((HashMap) arg0[1]);
					LogUtil.i("请求参数：" + paramStr);
					LogUtil.i("请求域名路径：" + url);
					DataOutputStream dos = new DataOutputStream(
							connection.getOutputStream());
					dos.write(paramStr.getBytes("UTF-8"));
					dos.flush();
					dos.close();
				} else {
					// GET请求
					connection.setUseCaches(false);
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Charset", "UTF-8");
					connection.connect();
				}
				Map<String, List<String>> headerFields = connection
						.getHeaderFields();
				// Only the first cookie parsed from each Set-Cookie header is stored, under a null
				// URI. A malformed header makes HttpCookie.parse throw, which ends the attempt.
				List<String> cookiesHeader = headerFields.get(COOKIES_HEADER);
				if (cookiesHeader != null) {
					for (String cookie : cookiesHeader) {
						msCookieManager.getCookieStore().add(
								null,
								HttpCookie.parse(cookie).get(0));
					}
				}

				// Only exactly 200 counts as success; any other code, including other 2xx codes,
				// is logged and leads to another attempt.
				statusCode = connection.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					InputStream in = connection.getInputStream();
					byte[] readStream = SuperMasterAsyTask.readStream(in);
					String responseStr = new String(readStream, "UTF-8");
					result = responseStr;
				} else {
					LogUtil.e("请求失败:" + statusCode);
				}
			} catch (ProtocolException e) {
				Log.e("SuperMaster", "SuperMasterAsyTask-ProtocolException");
				result = null;
			} catch (IOException e) {
				Log.e("SuperMaster", "SuperMasterAsyTask-IOException:"
						+ e.toString());
			} catch (Exception e) {
				Log.e("SuperMaster", "SuperMasterAsyTask-Exception"
						+ e.toString());
				result = null;
			} finally {
				// Each attempt opens and closes its own connection, so retries never reuse one.
				if (connection != null) {
					connection.disconnect();
				}
			}
			retryCount++;
		}
		return result;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// After cancel, AsyncTask calls onCancelled instead of this method; the check guards the
		// callback from being fired twice.
		if (callBack != null && !isCancelled()) {
			LogUtil.i("Execute：" + result);
			// A null result, whether from exhausted retries or failures, is reported through
			// onCancel, the same path as a real cancellation.
			if (result != null) {
				callBack.onResponse(result);
			} else {
				callBack.onCancel();
			}
			callBack = null;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callBack != null) {
			Log.e("SuperMaster", "网络请求:onCancelled()");
			callBack.onCancel();
			callBack = null;
		}
	}

	/**
	 * Copies the stream to its end in 1024-byte chunks, then closes both streams; the whole body
	 * is held in memory.
	 */
	private static byte[] readStream(InputStream in) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = in.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		in.close();
		outStream.close();
		return data;
	}

	private void setCookie(final HttpURLConnection http) {
	}

	/**
	 * Only when url starts with the login-verify URL does it store every cookie as "name=value;"
	 * pairs under "login_verify"; other URLs store nothing.
	 */
	private void responseUpdateCookieHttpURL(CookieStore cookieStore,
			String url) {
		StringBuffer sb = null;
		List<HttpCookie> cookies = cookieStore.getCookies();

		if (url.startsWith(SuperMasterHttp.URL_LOGIN_VERIFY)) {
			sb = new StringBuffer();
			for (HttpCookie cook : cookies) {
				sb.append(cook.getName() + "=" + cook.getValue() + ";");
			}
		}
		// SuperAppPreference 存入 login_verify
		if (sb != null) {
			SuperAppPreference.instance()
					.putString("login_verify", sb.toString());
		}
	}
}
