/*
 * Dialog that shows a guide image loaded by Glide from the string passed in, closed by its close
 * button or by a tap outside. Binding the views also sends report event 349 "float_gift_wechat",
 * so one report goes out each time the views are bound.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BaseDialog;
import com.bumptech.glide.Glide;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

public class WechatGiftDialog extends BaseDialog {

    private Context mContext;

    private String mWechatGuide;

    private ImageView iv_group_wechat_guide;


    public WechatGiftDialog(Context context, String wechat_guide) {
        super(context, 0.9f);
        mContext = context;
        mWechatGuide = wechat_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a tap outside the dialog dismiss it, in addition to the close button.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_close")) {
            dismiss();
        }
    }

    @Override
    protected void findViewById() {
        iv_group_wechat_guide = (ImageView) findViewById("iv_group_wechat_guide");
        ReportCenterManager.getInstance().reportEvent(new EventItem(349, "float_gift_wechat",
                0,"","",true),null);
    }

    @Override
    protected void processLogic() {
        // Needs iv_group_wechat_guide already bound by findViewById; otherwise Glide has no target
        // view.
        Glide.with(getContext())
                .load(mWechatGuide)
                .into(iv_group_wechat_guide);
    }

    @Override
    protected void setListener() {
        findViewById("iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards to the dialog's own onClick, which matches the view by id and
                // dismisses.
                WechatGiftDialog.this.onClick(v);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_dialog_wechat_gift");
    }
}
