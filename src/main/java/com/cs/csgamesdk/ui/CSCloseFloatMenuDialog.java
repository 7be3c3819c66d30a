package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.BaseDialog;

/**
 * Shown when the player switches the float ball off: it tells that a shake brings the ball back.
 * It is shown once a day: CSFloatDialog reads the time stored here.
 */
public class CSCloseFloatMenuDialog extends BaseDialog {

    private Button btnConfirm;

    public CSCloseFloatMenuDialog(Context context) {
        super(context, 0.6f);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_close_float_menu_dialog");
    }

    @Override
    protected void findViewById() {
        btnConfirm = (Button) findViewById("btn_close_float_menu_confirm");
    }

    @Override
    protected void processLogic() {
        SharedPreferenceUtil.savePreference(getContext(), "is_show_close_float_menu_prompt", false);
        SharedPreferenceUtil.savePreference(getContext(), "close_float_mentu_prompt_time", System.currentTimeMillis());
    }

    @Override
    protected void setListener() {
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
