package com.cs.csgamesdk.widget;

import android.content.Context;

import com.cs.csgamesdk.sdk.LanvoLorSDK;

/**
 * Account details of the float-button options page: the logged-in user's name and id.
 */
public class AccountMsgDialog extends MessageDialog {

    public AccountMsgDialog(Context context) {
        super(context);
    }

    @Override
    protected String message() {
        return "账号：" + LanvoLorSDK.userName + "\nID：" + LanvoLorSDK.userId;
    }
}
