package com.cs.master.http;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies of CSMasterAsyTask and the ad tasks: a form body or a JSON object built from the
 * parameter map.
 */
public class CSHttpUtil {

	/**
	 * Joins entries as key=value pairs separated by '&', in the map's iteration order, with each
	 * value in its string form and not URL-encoded (callers encode the fields that need it). An empty
	 * map gives "".
	 */
	public static String prepareParam(Map<String, Object> map) {
		StringBuilder sbParams = new StringBuilder();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (sbParams.length() > 0) {
				sbParams.append("&");
			}
			sbParams.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sbParams.toString();
	}

	/**
	 * The map as a JSON object; an empty map yields "{}". A pair that JSONObject rejects (a NaN or
	 * infinite number) is left out.
	 */
	public static String JSONParams(Map<String, Object> map) {
		JSONObject sbParams = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			try {
				sbParams.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sbParams.toString();
	}
}
