/*
 * Runs one HTTP request on an AsyncTask background thread and hands the body back on the main
 * thread through a CSMasterHttpCallBack. A caller gets an instance from newInstance and calls
 * doPost or doGET once, since each calls execute. doInBackground makes up to MAX_RETRY_TIME
 * attempts against hosts chosen by CSAsyncTaskUtil. Cookies from every response go into one static
 * CookieManager shared by all instances, and are sent back only on the role-report request.
 * onPostExecute or onCancelled delivers the outcome and then clears the callback so it fires once.
 */
package com.cs.master.http;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cs.master.api.CSMasterBaseSDK;
import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.utils.AppPreference;
import com.cs.master.utils.CSAsyncTaskUtil;
import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.utils.LogUtil;
import com.cs.master.utils.MD5;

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

public class CSMasterAsyTask extends AsyncTask<Object, Void, String> {

	private static final String TAG = "task";

	private static final String SERVLET_POST = "POST";
	/**
	 * Total attempts, not extra retries: with 4, attempts run with retryCount 0 to 3, so the
	 * modulo in doInBackground gives each host index once.
	 */
	private static final int MAX_RETRY_TIME = 4 ;
	private static final int TIME_OUT = 30000;
	private static final int BUFFER_SIZE = 8192;
	private CSMasterHttpCallBack callBack;
	private Context context;

	private int retryCount = 0;

	public static CSMasterAsyTask newInstance() {
		return new CSMasterAsyTask();
	}

	public void doPost(String url, Map<String, Object> paramMap,CSMasterHttpCallBack callBack) {
		doPost(url, paramMap, null, callBack);		
	}

	public void doPost(String url, Map<String, Object> paramMap, Map<String, String> hMap,CSMasterHttpCallBack callBack) {
		// The POST branch of doInBackground needs this context to read cs_outapk_type.
		this.context = CSMasterBaseSDK.mActivity;
		this.callBack = callBack;
		if( paramMap == null ) paramMap = new HashMap<String, Object>();
		// Headers go in as a third execute argument only when non-empty; doInBackground tells them
		// from the "GET" marker by checking whether arg0[2] is a Map or a String.
		if( hMap != null && hMap.size() > 0 ){
			this.execute(url, paramMap, hMap);
		}else{
			this.execute(url, paramMap);
		}
	}

	public void doGET(String url, Map<String, Object> paramMap,CSMasterHttpCallBack callBack) {
		this.callBack = callBack;
		if (paramMap == null)
			paramMap = new HashMap<String, Object>();
		// The "GET" string is the third argument that doInBackground checks to switch to a GET
		// request.
		this.execute(url, paramMap, "GET");
	}

