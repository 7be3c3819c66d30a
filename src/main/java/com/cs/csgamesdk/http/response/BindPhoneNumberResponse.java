package com.cs.csgamesdk.http.response;

/**
 * Reply of the phone bind / captcha routes.
 */
public class BindPhoneNumberResponse extends Response {


}
