/*
 * Builds the captcha service's ServerApi on the first call and hands that same instance to every
 * later caller. The getter is synchronized, so concurrent first calls still build it only once.
 */
package com.cs.verificationcode.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One ServerApi for the captcha service: JSON bodies through Gson, calls as RxJava2 Observables.
 */
public class RetrofitUtils {
    /**
     * Null until the first getServerApi call and never replaced afterwards.
     */
    private static ServerApi serverApi;

    public static synchronized ServerApi getServerApi() {
        if (serverApi == null) {
            // Connecting, reading and writing each wait at most 15 seconds before the call fails
            // with a timeout, which arrives as an error on the returned Observable.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            // Gson maps the JSON bodies to and from the method types, and the RxJava2 adapter is
            // what lets ServerApi methods return Observables.
            serverApi = new Retrofit.Builder()
                    .baseUrl(ServerApi.BaseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ServerApi.class);
        }
        return serverApi;
    }
}
