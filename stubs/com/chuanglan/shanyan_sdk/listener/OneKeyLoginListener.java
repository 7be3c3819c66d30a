/*
 * Stand-in for the one-key carrier login SDK's OneKeyLoginListener (com.chuanglan.shanyan_sdk, a vendor
 * library no registry serves); only the member the project calls.
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
