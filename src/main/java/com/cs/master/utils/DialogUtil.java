package com.cs.master.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The progress dialog shown while a request runs. Dismissing it (back key) calls the caller's
 * listener, which cancels the request.
 */
public class DialogUtil {

    public static ProgressDialog showProgress(Context context, String msg, DialogInterface.OnDismissListener dismissListener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismissListener);
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtil.e("DialogUtil", "showProgress: " + e);
        }
        return dialog;
    }

    /**
     * Closes the dialog without calling its dismiss listener, since the request has answered.
     */
    public static void dismiss(ProgressDialog dialog) {
        if (dialog == null) return;
        try {
            if (dialog.isShowing()) {
                dialog.setOnDismissListener(null);
                dialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e("DialogUtil", "dismiss: " + e);
        }
    }
}
