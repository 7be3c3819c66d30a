/*
 * Shows a user or privacy agreement page in a WebView inside a dialog sized by the two factors
 * passed to AbsDialog. The type string selects which preference key holds the agreement URL: a
 * stored non-empty URL is used, otherwise a fixed fallback page loads. The annotations bind the
 * layout and views, and bt_ok only dismisses the dialog.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;

@Content("cs_dialog_protocol")
public class ProtocolDialog extends AbsDialog {

    @ViewField("title")
    private TextView title;

    @ViewField("cs_webview_protocol")
    private WebView webView;

    @ViewField("bt_ok")
    private Button confirm;

    private String type;
    private Context mContext;
    public ProtocolDialog(Context context, String type) {
        super(context, 1.0f, 0.9f);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected void initViews() {
        // A colour of 0 is fully transparent, so the dialog's own background shows behind the
        // page.
        webView.setBackgroundColor(0); // 设置背景色
        String url;
        // yhxy and ysxy read different preference keys, and each key is read twice: once to test
        // for emptiness and once to take the value.
        if ("yhxy".equals(type)) {
            if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(getContext(), "register_agreement_url", ""))) {
                url = (String) SharedPreferenceUtil.getPreference(getContext(), "register_agreement_url", "");
            }else {
                url = "https://www.gamesite.example/yhxy.html";
            }
        } else if ("ysxy".equals(type)) {
            if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(getContext(), "privacy_agreement_url", ""))) {
                url = (String) SharedPreferenceUtil.getPreference(getContext(), "privacy_agreement_url", "");
            }else {
                url = "https://www.gamesite.example/ysxy.html";
            }
        } else {
            // Any other type, including null, uses the registration agreement key and falls back
            // to the bundled asset page.
            url = (String) SharedPreferenceUtil.getPreference(getContext(), "register_agreement_url", "");
            if (TextUtils.isEmpty(url))
                url = "file:///android_asset/User.html";
        }
        webView.loadUrl(url);
    }

    @Click("bt_ok")
    private void submit1(View view) {
        dismiss();
    }
}
