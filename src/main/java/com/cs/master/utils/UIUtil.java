/*
 * Shows a two-button AlertDialog and maps each button to one callback method: the positive button
 * to quit and the negative button to cancel.
 */
package com.cs.master.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cs.master.callback.CSMasterQuitCallBack;

/**
 * The default quit confirmation, for channels without a quit screen of their own.
 */
public class UIUtil {

    public static void showDefaultQuit(Context context, final CSMasterQuitCallBack quitCallBack) {
        // setCancelable(false) keeps the back key and outside taps from closing it, so the user
        // has to pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the callback runs. A null callback just
                        // closes it.
                        dialog.dismiss();
                        if (quitCallBack != null) quitCallBack.quit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (quitCallBack != null) quitCallBack.cancel();
                    }
                })
                .show();
    }
}
