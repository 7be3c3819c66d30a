/*
 * Tip dialog at scale 0.6, filled from values that initData stores. processLogic copies the title,
 * message and button texts into views found by id name. onClick dismisses the dialog, then reports
 * which button was pressed.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Tip with a title and a message. Type 2 shows both buttons (cancel and ok); any other type
 * shows the ok button alone. The callback hears true for ok, false for cancel.
 */
public class CSShowTipsDialog extends BaseDialog {

    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnCancel;
    private Button btnOk;
    private String title;
    private String msg;
    private String cancelText;
    private String okText;
    private int type;
    private OnClickListenerCallBack callBack;

    public interface OnClickListenerCallBack {
        /**
         * Always receives a non-null true or false, since onClick passes the result of a
         * comparison.
         */
        void onClickListener(Boolean isConfirm);
    }

    public CSShowTipsDialog(Context context) {
        super(context, 0.6f);
    }

    /**
     * Only stores values; they reach the views when processLogic runs, so this must be called
     * before that.
     */
    public void initData(String title, String msg, String cancelText, String okText, int type, OnClickListenerCallBack callBack) {
        this.title = title;
        this.msg = msg;
        this.cancelText = cancelText;
        this.okText = okText;
        this.type = type;
        this.callBack = callBack;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_show_tips_dialog");
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById("cs_tips_title");
        tvMsg = (TextView) findViewById("cs_tips_msg");
        btnCancel = (Button) findViewById("cs_tips_cancel");
        btnOk = (Button) findViewById("cs_tips_ok");
    }

    @Override
    protected void processLogic() {
        tvTitle.setText(title);
        tvMsg.setText(msg);
        btnCancel.setText(cancelText);
        btnOk.setText(okText);
        // For example, type 2 shows cancel beside ok, while type 1 or 0 hides cancel and leaves ok
        // alone.
        btnCancel.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means anything the callback opens appears after this dialog has closed.
        dismiss();
        if (callBack != null) {
            // Only the two buttons use this listener, so any view other than btnOk counts as
            // cancel.
            callBack.onClickListener(v == btnOk);
        }
    }
}
