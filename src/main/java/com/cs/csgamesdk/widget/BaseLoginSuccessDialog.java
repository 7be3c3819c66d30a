package com.cs.csgamesdk.widget;

import android.content.Context;

/**
 * Base of the login-success banner: a BaseDialog sized by the given scale.
 */
public abstract class BaseLoginSuccessDialog extends BaseDialog {

    public BaseLoginSuccessDialog(Context context, float scale) {
        super(context, scale);
    }
}
