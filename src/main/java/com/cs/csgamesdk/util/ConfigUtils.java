/*
 * Builds the ShanYanUIConfig for the one-key phone-login authorization dialog, in a portrait and a
 * landscape variant. Each builder inflates two custom layouts: a row of alternative login entries
 * and a logo bar with a customer-service icon. It wires their clicks to an OneKeyLoginCallBack,
 * sizes the dialog from the screen, and sets the number, button, privacy and slogan styling. The
 * login-entry clicks close the authorization page through OneKeyLoginManager before notifying the
 * callback; the service icon notifies it without closing anything. All layouts, ids, drawables and
 * dimensions are looked up by name through ResourceUtil.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class ConfigUtils {

    /**
     * Portrait config. sdkplatform prefixes the two agreement labels, and protocal and privacy are
     * their link targets. check is the checkbox's initial state, closeRegist hides the register
     * entry, and showWechat shows the WeChat entry.
     */
    public static ShanYanUIConfig getDialogUiConfig(Context context, String sdkplatform, String privacy, String protocal, boolean check,boolean closeRegist,boolean showWechat, OneKeyLoginCallBack callBack) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The loading view fills its parent and starts hidden. It is only passed to setLoadingView
        // below; the landscape config sets no loading view.
        RelativeLayout view_dialog = (RelativeLayout) inflater.inflate(getLayoutId(context, "shanyan_demo_dialog_layout"), null);
        RelativeLayout.LayoutParams mLayoutParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        view_dialog.setLayoutParams(mLayoutParams3);
        view_dialog.setVisibility(View.GONE);

        // 自定义第三方登录
        LayoutInflater inflater1 = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater1.inflate(getLayoutId(context, "shanyan_demo_other_login_item"), null);
        LinearLayout.LayoutParams layoutParamsOther = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are 30dp on each side and 180dp on top, converted to pixels with
        // ScreenUtil.dip2px so the row keeps its position across densities.
        layoutParamsOther.setMargins(ScreenUtil.dip2px(context,30),ScreenUtil.dip2px(context,180),ScreenUtil.dip2px(context,30),0);
        layout.setLayoutParams(layoutParamsOther);
        // Visibility and click handlers are set on the inflated row before the builder receives
        // it.
        otherLogin(context,layout,closeRegist,showWechat,callBack);

        // 自定义logo和客服按钮
        LayoutInflater inflater2 = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) inflater2.inflate(getLayoutId(context, "cs_include_logo"), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtil.dip2px(context,10),ScreenUtil.dip2px(context,10),ScreenUtil.dip2px(context,10),ScreenUtil.dip2px(context,10));
        linearLayout.setLayoutParams(layoutParams);
        logo(context,linearLayout,context,callBack);


        //自定义窗口背景
        Drawable authNavHidden = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_login_dialog_backgroud2"));
        //自定义登录按钮
        Drawable logBtnImgPath = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_btn_red"));
        Drawable uncheckedImgPath = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_cb_unchecked"));
        Drawable checkedImgPath = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_cb_checked"));

        // getDimension returns pixels for the current density, so the widths below are in pixels,
        // like screenWidth.
        float dp420 = context.getResources().getDimension(ConfigUtils.getDimenId(context, "dp_420"));
        float dp380 = context.getResources().getDimension(ConfigUtils.getDimenId(context, "dp_380"));
        int winWidth = 0;
        int  screenWidth = ScreenUtil.getScreenWidth(context);
        // The dialog width depends on the screen width in pixels. Screens of 720 and wider use 85%
        // of dp_420, screens of 480 to 719 use 85% of dp_380, and narrower screens use 90% of
        // their width. For example, a 400px screen gives 400*9/10 = 360.
        if (screenWidth>=720){
            winWidth = (int) (dp420 *0.85);
        }else if (screenWidth>=480){
            winWidth = (int) (dp380 *0.85);
        }else {
            winWidth = screenWidth*9/10;
        }
        // Height keeps a 324:267 width-to-height ratio, with integer truncation: a width of 360
        // gives 96120/324 = 296.
        int window_height = winWidth*267/324;

        // The offsets and sizes in this chain are plain numbers in the library's own units. Both
        // configs use the same values for the number field, login button and slogan.
        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                //弹窗设置
                .setDialogTheme(true, winWidth,window_height, 0, 0, false)
                //窗口背景
                .setAuthBGImgPath(authNavHidden)
                //弹窗透明度 0-1
                .setDialogDimAmount(0.6f)
                //导航栏
                .setAuthNavHidden(true)
                //logo区
                .setLogoHidden(true)
                //号码栏
                .setNumberColor(Color.BLACK)
                .setNumFieldOffsetY(73)
                .setNumberSize(19)
                .setNumberBold(true)
                //登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(128)
                .setLogBtnTextSize(13)
                .setLogBtnWidth(267)
                .setLogBtnHeight(37)
                //隐私栏设置内容
                .setAppPrivacyOne(sdkplatform+"用户协议",protocal)
                .setAppPrivacyTwo(sdkplatform+"隐私协议",privacy)
                .setAppPrivacyColor(0xff999999,0xffeb4f43)
                .setPrivacyOffsetBottomY(15)
                .setPrivacyTextSize(9)
                .setUncheckedImgPath(uncheckedImgPath)
                .setCheckedImgPath(checkedImgPath)
                 //隐私协议的勾选框
                .setcheckBoxOffsetXY(5,5)
                 .setCheckBoxMargin(0,0,0,0)
                .setCheckBoxWH(25,25)
                .setPrivacyOffsetX(12)
                .setCheckBoxHidden(false)
                .setPrivacyState(check)//勾选框初始状态
                //移动认证品牌样式
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(103)
                .setSloganTextSize(10)
                //loading
                .setLoadingView(view_dialog) //设置自定义loadingView
                .setRelativeCustomView(layout,false,30,15,30,5,null)
                .addCustomView(linearLayout,false,false,null)
                .build();
        return uiConfig;
    }
    /**
     * 横屏弹窗自定义视图
     */
    public static ShanYanUIConfig getLandscapeUi(Context context, String sdkplatform, String privacy, String protocal, boolean check,boolean closeRegist,boolean showWechat, OneKeyLoginCallBack callBack) {
        // 自定义第三方登录
        LayoutInflater inflater1 = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater1.inflate(getLayoutId(context,"shanyan_demo_other_login_item"), null);
        LinearLayout.LayoutParams layoutParamsOther = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        otherLogin(context,layout,closeRegist,showWechat,callBack);

        // 自定义logo和客服按钮
        LayoutInflater inflater2 = LayoutInflater.from(context);
        LinearLayout linearLayout = (LinearLayout) inflater2.inflate(getLayoutId(context, "cs_include_logo"), null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(ScreenUtil.dip2px(context,10),ScreenUtil.dip2px(context,10),ScreenUtil.dip2px(context,10),ScreenUtil.dip2px(context,10));
        linearLayout.setLayoutParams(layoutParams);
        logo(context,linearLayout,context,callBack);




        //自定义窗口背景
        Drawable authNavHidden = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_login_dialog_backgroud2"));
        //自定义登录按钮
        Drawable logBtnImgPath = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_btn_red"));
        Drawable uncheckedImgPath = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_cb_unchecked"));
        Drawable checkedImgPath = context.getResources().getDrawable(ConfigUtils.getDrawableId(context, "cs_cb_checked"));

        // 弹窗宽高
        int window_height = 0;
        int window_width = 0;
        // Height is 267/360 of the screen height, and the width restores the 324:267 ratio. For
        // example, a 1080px-high screen gives 1080*267/360 = 801 and 801*324/267 = 972.
        int screenHeight = ScreenUtil.getScreenHeight(context);
        window_height = screenHeight * 267/360;
        window_width = window_height *324/267;

        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                //弹窗设置
                .setDialogTheme(true, window_width,window_height, 0, 0, false)
                //窗口背景
                .setAuthBGImgPath(authNavHidden)
                //弹窗透明度 0-1
                .setDialogDimAmount(0.6f)
                //导航栏
                .setAuthNavHidden(true)
                //号码栏
                .setNumberColor(Color.BLACK)
                .setNumFieldOffsetY(73)
                .setNumberSize(19)
                .setNumberBold(true)
                //登录按钮
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(128)
                .setLogBtnTextSize(13)
                .setLogBtnWidth(267)
                .setLogBtnHeight(37)
                //logo区
                .setLogoHidden(true)
                //隐私栏设置内容
                .setAppPrivacyOne(sdkplatform + "用户协议", protocal)
                .setAppPrivacyTwo(sdkplatform + "隐私协议", privacy)
                .setAppPrivacyColor(0xff999999, 0xffeb4f43)
                .setPrivacyOffsetBottomY(15)
                .setPrivacyOffsetX(2)
                .setPrivacyTextSize(9)
                .setUncheckedImgPath(uncheckedImgPath)
                .setCheckedImgPath(checkedImgPath)
                //隐私协议的勾选框
                .setcheckBoxOffsetXY(10, 0)
                .setCheckBoxMargin(2, 0,0,5)
                .setCheckBoxWH(25, 25)
                .setCheckBoxHidden(false)
                .setPrivacyState(check)
                //移动认证品牌样式
                .setSloganTextColor(0xff999999)
                .setSloganOffsetY(103)
                .setSloganTextSize(10)
                .setRelativeCustomView(layout, false, 15, 15, 15,5,null)
                .addCustomView(linearLayout,false,false,null)
                .build();
        return uiConfig;
    }

    /**
     * The flags only toggle visibility of the WeChat and register entries; hidden entries keep
     * their handlers. Each of the four handlers closes the authorization page and then calls its
     * matching callback method. callBack is dereferenced only on click.
     */
    private static void otherLogin(final Context context,LinearLayout linearLayout, boolean closeRegist, boolean showWechat, final OneKeyLoginCallBack callBack){

        LinearLayout ll_login_mobile_other = linearLayout.findViewById(getId(context,"ll_login_mobile_other"));
        LinearLayout ll_login_account = linearLayout.findViewById(getId(context,"ll_login_account"));
        LinearLayout ll_login_register = linearLayout.findViewById(getId(context,"ll_login_register"));
        LinearLayout ll_login_wechat = linearLayout.findViewById(getId(context,"ll_wechat_login"));
        // showWechat true shows the WeChat entry, while closeRegist true hides the register entry;
        // the two flags work in opposite directions.
        ll_login_wechat.setVisibility(showWechat?View.VISIBLE:View.GONE);
        ll_login_register.setVisibility(closeRegist?View.GONE:View.VISIBLE);
        ll_login_mobile_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                callBack.onOtherClick();
            }
        });
        ll_login_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置授权页消失
                OneKeyLoginManager.getInstance().finishAuthActivity();
                callBack.onLoginClick();
            }
        });
        ll_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                callBack.onRegistClick();
            }
        });
        ll_login_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OneKeyLoginManager.getInstance().finishAuthActivity();
                callBack.onWechatClick();
            }
        });

    }
    /**
     * Only the service icon is wired. Unlike the login entries it calls onKefuClick without
     * finishing the authorization page, so the dialog stays open.
     */
    private static void logo(Context context,LinearLayout linearLayout,Context mContext, OneKeyLoginCallBack callBack){
        ImageView kefu  = linearLayout.findViewById(getId(context,"iv_login_kefu"));
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onKefuClick();
            }
        });

    }


    /**
     * Thin wrappers over ResourceUtil, so both builders can resolve resources by name without
     * compiled resource constants.
     */
    public static int getId(Context context, String idName) {
        return ResourceUtil.getId(context, idName);
    }

    public static int getLayoutId(Context context, String layoutName) {
        return ResourceUtil.getLayoutId(context, layoutName);
    }

    public static int getDrawableId(Context context, String drawableName) {
        return ResourceUtil.getDrawableId(context, drawableName);
    }
    public static int getDimenId(Context context, String name) {
        return ResourceUtil.getDimenId(context, name);
    }


}
