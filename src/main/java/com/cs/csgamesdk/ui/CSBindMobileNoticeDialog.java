/*
 * Shows a prompt suggesting the user bind a phone number and notifies the login dialog that opened
 * it once the prompt is finished. Each constructor stores one kind of close listener and leaves
 * the other null, and every exit path calls whichever listener is non-null. Confirming opens
 * CSBindMobileDialog and delays that notification until the bind dialog is dismissed. The
 * do-not-remind button stores is_show_bind_mobile_notice as false before closing.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.cs.csgamesdk.widget.LoginDialog;
import com.cs.csgamesdk.widget.LoginOfMobileDialog;

public class CSBindMobileNoticeDialog extends BaseDialog {

    private ImageView cs_imageview_close;
    private Button btn_close_float_confirm, btn_close_float_not_notice;
    /**
     * Only one of these two listeners is set, depending on which constructor was used.
     */
    private LoginDialog.OnWindowCloseListener closeListener;
    private LoginOfMobileDialog.OnWindowCloseListener closeListener1;
    private Context mContext;

    public CSBindMobileNoticeDialog(Context context, LoginDialog.OnWindowCloseListener onWindowCloseListener) {
        super(context, 0.9f);
        this.mContext = context;
        this.closeListener = onWindowCloseListener;
    }
    public CSBindMobileNoticeDialog(Context context, LoginOfMobileDialog.OnWindowCloseListener onWindowCloseListener) {
        super(context, 0.9f);
        this.mContext = context;
        this.closeListener1 = onWindowCloseListener;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        btn_close_float_confirm = (Button) findViewById("btn_close_float_confirm");
        btn_close_float_not_notice = (Button) findViewById("btn_close_float_not_notice");
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSBindMobileNoticeDialog.this.dismiss();
                if (closeListener != null) {
                    closeListener.onWindowClose();
                }
                if(closeListener1!=null){
                    closeListener1.onWindowClose();
                }
            }
        });
        btn_close_float_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CSBindMobileNoticeDialog.this.dismiss();
                // An empty flag means the bind dialog's cancel takes the normal path and restores
                // the float menu.
                CSBindMobileDialog csBindMobileDialog = new CSBindMobileDialog(mContext, "");
                // The listener runs on every dismissal of the bind dialog, whether it closes after
                // a successful bind or through its own cancel, which also dismisses.
                csBindMobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (closeListener != null) {
                            closeListener.onWindowClose();
                        }
                        if(closeListener1!=null){
                            closeListener1.onWindowClose();
                        }
                    }
                });
                csBindMobileDialog.show();
            }
        });
        btn_close_float_not_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved before dismissing, so it persists even though the
                // callbacks below then run.
                SharedPreferenceUtil.savePreference(mContext, "is_show_bind_mobile_notice", false);
                CSBindMobileNoticeDialog.this.dismiss();
                if (closeListener != null) {
                    closeListener.onWindowClose();
                }
                if(closeListener1!=null){
                    closeListener1.onWindowClose();
                }

            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_bind_mobile_notice");
    }

    @Override
    public void onClick(View v) {
    }
}
