package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.SharedPreferenceUtil;

/**
 * "Contact us" of the game-service page: the customer-service hotline that the kefu config
 * saved.
 */
public class CsOursDialog extends BaseDialog {

    private TextView txtMessage;
    private Button btnClose;

    public CsOursDialog(Context context) {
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
        txtMessage.setText("客服电话：" + SharedPreferenceUtil.getPreference(getContext(), "hotLine_phone_number", ""));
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
