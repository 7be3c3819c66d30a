/*
 * Keeps a rotating list of server hosts in a JSON file in app-private storage, seeded from a
 * bundled asset of the same name, and hands out the active one. initHostConf must run first,
 * because it stores the Context that getHost and the writer thread use; until then getHost returns
 * an empty string. getHost makes sure the local copy exists and delegates to getHostConfig, which
 * reads the array of {url, state} entries. It either returns the active url or moves on to the
 * next entry when the caller passes the current one. updateHostState saves a change of active
 * entry on a background thread under the class lock.
 */
package com.cs.master.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HostFreeze {

    /**
     * Last url passed to getHost, recorded on every call, including calls made before a Context is
     * set.
     */
    public static String oldUrl;


    private HostFreeze() {
    }

    //初始化assets下面的host配置文件到本地
    public static void initHostConf(Context context) {
        try {
            // Stored before the existence check, so getHost also works when the local file was
            // already copied in an earlier run.
            mContext = context;
            File file = new File(context.getFilesDir(), HOSTFILE);
            if (file.exists()) {
                return;
            }
            // Copies the asset in 1 KB chunks; a missing asset or a failed write is only logged.
            InputStream inputStream = context.getAssets().open(HOSTFILE);
            FileOutputStream fos = new FileOutputStream(file);
            byte[] by = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(by)) != -1) {
                fos.write(by, 0, len);
            }
            fos.flush();
            fos.close();
            inputStream.close();
        } catch (Exception e) {
            LogUtil.d(e.toString());
        }
    }

    /**
     * Marks the entries whose url equals newurl as active and all others as inactive, then
     * overwrites the whole file with the array as UTF-8. It runs on a new thread, so the caller
     * returns the new url before the write finishes. The write holds the HostFreeze.class monitor,
     * the same one the static synchronized getHostConfig takes, so a read and a write never run at
     * the same time.
     */
    private static void updateHostState(final JSONArray array, final String newurl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        String url = object.getString("url");
                        if (url.equals(newurl)) {
                            object.put("state", true);
                        } else {
                            object.put("state", false);
                        }
                    } catch (JSONException e) {
                        LogUtil.d(e.toString());
                    }
                }
                synchronized (HostFreeze.class) {
                    try {
                        File file = new File(mContext.getFilesDir(), HOSTFILE);
                        FileOutputStream fos = new FileOutputStream(file);
                        OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                        osw.write(array.toString());
                        osw.flush();
                        osw.close();
                    } catch (Exception e) {
                        LogUtil.d(e.toString());
                    }
                }
            }
        }).start();

    }


    /**
     * Set only by initHostConf; getHost returns an empty string while it is null.
     */
    private static Context mContext;

    /**
     * The same name is used for the bundled asset and for the copy under getFilesDir().
     */
    private static String HOSTFILE = "cshostfile.json";

    /**
     * 获取Host
     *
     * @param currUrl 传入当前的Host
     */
    public static String getHost(String currUrl) {
        oldUrl = currUrl;
        if (mContext == null) return "";
        File file = new File(mContext.getFilesDir(), HOSTFILE);
        // Both branches end in getHostConfig; the missing-file branch first copies the asset
        // again.
        if (file.isFile() && file.exists()) {
            Log.e("host", "存在文件");
            return getHostConfig(currUrl);
        } else {
            Log.e("host", "不存在文件");
            initHostConf(mContext);
            return getHostConfig(currUrl);
        }
    }


    /**
     * Finds the first entry with state true. With an empty currUrl its url is returned as is. If
     * that url equals currUrl, the next entry becomes active, wrapping from the last to the first:
     * [A*, B, C] with currUrl A returns B, and [A, B, C*] with currUrl C returns A. A different
     * currUrl leaves the active entry unchanged and returns it.
     */
    private static synchronized String getHostConfig(String currUrl) {
        File file = new File(mContext.getFilesDir(), HOSTFILE);
        if (file.exists() && file.isFile()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                StringBuffer buf = new StringBuffer();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fis.read(buffer)) != -1) {
                    buf.append(new String(buffer, 0, len));
                }
                fis.close();
                LogUtil.e("libMaster", "host:" + buf.toString());
                // An empty file yields an empty string rather than a parse error.
                if (TextUtils.isEmpty(buf.toString())) return "";
                boolean ativate = false;
                JSONArray array = new JSONArray(buf.toString());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (object.getBoolean("state")) {
                        String newUrl;
                        if (TextUtils.isEmpty(currUrl)) {
                            return object.getString("url");
                        } else {
                            if (object.getString("url").equals(currUrl)) {
                                if (i == array.length() - 1) {
                                    newUrl = array.getJSONObject(0).getString("url");
                                } else {
                                    newUrl = array.getJSONObject(i + 1).getString("url");
                                }
                                updateHostState(array, newUrl);
                                return newUrl;
                            } else {
                                return object.getString("url");
                            }
                        }
                    }
                }
                // Reached only when no entry is active: the first entry is activated and returned.
                // An empty array makes getJSONObject(0) throw, which the catch turns into an empty
                // string.
                if (!ativate) {
                    Log.e("host", "不存在激活url");
                    String newurl = array.getJSONObject(0).getString("url");
                    updateHostState(array, newurl);
                    return newurl;
                }
            } catch (Exception e) {
                // Any read or parse failure, including a missing url or state key, ends in the
                // empty string below.
                LogUtil.d(e.toString());
            }
        }
        return "";
    }


}
