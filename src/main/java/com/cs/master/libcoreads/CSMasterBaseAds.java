package com.cs.master.libcoreads;

import android.content.Context;

import java.util.Map;

/**
 * What the channel layer asks of a rewarded-video ad implementation (this build's is
 * com.lib.csmaster.sdk.RewardVideoAdUtils, which has no ad network).
 */
public abstract class CSMasterBaseAds {

    public abstract void init(Context context, Map<String, Object> initParam);

    public abstract void loadAds();

    public abstract void destroyAds();

    /**
     * Shows one rewarded video and answers through adCallback.
     */
    public abstract void requestAd(Context context, Map<String, Object> params, IRewardVideoAdCallback adCallback);

    /**
     * The result of one ad request: isFinish whether the video was watched to its end,
     * callBackType what happened (the channel layer treats 100 as the reward granted), map the
     * ad network's values.
     */
    public interface IRewardVideoAdCallback {
        void appRewardVideoAd(boolean isFinish, int callBackType, Map<String, Object> map);
    }

    /**
     * One ad action (shown, clicked, closed...) of the given ad channel, for the ad report.
     */
    public interface IAdActionReport {
        void adActionReport(String action, String adChannel, Map<String, Object> map);
    }
}
