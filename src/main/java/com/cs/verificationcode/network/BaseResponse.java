package com.cs.verificationcode.network;

/**
 * Envelope of every captcha answer: {"code":0,"msg":"","data":...}. Code 0 means the request was
 * handled; any other code carries the reason in msg.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
