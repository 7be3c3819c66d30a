/*
 * Asks the subclass for its text only when processLogic runs, so a subclass that reads saved data,
 * as CsOursDialog reads the hotline preference, shows the value current at that moment. The close
 * button is the only view with a listener, so any click dismisses.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message with a close button (layout cs_dialog_message); subclasses give the message.
 */
public abstract class MessageDialog extends BaseDialog {

    private TextView txtMessage;
    private Button btnClose;

    public MessageDialog(Context context) {
        super(context, 0.6f);
    }

    protected abstract String message();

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
        txtMessage.setText(message());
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
