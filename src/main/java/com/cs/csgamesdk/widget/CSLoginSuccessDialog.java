/*
 * Shows the logged-in username after a successful login and offers a link to switch accounts.
 * processLogic writes the name given to the constructor into the view. The switch link logs out of
 * the current account, reports the switch event and closes the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * @描述：登录成功弹框
 **/
public class CSLoginSuccessDialog extends BaseLoginSuccessDialog {
    private Context mContext;
    private String mUsername;
    private TextView login_success_name;
    private ImageView cs_circle_imageview;
    private TextView tv_return_accounts;
    public CSLoginSuccessDialog(Context context, String username) {
        super(context, 1.2f);
        mContext = context;
        mUsername = username;
    }

    @Override
    protected void findViewById() {
        login_success_name = (TextView) findViewById("login_success_name");
        cs_circle_imageview = (ImageView) findViewById("cs_circle_imageview");
        tv_return_accounts = (TextView) findViewById("tv_return_accounts");
    }

    @Override
    protected void processLogic() {
        // The name comes straight from the constructor argument and is shown as given.
        login_success_name.setText(mUsername);
    }

    @Override
    protected void setListener() {
        tv_return_accounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account switch runs first, then the event is reported, and clear is called
                // only after the report so the switch event is handed over before that state is
                // reset.
                LoginTools.switchAccounts();
                //游戏切换账号上报
                Map<String, Object> extend = new TreeMap<>();
                extend.put("switchover_type", "0");
                ReportCenterManager.getInstance().reportEvent(new EventItem(1001, "switchover_account", 0, "", "", true), extend);
                ReportCenterManager.getInstance().clear();
                Logger.e("tag", "切换账号");
                dismiss();
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_login_success_dialog");
    }

    @Override
    public void onClick(View view) {

    }
}
