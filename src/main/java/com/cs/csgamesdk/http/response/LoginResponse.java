/*
 * Unlike the other replies, the account fields sit on this object itself, not under a data field.
 * LanvoLorSDK.saveLoginState copies username, user_id and token into its static fields and stores
 * username, jwt_token and sessionId as preferences, writing a null jwt_token or sessionId as an
 * empty string.
 */
package com.cs.csgamesdk.http.response;

/**
 * Account of a successful login or registration (the data object of the login routes, or the whole QQ web-login reply).
 */
public class LoginResponse extends Response {

	private String username;
	private String user_id;
	private String sessionId;
	private String token;
	private String jwt_token;
	private String timestamp;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getJwt_token() {
		return jwt_token;
	}

	public void setJwt_token(String jwt_token) {
		this.jwt_token = jwt_token;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

}
