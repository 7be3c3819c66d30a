/*
 * Shows a picture for a WeChat public account. Glide loads it from the URL stored in preferences
 * under "wechat_public_image_url", with an empty default. The close icon only cancels, while the
 * back bar dismisses and reopens the float dialog.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.bumptech.glide.Glide;

public class CSWechatPublicDialog extends BaseFloatDialog {

    private ImageView cs_imageview_close, iv_wechat_public;
    private RelativeLayout relativeLayout_titlebar_back;
    private Context mContext;

    public CSWechatPublicDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        iv_wechat_public = (ImageView) findViewById("iv_wechat_public");
    }

    @Override
    protected void processLogic() {
        // The URL is read once when processLogic runs, so a later change to the preference shows
        // only in a new dialog.
        Glide.with(getContext()).load(SharedPreferenceUtil.getPreference(getContext(),"wechat_public_image_url","")).into(iv_wechat_public);
    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CSWechatPublicDialog.this.cancel();
            }
        });
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CSWechatPublicDialog.this.dismiss();
                // Reopening the float dialog after the dismiss returns the user to the float menu.
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });

    }

    @Override
    protected void loadLayout() {
        setContentView("cs_wechat_public_dialog");
    }

}
