/*
 * Exit-confirmation dialog that can show a promotional image and reports its events through
 * ReportCenterManager. The constructor stores the image URL, the target URL and the operate mode.
 * processLogic loads the image with Glide and reports the page view, and setListener sends clicks
 * from the quit, cancel and image views to onClick. Quitting marks the game offline, reports
 * exit_game, dismisses and calls onSuccess(200, "") on the optional callback; cancelling dismisses
 * and calls onFailure.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.ResourceUtil;
import com.bumptech.glide.Glide;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;

public class QuitDialog extends BaseDialog {

    private Context mContext;
    private String mQuitImage, mQuitUrl;
    private String mQuitOperateMode;
    private CSCallback<String> mCallback;
    private TextView tv_quit;
    private TextView tv_cancel;
    private ImageView iv_quit;

    public QuitDialog(Context context, String quit_image, String quit_url, String quit_operateMode) {
        super(context, 0.9f);
        mContext = context;
        mQuitImage = quit_image;
        mQuitUrl = quit_url;
        mQuitOperateMode = quit_operateMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by resource name on each click, so every branch compares the clicked
        // id against a fresh lookup.
        if (v.getId() == ResourceUtil.getId(getContext(), "iv_close")) {
            dismiss();
        }else if (v.getId() == ResourceUtil.getId(getContext(), "tv_quit")){
            LanvoLorSDK.defaultSDK().gameOnline(getContext(), false);
            HashMap<String, Object> ext = new HashMap<String, Object>();
            ext.put("page_id", "");
            ReportCenterManager.getInstance().reportEvent(new EventItem(438, "exit_game", 0, "", "", true), ext);
            dismiss();
            // The callback is optional; without a prior setCallback, quit and cancel report
            // nothing back to the caller.
            if (mCallback !=null){
                mCallback.onSuccess(200,"");
            }
        }else if (v.getId() == ResourceUtil.getId(getContext(), "tv_cancel")){
            dismiss();
            if (mCallback != null) {
                mCallback.onFailure();
            }
        }else if (v.getId() == ResourceUtil.getId(getContext(), "iv_quit")){
            // With a null or empty target URL the image does nothing and no click event is
            // reported.
            if (!TextUtils.isEmpty(mQuitUrl)){
                // webViewShow opens the URL in CSWebViewActivity, popWindow hands it to whatever
                // app handles ACTION_VIEW, and for every mode the click event below is still
                // reported.
                if ("webViewShow".equals(mQuitOperateMode)){
                    Intent intent = new Intent(getContext(), CSWebViewActivity.class);
                    intent.putExtra("url", mQuitUrl);
                    mContext. startActivity(intent);
                }else if ("popWindow".equals(mQuitOperateMode)){
                    Uri uri = Uri.parse(mQuitUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }else if ("directDownload".equals(mQuitOperateMode)){
                }
                ReportCenterManager.getInstance().reportEvent(new EventItem(370, "exit_pic_click", 0, "", "", true), null);

            }
        }
    }

    @Override
    protected void findViewById() {
        iv_quit = (ImageView) findViewById("iv_quit");
        tv_quit = (TextView) findViewById("tv_quit");
        tv_cancel = (TextView) findViewById("tv_cancel");
    }

    @Override
    protected void processLogic() {
        // Without an image URL the ImageView keeps whatever its layout supplies.
        if (!TextUtils.isEmpty(mQuitImage)) {
            Glide.with(getContext()).load(mQuitImage).into(iv_quit);
        }
        ReportCenterManager.getInstance().reportEvent(new EventItem(369, "exit_page", 0, "", "", true), null);

    }

    @Override
    protected void setListener() {
        tv_quit.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        iv_quit.setOnClickListener(this);
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_v3_dialog_quit");
    }

    /**
     * Set this before the user can tap quit or cancel; a later call has no effect on clicks
     * already handled.
     */
    public void setCallback(CSCallback<String> callback) {
        mCallback = callback;
    }
}
