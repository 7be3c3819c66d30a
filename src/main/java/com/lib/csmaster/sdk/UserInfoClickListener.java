/*
 * Opens a dialog showing the given user info when its view is clicked, and shows the float view
 * again once that dialog is dismissed.
 */
package com.lib.csmaster.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.cs.master.entity.user.CSMasterGotUserInfo;
import com.lib.csmaster.utils.FloatView;
import com.lib.csmaster.utils.TestDialog;

class UserInfoClickListener implements View.OnClickListener {
    private final CSMasterGotUserInfo userInfo;
    private final Context context;

    UserInfoClickListener(Context context, CSMasterGotUserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }

    @Override
    public void onClick(View v) {
        TestDialog.createDialog(context, userInfo).setOnDismissListener2(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // FloatView is looked up by context when the dialog is dismissed, not when the
                // listener is built.
                FloatView.getInstance(context).showFloat();
            }
        }).show();
    }
}
