/*
 * Stand-in for the one-key carrier login SDK's GetPhoneInfoListener (com.chuanglan.shanyan_sdk, a vendor
 * library no registry serves); only the member the project calls.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
