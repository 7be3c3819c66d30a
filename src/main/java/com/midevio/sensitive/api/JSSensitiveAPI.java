package com.midevio.sensitive.api;

import com.midevio.sensitive.callback.JSSensitiveCallBack;
import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;
import com.midevio.sensitive.entity.SensitiveInfo;

/**
 * Role-name sensitive-word check: the answer tells whether the name holds a listed word and gives
 * the name with those words masked.
 */
public interface JSSensitiveAPI {
    void onSensitive(JSMasterSensitiveUserInfo mInfo, JSSensitiveCallBack<SensitiveInfo> back);
}
