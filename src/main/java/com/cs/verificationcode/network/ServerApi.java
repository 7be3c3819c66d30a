/*
 * Declares the two Retrofit POST calls used by the captcha dialog: one fetches a new captcha and
 * one checks an answer, both sending a caller-built JSON body.
 */
package com.cs.verificationcode.network;

import com.cs.verificationcode.model.CaptchaGetIt;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ServerApi {

    String BaseUrl = "https://api-v2.captcha.example";

    @POST("/graphic_captcha/create")
    Observable<BaseResponse<CaptchaGetIt>> getAsync(@Body RequestBody body);

    @POST("/graphic_captcha/check")
    Observable<BaseResponse<Boolean>> checkAsync(@Body RequestBody body);
}
