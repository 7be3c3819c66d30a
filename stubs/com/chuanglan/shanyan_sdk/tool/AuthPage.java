/*
 * Part of the stand-in for the one-key carrier login SDK (com.chuanglan.shanyan_sdk, a vendor
 * library no registry serves): the auth page, here a dialog built from a ShanYanUIConfig. It
 * shows the masked number, the login button, the privacy check box and the config's custom views.
 */
package com.chuanglan.shanyan_sdk.tool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AuthPage {

    public interface Callback {
        void onLogin();

        void onCancel();

        void onCheck(boolean checked);
    }

    /**
     * Builds the page as a Dialog, whereas the vendor SDK opens its auth page as an activity,
     * hence finishAuthActivity in its API. The back key therefore cancels this dialog, and the
     * dialog's cancel listener then reports onCancel.
     */
    public static Dialog show(Context context, ShanYanUIConfig config, String maskedNumber, final Callback callback) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);
        if (config.background != null) {
            root.setBackground(config.background);
        } else {
            root.setBackgroundColor(0xffffffff);
        }

        TextView number = new TextView(context);
        number.setText(maskedNumber);
        number.setTextColor(config.numberColor);
        number.setTextSize(config.numberSize);
        number.setTypeface(config.numberBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        number.setGravity(android.view.Gravity.CENTER);
        root.addView(number, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final CheckBox privacy = new CheckBox(context);
        privacy.setChecked(config.privacyState);
        privacy.setText("同意《" + config.privacyOneName + "》和《" + config.privacyTwoName + "》");
        privacy.setTextColor(config.privacyBaseColor);
        privacy.setTextSize(config.privacyTextSize);
        if (config.checkedImg != null && config.uncheckedImg != null) {
            privacy.setButtonDrawable(config.privacyState ? config.checkedImg : config.uncheckedImg);
        }
        final ShanYanUIConfig cfg = config;
        privacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cfg.checkedImg != null && cfg.uncheckedImg != null) {
                    privacy.setButtonDrawable(isChecked ? cfg.checkedImg : cfg.uncheckedImg);
                }
                callback.onCheck(isChecked);
            }
        });
        privacy.setVisibility(config.checkBoxHidden ? View.GONE : View.VISIBLE);

        TextView login = new TextView(context);
        login.setText(config.logBtnText);
        login.setTextColor(config.logBtnTextColor);
        login.setTextSize(config.logBtnTextSize);
        login.setGravity(android.view.Gravity.CENTER);
        if (config.logBtnBackground != null) {
            login.setBackground(config.logBtnBackground);
        } else {
            login.setBackgroundColor(0xff2f80ed);
        }
        final Context ctx = context;
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!privacy.isChecked()) {
                    Toast.makeText(ctx, "请先阅读并勾选协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                callback.onLogin();
            }
        });
        float density = context.getResources().getDisplayMetrics().density;
        root.addView(login, new LinearLayout.LayoutParams(
                config.logBtnWidth > 0 ? (int) (config.logBtnWidth * density) : ViewGroup.LayoutParams.MATCH_PARENT,
                config.logBtnHeight > 0 ? (int) (config.logBtnHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(privacy);
        for (View view : config.customViews) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            root.addView(view);
        }

        dialog.setContentView(root);
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface d) {
                callback.onCancel();
            }
        });
        if (config.dialogWidth > 0 && config.dialogHeight > 0) {
            dialog.getWindow().setLayout(config.dialogWidth, config.dialogHeight);
        }
        dialog.show();
        return dialog;
    }
}
