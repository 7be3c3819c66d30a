/*
 * Runs one sensitive-word check: builds headers and body from the channel, posts them through a
 * fresh JSMasterAsyTask, and turns the JSON reply into a SensitiveInfo for the caller. A reply
 * counts as sensitive when its "list" array is non-empty, and "sentence" becomes the returned
 * name. Parse errors and failed requests both end in onFailed.
 */
package com.midevio.sensitive.http;

import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.callback.JSSensitiveHttpCallBack;
import com.midevio.sensitive.entity.SensitiveInfo;
import com.midevio.sensitive.entity.collect.JSSensiviveDataChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSMasterSensitiveTask {

    private JSMasterAsyTask task;

    public static JSMasterSensitiveTask newInstance() {
        JSMasterSensitiveTask task = new JSMasterSensitiveTask();
        return task;
    }

    public void doRequest(JSSensiviveDataChannel channel, JSSensitiveCallBack callBack) {
        task = JSMasterAsyTask.newInstance();
        task.doPost(channel.build(), channel.paramBuild(), new JSSensitiveHttpCallBack() {
            @Override
            public void onResponse(String result) {
                try {
                    SensitiveInfo info = new SensitiveInfo();
                    //接口返回判断结果
                    JSONObject json = new JSONObject(result);
                    info.setnRoleName(json.getString("sentence")); //返回的角色名称
                    JSONArray array = json.getJSONArray("list"); //返回的判断结果
                    if (array.length() > 0) {
                        info.setSensitive(true);
                    } else {
                        info.setSensitive(false);
                    }
                    callBack.onSuccess(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callBack.onFailed(e.getMessage());
                }
            }

            @Override
            public void onCancel() {
                // A failed or cancelled request gives onFailed with an empty message.
                callBack.onFailed("");
            }
        });
    }
}
