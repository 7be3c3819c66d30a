/*
 * Builds a prompt that cannot be cancelled. Its text joins a fixed lead-in, three clickable titles
 * and a closing sentence in one SpannableStringBuilder. Each title carries a ClickableSpan that
 * opens CSMasterWebviewActivity with that title's URL, and LinkMovementMethod lets the spans take
 * taps. The one-argument constructor reads the three URLs from shared preferences, falling back to
 * the matching CSProtocolRequest constants. The four-argument constructor uses the URLs exactly as
 * passed.
 */
package com.cs.master.widget.agreementView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cs.master.utils.CSProtocolRequest;
import com.cs.master.utils.ResourceUtil;
import com.cs.master.utils.SharedPreferenceUtil;
import com.cs.master.widget.CSMasterWebviewActivity;

/**
 * The privacy agreement shown before the game starts: the user agreement, privacy policy and
 * children's rules as links (opened in CSMasterWebviewActivity), "agree" and "disagree". Agreeing
 * saves cs_is_game_argree and closes the dialog; disagreeing leaves the game. Without addresses
 * it uses those that CSProtocolRequest saved, or its defaults.
 */
public class CSGuideAgreeDialog extends Dialog {

    private final Context mContext;
    private final String userUrl;
    private final String privacyUrl;
    private final String childUrl;

    public CSGuideAgreeDialog(Context context) {
        this(context,
                savedUrl(context, "cs_user_agreement_url", CSProtocolRequest.KEY_USER_URL),
                savedUrl(context, "cs_user_privacy_url", CSProtocolRequest.KEY_PRIVATE_URL),
                savedUrl(context, "cs_child_protect_url", CSProtocolRequest.KEY_CHILD_URL));
    }

    public CSGuideAgreeDialog(Context context, String userUrl, String privacyUrl, String childUrl) {
        super(context);
        this.mContext = context;
        this.userUrl = userUrl;
        this.privacyUrl = privacyUrl;
        this.childUrl = childUrl;
    }

    /**
     * A missing entry reads as the default "" and falls back to def. Any non-empty stored text is
     * used as the URL.
     */
    private static String savedUrl(Context context, String key, String def) {
        String url = String.valueOf(SharedPreferenceUtil.getPreference(context, key, ""));
        return TextUtils.isEmpty(url) ? def : url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(mContext, "cs_master_guide_agree"));
        // Neither the back key nor an outside tap closes the prompt, so only the two buttons end
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView content = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_guide_content"));
        Button deny = (Button) findViewById(ResourceUtil.getId(mContext, "btn_guide_deny"));
        Button agree = (Button) findViewById(ResourceUtil.getId(mContext, "btn_guide_agree"));

        SpannableStringBuilder text = new SpannableStringBuilder("欢迎来到游戏！请您仔细阅读");
        appendLink(text, "《用户协议》", userUrl);
        text.append("、");
        appendLink(text, "《隐私政策》", privacyUrl);
        text.append("和");
        appendLink(text, "《儿童个人信息保护规则》", childUrl);
        text.append("，点击“同意”即表示您已阅读并同意上述条款。");
        content.setText(text);
        // Without LinkMovementMethod the text view would not pass taps to the ClickableSpans, and
        // the titles would not open.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is recorded as boolean true under this key before the dialog
                // closes.
                SharedPreferenceUtil.savePreference(mContext, "cs_is_game_argree", true);
                dismiss();
            }
        });
        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the dialog was given an activity, that activity finishes first. Then the
                // whole process is killed, so the game cannot go on without agreement.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    private void appendLink(SpannableStringBuilder text, String label, final String url) {
        // The span runs from the length before the append to the length after it. After the
        // 13-character lead-in, for example, the first 6-character title spans 13 to 19.
        int start = text.length();
        text.append(label);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the separators appended next to a title from joining its
        // link.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, CSMasterWebviewActivity.class);
                intent.putExtra("url", url);
                // A context that is not an activity has no task to start into, so starting the
                // page from it needs FLAG_ACTIVITY_NEW_TASK.
                if (!(mContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
