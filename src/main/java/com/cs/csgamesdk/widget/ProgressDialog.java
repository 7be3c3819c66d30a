/*
 * Builds its view in code rather than from a layout: a rounded, translucent dark panel holding a
 * 32 dp spinner and a white title. The title is stored in mTitleText, so a setProgressDialogTitle
 * call made before onCreate still appears when the dialog is created.
 */
package com.cs.csgamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cs.csgamesdk.util.CommonUtil;

/**
 * Loading spinner with a title line; the title may be set before or after show().
 * Back does not close it.
 */
public class ProgressDialog extends Dialog {

    private TextView mTitle;
    private CharSequence mTitleText = "";

    public ProgressDialog(Context context) {
        super(context);
        // Touches outside the dialog are ignored as well.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes first in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        int padding = CommonUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC222222"));
        background.setCornerRadius(CommonUtil.dip2px(context, 8));
        root.setBackground(background);
        root.addView(new ProgressBar(context), new LinearLayout.LayoutParams(
                CommonUtil.dip2px(context, 32), CommonUtil.dip2px(context, 32)));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        // The title is indented by half the 16 dp padding, 8 dp, away from the spinner.
        mTitle.setPadding(padding / 2, 0, 0, 0);
        mTitle.setText(mTitleText);
        root.addView(mTitle);
        setContentView(root);
        // A transparent window background lets only the rounded panel show, without the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setProgressDialogTitle(String title) {
        mTitleText = title;
        // mTitle is null until onCreate runs; the saved text is applied there instead.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }
}
