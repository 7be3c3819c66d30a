/*
 * Reward-video ad class that serves no ads: a singleton whose lifecycle methods only log, so the
 * init call from CSMasterApplication loads nothing. Only onReceiveAdAction calls back, and it
 * reports "no_ads" at once.
 */
package com.lib.csmaster.sdk;

import android.content.Context;
import android.util.Log;

import com.cs.master.libcoreads.CSMasterBaseAds;

import java.util.Map;

/**
 * 激励视频广告管理类（无广告实现）
 */
public class RewardVideoAdUtils extends CSMasterBaseAds {

    private static final String TAG = RewardVideoAdUtils.class.getSimpleName();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RewardVideoAdUtils adUtils;


    public static RewardVideoAdUtils getInstance() {
        if (adUtils == null) {
            synchronized (RewardVideoAdUtils.class) {
                if (adUtils == null) {
                    adUtils = new RewardVideoAdUtils();
                }
            }
        }
        return adUtils;
    }
    public static void destroyVideo() {
        Log.d(TAG, "no reward ads destroyVideo");
    }

    @Override
    public void init(Context context,Map<String,Object> initParam) {
        Log.d(TAG, "no reward ads init");
    }
    @Override
    public void loadAds() {
        Log.d(TAG, "no reward ads loadAds");
    }

    @Override
    public void destroyAds() {
        Log.d(TAG, "no reward ads destroyAds");
    }
    /**
     * The callback is never called, so callers get no load or reward result.
     */
    @Override
    public void requestAd(Context activity,Map<String,Object> parms,IRewardVideoAdCallback adCallback) {
        Log.d(TAG, "no reward ads requestAd");
    }

    /**
     * Calls back at once with "no_ads"; adActionReport must not be null.
     */
    public void onReceiveAdAction(Context context, IAdActionReport adActionReport) {

        adActionReport.adActionReport("null", "no_ads", null);
    }
}
