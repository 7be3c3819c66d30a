/*
 * Rewrites request URLs onto a replacement base address when SuperMasterHttp.urlMap holds a
 * non-empty NEW_URL entry; without that entry the url comes back unchanged.
 */
package com.belmenia.xmaster.utils;

import android.text.TextUtils;

import com.belmenia.xmaster.http.SuperMasterHttp;

public class SuperAsyncTaskUtil {
    private static boolean isAysnc = false;


    /**
     * 替换请求Url
     *
     * @param url
     * @return
     */
    public static String replaceUrl(String url) {
        // With the entry set, the three known base addresses are swapped for it, the test address
        // is kept, and any other url becomes an empty string. replace swaps every occurrence of
        // the prefix, not only the leading one.
        if (!TextUtils.isEmpty(SuperMasterHttp.urlMap.get(SuperMasterHttp.NEW_URL))) {
            if (url.startsWith("https://api-one.example/")) {
                url = url.replace("https://api-one.example/", SuperMasterHttp.urlMap.get(SuperMasterHttp.NEW_URL));
            } else if (url.startsWith("https://api-two.example/")) {
                url = url.replace("https://api-two.example/", SuperMasterHttp.urlMap.get(SuperMasterHttp.NEW_URL));
            } else if (url.startsWith("https://api-three.example/")) {
                url = url.replace("https://api-three.example/", SuperMasterHttp.urlMap.get(SuperMasterHttp.NEW_URL));
            } else if (!url.startsWith("http://tester.example/")) {
                // 测试地址保持不变，其余未知地址置空
                url = "";
            }

            LogUtil.e(LogUtil.TAG, "newurl:" + url);


        }
        return url;
    }

}
