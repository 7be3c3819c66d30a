/*
 * A full-screen Activity with no title bar that shows a pre-login notice passed in the noticeJson
 * extra. onCreate inflates the layout, binds the annotated views and hides the text style. It then
 * sizes the image area and the window for the current orientation. initViews reads message,
 * buttonAction, buttonLink and autoCloseSecond from the JSON and reports a popup event. The OK
 * button reports a click and, for a "link" action, opens buttonLink in the system browser with the
 * game id and user name appended. Both the OK button and the close icon finish the Activity and
 * call each close listener that is set.
 */
package com.cs.csgamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.ButtonTimer;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.ScreenUtil;
import com.cs.csgamesdk.util.annotations.ActvityKnife;
import com.cs.csgamesdk.util.annotations.Click;
import com.cs.csgamesdk.util.annotations.Content;
import com.cs.csgamesdk.util.annotations.ViewField;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Content(value = "cs_dialog_bulletin")
public class NoticeDialog2  extends Activity {

    @ViewField("rl_style_of_image")
    private RelativeLayout rl_style_of_image;
    @ViewField("iv_close")
    private ImageView iv_close;
    @ViewField("iv_launch")
    private ImageView iv_launch;
    @ViewField("rl_root")
    private LinearLayout rl_root;
    @ViewField("rl_style_of_txt")
    private RelativeLayout rl_style_of_txt;
    @ViewField("iv_close2")
    private ImageView iv_close2;
    @ViewField("tv_content")
    private TextView tv_content;
    @ViewField("bt_ok")
    private Button bt_ok;

    /**
     * The application context is used for inflating and for resource and screen lookups; the
     * browser is started from the Activity itself.
     */
    private Context mContext;
    private String noticeJson;
    private String notiCont;
    private String buttonAction;
    private String buttonLink;
    private String autoCloseSecond;
    private ButtonTimer timer;
    private LoginDialog.OnWindowCloseListener windowCloseListener;
    private LoginOfMobileDialog.OnWindowCloseListener windowCloseListener1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so the window features and
        // flags are applied before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();

        noticeJson = getIntent().getStringExtra("noticeJson");