	@Override
	protected String doInBackground(Object... arg0) {
		String strResult = null;
		String newurl;
		int urlCode = 0;
		// Loops until a 200 body arrives or the attempts run out; any exception leaves strResult
		// null, so the next pass retries. Example: three IOExceptions then a 200 ends on the
		// fourth pass.
		while( (strResult == null) &&(urlCode != 200) && (retryCount < MAX_RETRY_TIME)){

			if (isCancelled()) return null;

			try {
				String curHost = (String) arg0[0];
				// The attempt index picks the host through replaceUrl, and the flag is true only
				// on the first attempt.
				newurl = CSAsyncTaskUtil.replaceUrl(curHost, retryCount%MAX_RETRY_TIME , (retryCount == 0));
				URL url = new URL(newurl);
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setConnectTimeout( TIME_OUT );
				urlConn.setReadTimeout(TIME_OUT);
				boolean isPost = true;
				if (arg0.length == 3 && arg0[2] instanceof String) {
					String requestType = (String) arg0[2];
					isPost = !requestType.equals("GET");
				}
				if( arg0.length > 3 || !isPost ){
					urlConn.setUseCaches(false);
					urlConn.setRequestMethod("GET");
					urlConn.setRequestProperty("Charset", "UTF-8");
					urlConn.connect();
				}else {
					 urlConn.setDoOutput(true);
					 urlConn.setUseCaches(false);
					 urlConn.setRequestMethod("POST");
					 urlConn.setInstanceFollowRedirects(true);// 设置使用重定向
					 urlConn.setRequestProperty("Charset", "UTF-8");

					boolean isRoleReport = CSMasterHttp.URL_Report_Role.equals(newurl);
					// 添加cookie
					if (isRoleReport) {
						if( msCookieManager.getCookieStore().getCookies().size() > 0 ){
							urlConn.setRequestProperty("Cookie", TextUtils.join(";",  msCookieManager.getCookieStore().getCookies()));
						}
						// The params map must hold jwt_token here; if it is absent, toString
						// throws, the generic catch logs it and the attempt counts as failed. The
						// header is an MD5 of the token, the current millis and a random number,
						// so it differs on each attempt.
						String jwt_token = ((HashMap) arg0[1]).get("jwt_token").toString();
						urlConn.setRequestProperty("CSRFAUTH", MD5.getMD5(jwt_token+System.currentTimeMillis()+Math.random()*100));
					}

					// = = = = = = = = = 设置参数信息 = = = = = = = = =
					if (arg0.length == 3 && arg0[2] instanceof Map){
						Map<String, Object> headmap = (HashMap) arg0[2];
						if( headmap != null && headmap.size() > 0 ){
							for(String key:headmap.keySet()){
								String strVal = headmap.get(key).toString();
								urlConn.setRequestProperty(key, strVal);
							}
						}
					}
					
					LogUtil.i("请求参数arg0[1]："+ arg0[1].toString() );
					Map<String, Object> mapData = (HashMap)arg0[1];
					String strParams = "";
					// The body is JSON only when cs_outapk_type is 3 and either the URL contains
					// V3_BASE_URL or the params hold the v3_api_need_json key; every other case
					// uses CSHttpUtil.prepareParam.
					int cs_outapk_type = CSPermissionUtil.getCs_outapk_type( context, 1 );
					if( cs_outapk_type == 3 && newurl.contains( CSMasterHttp.V3_BASE_URL ) ){
						urlConn.setRequestProperty( "Content-Type", "application/json" );
						strParams = CSHttpUtil.JSONParams(mapData);
					}else if( cs_outapk_type == 3 && mapData.containsKey("v3_api_need_json") ){
						urlConn.setRequestProperty( "Content-Type", "application/json" );
						strParams = CSHttpUtil.JSONParams(mapData);
					}else{
						strParams = CSHttpUtil.prepareParam(mapData);
					}
					LogUtil.i("请求参数："+ strParams );
					LogUtil.i("请求域名路径："+ newurl );
					// = = = = = = = = = 请求 = = = = = = = = =
					urlConn.connect();

					DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
					dos.write(strParams.getBytes("UTF-8"));
					dos.flush();
					dos.close();
				}
				// = = = = = = = = = 存储 cookie = = = = = = = = =
				List<String> cookiesHeader = urlConn.getHeaderFields().get(COOKIES_HEADER);
				if (cookiesHeader != null) {
					for (String cookie : cookiesHeader) {
						msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
					}
				}
				// = = = = = = = = = 获取响应结果 = = = = = = = = =
				urlCode = urlConn.getResponseCode();
				if (urlCode == 200) {
					byte[] data = readStream(urlConn.getInputStream());
					strResult = new String(data, "UTF-8");
				} else {
					// For a non-200 code the error stream is closed and the connection dropped,
					// and the loop tries again with strResult still null.
					LogUtil.e("请求失败:" + urlCode);
					InputStream errStream = urlConn.getErrorStream();
					if (errStream != null) errStream.close();
					urlConn.disconnect();
				}
			} catch(ProtocolException e){
				Log.e("libMaster","CSMasterAsyTask-ProtocolException");
				strResult = null;
			} catch(IOException e){
				Log.e("libMaster","CSMasterAsyTask-IOException:"+e.toString());
				strResult = null;
				// Only I/O failures call updateHost before the next attempt.
				CSAsyncTaskUtil.updateHost();	// 切换 URL
			} catch (Exception e) {
				strResult = null;
				Log.e("libMaster","CSMasterAsyTask-Exception"+e.toString());
			}
			retryCount ++ ;
		}

		return strResult;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result means every attempt failed, and it reaches the caller as onCancel rather
		// than as a separate error.
		retryCount = 0;
		super.onPostExecute(result);
		if (callBack != null) {
			if ( !this.isCancelled()) {
				LogUtil.i("Execute：" + result);
				if (result != null){
					callBack.onResponse(result);
				}else{
					callBack.onCancel();
				}
				callBack = null;
			}
		}
	}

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
	 * Reads to end of stream in 1024-byte chunks and closes the stream; the whole body is held in
	 * memory.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		byte[] data = baos.toByteArray();
		inputStream.close();
		baos.close();
		return data;
	}

	static final String COOKIES_HEADER = "Set-Cookie";
	static CookieManager msCookieManager = new CookieManager();

	/**
	 * For URLs starting with either login-verify prefix, writes every stored cookie as name=value;
	 * into the login_verify preference; for other URLs nothing is written.
	 */
	private void responseUpdateCookieHttpURL(CookieStore store, String urlpath )
	{
		boolean bUpdate = false;
		StringBuffer sb = null;

		List<HttpCookie> cookies = store.getCookies();
		if( urlpath.startsWith( CSMasterHttp.URL_LOGIN_VERIFY ) || urlpath.startsWith( CSMasterHttp.V3_URL_LOGIN_VERIFY ) ){
			if( !bUpdate ){
				sb = new StringBuffer();
			}
			for (HttpCookie cookie : cookies) {
				String key = cookie.getName();
				String value = cookie.getValue();
				sb.append( key + "=" + value + ";" );
			}
		}

		if( sb != null )
			AppPreference.instance().putString("login_verify", sb.toString() );
	}

}
