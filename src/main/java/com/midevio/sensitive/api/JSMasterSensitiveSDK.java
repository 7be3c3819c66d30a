/*
 * Entry point for a sensitive-word check: copies the user info into a channel and hands it, with
 * the callback, to a new request task. It returns at once and the callback fires later.
 */
package com.midevio.sensitive.api;

import android.util.Log;

import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;
import com.midevio.sensitive.entity.SensitiveInfo;
import com.midevio.sensitive.entity.collect.JSSensiviveDataChannel;
import com.midevio.sensitive.http.JSMasterSensitiveTask;

public class JSMasterSensitiveSDK implements JSSensitiveAPI {
    @Override
    public void onSensitive(JSMasterSensitiveUserInfo mInfo, JSSensitiveCallBack<SensitiveInfo> back) {
        Log.i("sensitive", "==========onSensitive==========");
        JSSensiviveDataChannel channel = new JSSensiviveDataChannel(mInfo);
        JSMasterSensitiveTask.newInstance().doRequest(channel, back);
    }
}
