/*
 * Builds request strings from a parameter map: a URL-encoded form body, JSON object text, or a URL
 * with the encoded pairs appended as a query. Each method walks the map's key set in its iteration
 * order, so a HashMap gives no fixed pair order. prepareParam and addParamToUrl share encode,
 * which turns each value into its string form (null becomes "null") before URL-encoding it.
 */
package com.belmenia.xmaster.http;

import com.belmenia.xmaster.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperHttpUtil {

	/**
	 * Joins entries as key=value pairs separated by '&', in the map's iteration order, with each
	 * value in its string form, URL-encoded (UTF-8). An empty map gives "".
	 */
	public static String prepareParam(Map<String, Object> map) {
		StringBuffer sbParams = new StringBuffer();
		if (map.isEmpty()) {
			return "";
		}

		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			Object value = map.get(key);
			// The buffer is empty only before the first pair, because every pair appends at least
			// "=". So only later pairs get a leading '&'.
			if (sbParams.length() < 1) {
				sbParams.append(key).append("=").append(encode(value));
			} else {
				sbParams.append("&").append(key).append("=").append(encode(value));
			}
		}
		LogUtil.i("0：" + sbParams.toString());
		return sbParams.toString();
	}

	private static String encode(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Falls back to the unencoded text; UTF-8 is a charset every Java platform must
			// support, so this branch is not expected to run.
			return String.valueOf(value);
		}
	}

	// -------------JSONObject转化--------------
	public static String JSONParams(Map<String, Object> map) {
		if (map.isEmpty()) {
			return "{}";
		}
		JSONObject sbParams = new JSONObject();

		Set<String> keySet = map.keySet();
		for (String key : keySet) {
			Object value = map.get(key);
			try {
				// With org.json a null value removes the key instead of storing it, and a NaN or
				// infinite double throws JSONException, which drops just that entry.
				sbParams.put(key, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sbParams.toString();
	}

	public static String addParamToUrl(String baseUrl,
			Map<String, Object> paramMap) {

		// An empty map returns baseUrl unchanged, with no '?' added.
		if (paramMap.isEmpty()) {
			return baseUrl;
		}

		StringBuffer sbParams = new StringBuffer();
		Set<String> keySet = paramMap.keySet();
		for (String key : keySet) {
			Object value = paramMap.get(key);
			if (sbParams.length() < 1) {
				sbParams.append(key).append("=").append(encode(value));
			} else {
				sbParams.append("&").append(key).append("=").append(encode(value));
			}
		}
		if (!baseUrl.contains("?")) {
			baseUrl = baseUrl + "?" + sbParams.toString();
		} else {
			baseUrl = baseUrl + "&" + sbParams.toString();
		}
		return baseUrl;
	}

}
