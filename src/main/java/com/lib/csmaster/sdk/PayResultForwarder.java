/*
 * Adapts a pay result that carries CSMasterGotPayInfo to the Bundle callback the game expects:
 * success puts the order id under key_order_id, and failure passes the error on unchanged.
 */
package com.lib.csmaster.sdk;

import android.os.Bundle;

import com.cs.master.callback.CSMasterCallBack;
import com.cs.master.entity.CSMasterErrorInfo;
import com.cs.master.entity.pay.CSMasterGotPayInfo;

class PayResultForwarder implements CSMasterCallBack<CSMasterGotPayInfo> {
    private final CSMasterCallBack<Bundle> masterPayCallBack;

    PayResultForwarder(CSMasterCallBack<Bundle> masterPayCallBack) {
        this.masterPayCallBack = masterPayCallBack;
    }

    @Override
    public void onSuccess(CSMasterGotPayInfo info) {
        Bundle bundle = new Bundle();
        // Only the order id is copied; every other field of the pay info is dropped.
        bundle.putString("key_order_id", info.getOrderId());
        masterPayCallBack.onSuccess(bundle);
    }

    @Override
    public void onFailed(CSMasterErrorInfo info) {
        masterPayCallBack.onFailed(info);
    }
}
