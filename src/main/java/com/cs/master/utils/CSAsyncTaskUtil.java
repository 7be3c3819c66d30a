package com.cs.master.utils;

import android.text.TextUtils;

import com.cs.master.http.CSMasterHttp;

/**
 * Picks the host of each attempt of the HTTP tasks (CSMasterAsyTask, CSMasterLoginAsyTask,
 * CSMasterAdAsyTask, up to four attempts each).
 * <ul>
 * <li>A URL on BASE_URL goes to the host that the host file (HostFreeze, cshostfile.json) made
 * current, kept in CSMasterHttp.urlMap under NEW_URL; with no such host it stays as written.</li>
 * <li>A URL on V3_BASE_URL keeps its host on the first attempt; attempt i (1..3) goes to
 * NEW_BASE_ULRS[i], the mirrors of that host.</li>
 * </ul>
 * updateHost moves the BASE_URL host on to the next entry of the host file after a failed connection.
 */
public class CSAsyncTaskUtil {

    /**
     * @param url          the URL as the caller built it
     * @param index        the attempt's index, 0 to 3
     * @param firstAttempt true on the first attempt only
     * @return the URL to request in this attempt
     */
    public static String replaceUrl(String url, int index, boolean firstAttempt) {
        if (TextUtils.isEmpty(url)) return url;
        String newHost = CSMasterHttp.urlMap.get(CSMasterHttp.NEW_URL);
        if (!TextUtils.isEmpty(newHost) && url.startsWith(CSMasterHttp.BASE_URL)) {
            url = newHost + url.substring(CSMasterHttp.BASE_URL.length());
        } else if (!firstAttempt && url.startsWith(CSMasterHttp.V3_BASE_URL)) {
            String[] hosts = CSMasterHttp.NEW_BASE_ULRS;
            url = hosts[index % hosts.length] + url.substring(CSMasterHttp.V3_BASE_URL.length());
        }
        return url;
    }

    /**
     * Asks the host file for the host after the current one and makes it current. With no host
     * file (or one that names no other host) nothing changes.
     */
    public static void updateHost() {
        String current = CSMasterHttp.urlMap.get(CSMasterHttp.NEW_URL);
        if (TextUtils.isEmpty(current)) {
            current = CSMasterHttp.BASE_URL;
        }
        String next = HostFreeze.getHost(current);
        if (TextUtils.isEmpty(next) || next.equals(current)) return;
        if (next.equals(CSMasterHttp.BASE_URL)) {
            CSMasterHttp.urlMap.remove(CSMasterHttp.NEW_URL);
        } else {
            CSMasterHttp.urlMap.put(CSMasterHttp.NEW_URL, next);
        }
    }
}
