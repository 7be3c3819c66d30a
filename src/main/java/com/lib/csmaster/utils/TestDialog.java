package com.lib.csmaster.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cs.master.entity.user.CSMasterGotUserInfo;

/**
 * Test dialog that shows the logged-in user's data, with one button to close it.
 */
public class TestDialog extends AlertDialog {

    private TestDialog(Context context, CSMasterGotUserInfo userInfo) {
        super(context);
        setTitle("用户信息");
        setMessage(userInfo == null ? "未登录" : userInfo.toString1());
        setButton(DialogInterface.BUTTON_POSITIVE, "关闭", (DialogInterface.OnClickListener) null);
    }

    public static TestDialog createDialog(Context context, CSMasterGotUserInfo userInfo) {
        return new TestDialog(context, userInfo);
    }

    /**
     * Returns this so the listener can be chained directly onto createDialog.
     */
    public TestDialog setOnDismissListener2(DialogInterface.OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        return this;
    }
}
