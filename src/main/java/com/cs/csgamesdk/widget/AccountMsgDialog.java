package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.LanvoLorSDK;

/**
 * Account details of the float-button options page: the logged-in user's name and id.
 */
public class AccountMsgDialog extends BaseDialog {

    private TextView txtMessage;
    private Button btnClose;

    public AccountMsgDialog(Context context) {
        super(context, 0.6f);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_message");
    }

    @Override
    protected void findViewById() {
        txtMessage = (TextView) findViewById("txt_dialog_message");
        btnClose = (Button) findViewById("btn_dialog_message_close");
    }

    @Override
    protected void processLogic() {
        txtMessage.setText("账号：" + LanvoLorSDK.userName + "\nID：" + LanvoLorSDK.userId);
    }

    @Override
    protected void setListener() {
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
