/*
 * Shows an announcement dialog built from a JSON string, in either a text style or an image style,
 * and reports its showing and closing to ReportCenterManager. initData parses the JSON into
 * fields. findViewById, processLogic and setListener then read those fields to pick the style,
 * size the image, start the button countdown and wire the clicks. Every close path dismisses first
 * and then notifies whichever close listener is set. When buttonAction is "link", the confirm
 * button or the image adds the game id, username and stored token to buttonLink and opens it in
 * the browser.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.ButtonTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.OnSingleClickListener;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.bumptech.glide.Glide;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSBulletinDialog extends BaseDialog {
    private static final String TAG = CSBulletinDialog.class.getSimpleName();
    private Button bt_ok;
    private ImageView iv_close;
    private ImageView iv_close2;
    private ImageView iv_close3;
    private LoginDialog.OnWindowCloseListener windowCloseListener;
    private LoginOfMobileDialog.OnWindowCloseListener windowCloseListener1;
    /**
     * Filled by initData from the JSON keys message, buttonAction, buttonLink and autoCloseSecond;
     * optString gives "" for a missing key, and they stay null if the JSON fails to parse.
     */
    private String notiCont, buttonAction, buttonLink, autoCloseSecond;
    private ButtonTimer timer;//倒计时
    private TextView tv_content;
    private String noticePicLink;
    private ImageView iv_launch;
    private LinearLayout rl_root;
    private RelativeLayout rl_style_of_txt;
    private RelativeLayout rl_style_of_image;
    /**
     * Stage passed by the caller: 1 selects the before-login report events, and any other value
     * selects the after-login ones.
     */
    private int curPosi = 2;
    private int noticeType = 0; // 0: 文本公告  1：图片公告

    @Override
    public void onClick(View v) {

    }

    /**
     * noticePicLink is set to "" before parsing, so the image branch sees an empty string rather
     * than null when the JSON has no picture.
     */
    public CSBulletinDialog(Context context, String data, int curStage, boolean trim, LoginDialog.OnWindowCloseListener onWindowCloseListener) {
        super(context, trim, 0.9f);
        noticePicLink = "";
        initData(data, curStage, onWindowCloseListener);
    }

    private void initData(String data, int curStage,
                          LoginDialog.OnWindowCloseListener onWindowCloseListener) {
        this.windowCloseListener = onWindowCloseListener;
        // With cancel disabled, back and outside taps do not close the dialog, so only the close
        // icons, the button and the image dismiss it.
        setCancelable(false);
        curPosi = curStage;
        try {
            JSONObject result = new JSONObject(data);
            // A missing noticeType, or a parse failure, leaves 0, which selects the text style in
            // findViewById.
            noticeType = result.optInt("noticeType", 0);
            notiCont = result.optString("message");
            buttonAction = result.optString("buttonAction");
            buttonLink = result.optString("buttonLink");
            autoCloseSecond = result.optString("autoCloseSecond");

            // The current value is kept unless the key is present and non-empty, so an empty
            // noticePicLink in the JSON still leaves "".
            if (result.has("noticePicLink") && !TextUtils.isEmpty(result.optString("noticePicLink"))) {
                noticePicLink = result.optString("noticePicLink");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the stage when the dialog appears: curPosi 2 logs the after-login text, and any
        // other value logs the before-login text.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Log.e("TAG", curPosi == 2 ? "登录后公告展示了" : "登录前公告展示了");

            }
        });
    }

    @Override
    protected void findViewById() {
        Log.e(TAG, "==========findViewById=============");
        tv_content = (TextView) findViewById("tv_content");
        bt_ok = (Button) findViewById("bt_ok");
        rl_root = (LinearLayout) findViewById("rl_root");
        rl_style_of_txt = (RelativeLayout) findViewById("rl_style_of_txt");
        rl_style_of_image = (RelativeLayout) findViewById("rl_style_of_image");
        iv_close = (ImageView) findViewById("iv_close");
        iv_close2 = (ImageView) findViewById("iv_close2");
        iv_close3 = (ImageView) findViewById("iv_close3");

        iv_launch = (ImageView) findViewById("iv_launch");
        // Only this close icon reports a click event, with operate "关闭" and a click flag of 0;
        // iv_close2 and iv_close3 close without reporting.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("popup_name", buttonLink);
                params.put("announcement_id", "");
                params.put("operate", "关闭");
                if (curPosi == 1) {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(417, "before_login_ann_click", 0, "", "", true), params);

                } else {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(419, "after_login_ann_click", 0, "", "", true), params);

                }

                // The dialog is dismissed before the listeners run, so a listener that opens the
                // next window does not open it under this one.
                dismiss();
                if (windowCloseListener != null) {
                    windowCloseListener.onWindowClose();
                }
                if (windowCloseListener1 != null) {
                    windowCloseListener1.onWindowClose();
                }
            }
        });

        iv_close2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (windowCloseListener != null) {
                    windowCloseListener.onWindowClose();
                }
                if (windowCloseListener1 != null) {
                    windowCloseListener1.onWindowClose();
                }
            }
        });

        iv_close3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (windowCloseListener != null) {
                    windowCloseListener.onWindowClose();
                }
                if (windowCloseListener1 != null) {
                    windowCloseListener1.onWindowClose();
                }
            }
        });
        // Type 1 hides the text layout and clears the root background, so only the picture and its
        // close icon show.
        if (noticeType == 1) {
            rl_style_of_image.setVisibility(View.VISIBLE);
            rl_style_of_txt.setVisibility(View.GONE);
            rl_root.setBackgroundColor(Color.TRANSPARENT);
            // With no picture link, the image view keeps its layout size, no load is started and
            // no close icon visibility is changed.
            if (!TextUtils.isEmpty(noticePicLink)) {
                int width_dp = CommonUtil.getScreenWidth(LanvoLorSDK.mContext);
                int height_dp = CommonUtil.getScreenHeight(LanvoLorSDK.mContext);
                int screent_width_px = CommonUtil.getWidthMetrics(LanvoLorSDK.mContext);
                int screent_height_px = CommonUtil.getHeightMetrics(LanvoLorSDK.mContext);
                Log.e(TAG, "origint  screent_width_px:" + screent_width_px + ", screent_height_px：" + screent_height_px + ", width_dp：" + width_dp + ", height_dp：" + height_dp);
                ViewGroup.LayoutParams layoutParams = iv_launch.getLayoutParams();
                // Direction 1 picks iv_close2 and sizes the image from the screen height; any
                // other value picks iv_close3 and sizes it from the width.
                if (CommonUtil.getScreenDirection(LanvoLorSDK.mContext) == 1) {
                    iv_close2.setVisibility(View.VISIBLE);
                    iv_close3.setVisibility(View.GONE);
                    // The image is 73% of the screen height at a 9:16 ratio, e.g. 2400 px gives a
                    // height of 1752 and a width of (int)(1752*9/16.0) = 985.
                    layoutParams.height = (int) (screent_height_px * 0.73f);
                    layoutParams.width = (int) ((screent_height_px * 0.73f) * 9 / 16.0f);
                } else {
                    iv_close2.setVisibility(View.GONE);
                    iv_close3.setVisibility(View.VISIBLE);
                    // The image is 70% of the screen width at a 16:9 ratio, e.g. 2400 px gives a
                    // width of 1680 and a height of 1680*9/16.0 = 945.
                    layoutParams.width = (int) (screent_width_px * 0.7f);
                    layoutParams.height = (int) ((screent_width_px * 0.7f) * 9 / 16.0f);
                }
                // The changed LayoutParams object is only applied once a layout pass is requested.
                iv_launch.requestLayout();

                Log.e(TAG, "origint  iv_launch width:" + layoutParams.width + " , iv_launch height:" + layoutParams.height);
                // Glide loads the picture into the view sized above.
                Glide.with(getContext()).load(noticePicLink).into(iv_launch);
            }


        } else {
            rl_style_of_image.setVisibility(View.GONE);
            rl_style_of_txt.setVisibility(View.VISIBLE);
        }

        // The popup event is reported when the views are bound, not in the OnShowListener; 416 is
        // used for stage 1 and 418 otherwise.
        Map<String, Object> map = new HashMap<>();
        map.put("popup_name", buttonLink);
        map.put("announcement_id", "");
        if (curPosi == 1) {
            ReportCenterManager.getInstance().reportEvent(new EventItem(416, "before_login_ann_popup", 0, "", notiCont, true), map);

        } else {
            ReportCenterManager.getInstance().reportEvent(new EventItem(418, "after_login_ann_popup", 0, "", notiCont, true), map);
        }
    }


    @Override
    protected void processLogic() {
        // The countdown defaults to 5 seconds and is replaced only by a parseable autoCloseSecond,
        // e.g. " 10 " trims to 10 and gives 10000 ms with 1000 ms ticks, while "abc" keeps 5.
        int timer_second = 5;
        if (!TextUtils.isEmpty(autoCloseSecond)) {
            try {
                timer_second = Integer.parseInt(autoCloseSecond.trim());
            } catch (NumberFormatException e) {
                Log.e(TAG, "invalid autoCloseSecond: " + autoCloseSecond);
            }
        }
        // The null check creates and starts the timer only once, so a second call to processLogic
        // does not restart the countdown.
        if (timer == null) {
            timer = new ButtonTimer(timer_second * 1000, 1000L, bt_ok);
            timer.start();
        }
        // With an empty message, tv_content keeps the text from the layout.
        if (!TextUtils.isEmpty(notiCont)) {
            tv_content.setText(notiCont);
        }

    }

    @Override
    protected void setListener() {
        // The button reports with operate "知道了" and a click flag of 1; unlike iv_close, it sends
        // notiCont as popup_name.
        bt_ok.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("popup_name", notiCont);
                params.put("announcement_id", "");
                params.put("operate", "知道了");
                if (curPosi == 1) {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(417, "before_login_ann_click", 1, "", notiCont, true), params);

                } else {
                    ReportCenterManager.getInstance().reportEvent(new EventItem(419, "after_login_ann_click", 1, "", notiCont, true), params);

                }

                // Only the exact action "link" with a non-empty link opens the browser; every
                // other case just closes.
                if ("link".equals(buttonAction) && !TextUtils.isEmpty(buttonLink)) {
                    if (!TextUtils.isEmpty(buttonLink)) {
                        String access_token = SharedPreferenceUtil.getPreference(getContext(), "jwt_token", "").toString();
                        // The separator depends on an existing query, e.g. "/notice" becomes
                        // "/notice?gid=…" and "/notice?a=1" becomes "/notice?a=1&gid=…"; the
                        // username and token are percent-encoded with Uri.encode.
                        if (!buttonLink.contains("?")) {
                            buttonLink = buttonLink + "?gid=" + LanvoLorSDK.mGameParams.getGameId() + "&username=" + Uri.encode(LanvoLorSDK.userName) + "&access_token=" + Uri.encode(access_token);
                        } else {
                            buttonLink = buttonLink + "&gid=" + LanvoLorSDK.mGameParams.getGameId() + "&username=" + Uri.encode(LanvoLorSDK.userName) + "&access_token=" + Uri.encode(access_token);
                        }
                    }
                    // The dialog is dismissed before the browser is opened, and the close
                    // listeners run after that.
                    dismiss();
                    openSystemBrowser(getContext(), buttonLink);
                    if (windowCloseListener != null) {
                        windowCloseListener.onWindowClose();
                    }
                    if (windowCloseListener1 != null) {
                        windowCloseListener1.onWindowClose();
                    }
                } else {
                    dismiss();
                    if (windowCloseListener != null) {
                        windowCloseListener.onWindowClose();
                    }
                    if (windowCloseListener1 != null) {
                        windowCloseListener1.onWindowClose();
                    }
                }
            }
        });

        // The image tap follows the same link-or-close path as the button but reports no click
        // event.
        iv_launch.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if ("link".equals(buttonAction) && !TextUtils.isEmpty(buttonLink)) {
                    if (!TextUtils.isEmpty(buttonLink)) {
                        String access_token = SharedPreferenceUtil.getPreference(getContext(), "jwt_token", "").toString();
                        if (!buttonLink.contains("?")) {
                            buttonLink = buttonLink + "?gid=" + LanvoLorSDK.mGameParams.getGameId() + "&username=" + Uri.encode(LanvoLorSDK.userName) + "&access_token=" + Uri.encode(access_token);
                        } else {
                            buttonLink = buttonLink + "&gid=" + LanvoLorSDK.mGameParams.getGameId() + "&username=" + Uri.encode(LanvoLorSDK.userName) + "&access_token=" + Uri.encode(access_token);
                        }
                    }
                    dismiss();
                    openSystemBrowser(getContext(), buttonLink);
                    if (windowCloseListener != null) {
                        windowCloseListener.onWindowClose();
                    }
                    if (windowCloseListener1 != null) {
                        windowCloseListener1.onWindowClose();
                    }
                } else {
                    dismiss();
                    if (windowCloseListener != null) {
                        windowCloseListener.onWindowClose();
                    }
                    if (windowCloseListener1 != null) {
                        windowCloseListener1.onWindowClose();
                    }
                }
            }
        });
    }

    /**
     * 打开系统浏览器访问指定超链接
     */
    private void openSystemBrowser(Context mContext, String url) {
        // Uri.parse does not validate the string, and startActivity throws
        // ActivityNotFoundException if no installed app can view the URI.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(intent);
    }

    @Override
    protected void loadLayout() {
        // The layout is looked up by name, so the id strings used in findViewById must exist in
        // cs_dialog_bulletin.
        setContentView("cs_dialog_bulletin");
    }

}
