package com.cs.csgamesdk.widget;

import android.content.Context;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * "Contact us" of the game-service page: the customer-service hotline that the kefu config
 * saved.
 */
public class CsOursDialog extends MessageDialog {

    public CsOursDialog(Context context) {
        super(context);
    }

    @Override
    protected String message() {
        return "客服电话：" + SharedPreferenceUtil.getPreference(getContext(), "hotLine_phone_number", "");
    }
}