        // The layout is resolved by name at runtime through ResourceUtil.
        View mContentView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "cs_dialog_bulletin"), null);
        setContentView(mContentView);
        // The annotated fields are read from this point on, so this call comes after
        // setContentView.
        ActvityKnife.inject(this);
        rl_style_of_txt.setVisibility(View.GONE);//文本公告
        Log.e("dddd", "rl_style_of_image height:" + rl_style_of_image.getLayoutParams().height + " , width:" + rl_style_of_image.getLayoutParams().width);
        Log.e("dddd", "ScreenUtil height:" + ScreenUtil.getScreenHeight(mContext.getApplicationContext()) + " , width:" + ScreenUtil.getScreenWidth(mContext.getApplicationContext()));
        // When the image style is visible, the root is stretched to the full screen width and
        // height.
        if(rl_style_of_image.getVisibility() == View.VISIBLE){//图片公告
            rl_root.getLayoutParams().height = ScreenUtil.getScreenHeight(mContext.getApplicationContext());
            rl_root.getLayoutParams().width = ScreenUtil.getScreenWidth(mContext.getApplicationContext());
            rl_root.requestLayout();
        }
        int launch_width = iv_launch.getLayoutParams().width;
        // The height follows a 16:9 ratio of the layout width; for example, a width of 640 gives
        // 360.
        int launch_height = (int) (launch_width * 9.0f / 16.0f);
        iv_launch.getLayoutParams().height = launch_height;
        iv_launch.requestLayout();
        iv_launch.setScaleType(ImageView.ScaleType.CENTER_CROP);//自定义裁剪图片显示的部分

        // rl_style_of_txt was hidden above, so this window setup runs on every create.
        if(rl_style_of_txt.getVisibility() == View.GONE) {
            Window window = getWindow();

            // The animation style is looked up by name in the app's package; getIdentifier returns
            // 0 when no such style exists.
            int style = getApplicationContext().getResources().getIdentifier("dialogAnimation", "style", getApplicationContext().getPackageName());
            window.setWindowAnimations(style);

            window.setBackgroundDrawableResource(android.R.color.transparent); //设置窗口背景色 透明
            android.view.WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值

            //横竖屏处理
            int orientation = CommonUtil.getScreenDirection(mContext);
            float defaultWidth = mContext.getResources().getDimension(ResourceUtil.getDimenId(mContext, "dp_420"));
            float defaultHeight = mContext.getResources().getDimension(ResourceUtil.getDimenId(mContext, "dp_380"));

            // In portrait, the width is chosen from the screen width and the height is the width
            // times 0.82. For example, if dp_420 resolves to 840 px on a 1080-wide screen, the
            // width is 714 and the height 585.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // portrait
                int screenWidth = CommonUtil.getScreenWidth(mContext);
                Log.e("dddd", "screenWidth:" + screenWidth);
                if (screenWidth >= 720) {
                    p.width = (int) (defaultWidth * .85D);
                } else if (screenWidth >= 480) {
                    p.width = (int) (defaultHeight * 0.85D);
                } else {
                    // Below 480 the width falls back to nine tenths of the display width; for
                    // example, 460 gives 414.
                    p.width = CommonUtil.getWidthMetrics(mContext) * 9 / 10;
                }

                p.height = (int) ((double) p.width * 0.82D);
            } else {
                // landscape
                int screenHeight = CommonUtil.getScreenHeight(mContext);
                // In landscape, the height is chosen first and the width is the height divided by
                // 0.82. For example, with dp_420 at 840 px and a 720-high screen, the height is
                // 630 and the width 768.
                if (screenHeight >= 720) {
                    p.height = (int) (defaultWidth * 0.75D);
                } else if (screenHeight >= 480) {
                    p.height = (int) (defaultHeight * 0.75D);
                } else {
                    // Below 480 the height is 267/360 of the display height; for example, 400
                    // gives 296 after integer division.
                    p.height = CommonUtil.getHeightMetrics(mContext) * 267 / 360;
                }
                p.width = (int) ((double) p.height / 0.82D);
            }
            //横竖屏处理结束

            //去掉窗口的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Touches outside the window do not finish the Activity.
            setFinishOnTouchOutside(false);
            p.gravity = Gravity.CENTER;
            window.setAttributes(p); //设置生效
        }
        initViews();
    }

    protected void initViews(){

        try{
            // getString throws on a missing key, so every field after the first missing one stays
            // null and the catch only logs the error.
            JSONObject data = new JSONObject(noticeJson);
            notiCont = data.getString("message");
            buttonAction = data.getString("buttonAction");
            buttonLink = data.getString("buttonLink");
            autoCloseSecond = data.getString("autoCloseSecond");
        }catch(Exception e){
            e.printStackTrace();
        }

            // When there is no message, the layout's default text is left as it is.
            if(!TextUtils.isEmpty(notiCont)){
                tv_content.setText(notiCont);
            }

        /* 公告游戏前上报事件 */
        Map<String,Object> ext = new HashMap<>();
        // before_login_ann_popup is reported on each create, with the link as popup_name and the
        // message as the content.
        ext.put("popup_name", buttonLink);
        ext.put("announcement_id", "");
        ReportCenterManager.getInstance().reportEvent(new EventItem(416, "before_login_ann_popup", 0, "", notiCont, true), ext);
    }

    /**
     * 打开系统浏览器
     * @param mContext
     * @param url
     */
    private void openSystemBrowser(Context mContext,String url){
        // Hands the link to whichever app handles ACTION_VIEW for it; because it is started from
        // this Activity, no new-task flag is needed.
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        mContext.startActivity(it);
    }

    /**
     * 确定或知道了按钮
     * @param view
     */
    @Click(value = { "bt_ok"})
    private void determine(View view){
/* 公告游戏前上报事件 */
        Map<String,Object> ext = new HashMap<>();
        // Unlike the popup event and the close event, this click event uses the message as
        // popup_name.
        ext.put("popup_name", notiCont);
        ext.put("announcement_id", "");
        ext.put("operate", "知道了");
        ReportCenterManager.getInstance().reportEvent(new EventItem(417, "before_login_ann_click", 1, "", notiCont, true), ext);
        // Only the link action opens a page; every other action just closes. The game id and user
        // name are joined with ? or &: /notice becomes /notice?game_id=G&username=U, while
        // /notice?a=1 gains &game_id=G&username=U.
        if("link".equals(buttonAction) && !TextUtils.isEmpty(buttonLink)){
            if(!TextUtils.isEmpty(buttonLink)){
                if(!buttonLink.contains("?")){
                    buttonLink += "?" + "game_id=" + LanvoLorSDK.mGameParams.getGameId() + "&username=" + LanvoLorSDK.userName;
                }else{
                    buttonLink += "&" + "game_id=" + LanvoLorSDK.mGameParams.getGameId() + "&username=" + LanvoLorSDK.userName;
                }
            }
            // The browser is started first; then this Activity finishes and each close listener
            // that is set is notified.
            openSystemBrowser(NoticeDialog2.this, buttonLink);
            finish();
            if (windowCloseListener != null) {
                windowCloseListener.onWindowClose();
            }
            if (windowCloseListener1 != null) {
                windowCloseListener1.onWindowClose();
            }
        }else{
            finish();
            if (windowCloseListener != null) {
                windowCloseListener.onWindowClose();
            }
            if (windowCloseListener1 != null) {
                windowCloseListener1.onWindowClose();
            }
        }
    }


    /**
     * 关闭按钮按钮
     * @param view
     */
    @Click(value = { "iv_close"})
    private void close(View view){
/* 公告游戏前上报事件 */
        Map<String,Object> ext = new HashMap<>();
        ext.put("popup_name", buttonLink);
        ext.put("announcement_id", "");
        ext.put("operate", "关闭");
        // Close reports the same event id as the OK button, with operate set to close and empty
        // content.
        ReportCenterManager.getInstance().reportEvent(new EventItem(417, "before_login_ann_click", 0, "", "", true), ext);
        // On this path the listeners are notified before finish, the reverse of the OK path.
        if (windowCloseListener != null) {
            windowCloseListener.onWindowClose();
        }
        if (windowCloseListener1 != null) {
            windowCloseListener1.onWindowClose();
        }
        finish();
    }

}
