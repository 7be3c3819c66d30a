package com.belmenia.xmaster.utils;

/**
 * Ad event names. The values mix case, such as "ad_Pause" and "ad_show", so match them exactly.
 */
public class SuperAdUtils {

    //广告开始播放
    public static String AD_Start = "ad_start";
    //广告暂停
    public static String AD_Pause = "ad_Pause";
    //广告播放报错
    public static String AD_Error = "ad_Error";
    //广告 播放关闭
    public static String AD_Close = "ad_Close";
    //广告 播放完成
    public static String AD_Complet = "ad_Complet";
    //广告展示
    public static String AD_Shwo = "ad_show";
}
