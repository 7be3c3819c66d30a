/*
 * A permission-explanation dialog with agree and deny buttons. onCreate sizes the window by
 * orientation and screen size and blocks outside-touch cancelling. The text comes from the app's
 * manifest meta-data key CS_Permission_Dialog_Content, or a built-in message when that is absent
 * or empty. Either button reports its choice to the callback and then dismisses. getMETADATA keeps
 * its lookups in a static map shared by all instances for the life of the process.
 */
package com.cs.master.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cs.master.utils.CSPermissionUtil;
import com.cs.master.widget.agreementView.CommonUtil;

import java.util.HashMap;

/**
 * 权限申请说明弹窗
 */
public class CSPermissionDialog extends BaseDialog {
    private static final String UPTAG = CSPermissionDialog.class.getSimpleName();
    private Context mContext;
    private Button btn_agree, btn_deny;
    private CSPermissionUtil.IAgreemPermissionCallback permissionCallback;
    /**
     * Lazily created and never cleared, so the first lookup of a key, even an empty result, is
     * what later calls return.
     */
    private static HashMap<String, Object> mdMap = null;
    private TextView mTvPermission;
    private float mWidthScale;
    private float mScale;

    public CSPermissionDialog(Context context, CSPermissionUtil.IAgreemPermissionCallback IAgreemPermissionCallback) {
        super(context, 1f);
        this.mContext = context;
        this.permissionCallback = IAgreemPermissionCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added; calling this
        // ahead of super.onCreate keeps it first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Window mWindow = getWindow();
        mWidthScale = 0.7f;
        mScale = 0.95f;

        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams mParams = mWindow.getAttributes();
        // 竖屏
        if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
            int screenWidth = CommonUtil.getScreenWidth(getContext());
            // 屏幕宽度大于720的高分辨率
            if (screenWidth >= 720) {
                mParams.width = CommonUtil.dip2px(getContext(), 420 * mScale);
                // 屏幕宽度在480-720之间的中分辨率，对尺寸进行适当缩放
            } else if (screenWidth >= 480) {
                mParams.width = CommonUtil.dip2px(getContext(),  380 * mScale);
                // 屏幕宽度小于480的低分辨率机，保留下最小尺寸
            } else {
                mParams.width = (CommonUtil.getWidthMetrics(getContext()) * 9) / 10;
            }
            mParams.height = (int)(mParams.width * 1.0666667f * mScale);
        } else {
            // 横屏
            int screenHeight = CommonUtil.getScreenHeight(getContext());
            // 屏幕高度大于720的高分辨率
            if (screenHeight >= 720) {
                mParams.height = CommonUtil.dip2px(getContext(), 420 * mScale);
                // 屏幕高度在480-720之间的中分辨率，对尺寸进行适当缩放
            } else if (screenHeight >= 480) {
                mParams.height = CommonUtil.dip2px(getContext(), 380 * mScale);
                // 屏幕高度小于480的低分辨率机，保留下最小尺寸
            } else {
                mParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);

            }
            mParams.width = (CommonUtil.getWidthMetrics(getContext()) * 8) / 16;
            if (mWidthScale != 0.0F) {
                mParams.width = (int)(CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
            }
        }

        mParams.gravity = Gravity.CENTER;
        mWindow.setAttributes(mParams);
        // Touching outside does not dismiss, so the dialog ends only through its buttons or other
        // dismiss calls.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        Log.e(UPTAG, "---findViewById--");
        // Views are looked up by resource name through BaseDialog's String overload.
        mTvPermission = (TextView) findViewById("tv_permission");
        btn_deny = (Button) findViewById("btn_deny");
        btn_agree = (Button) findViewById("btn_agree");

        // Up to three calls are made here; only the first can reach PackageManager, and the rest
        // are served from the cache.
        if (getMETADATA(mContext, "CS_Permission_Dialog_Content") != null && !getMETADATA(mContext, "CS_Permission_Dialog_Content").equals("")){
            mTvPermission.setText(getMETADATA(mContext, "CS_Permission_Dialog_Content"));
        } else{
            mTvPermission.setText("我们将申请存储权限、读取电话状态(手机号/设备 IMSI/IMEI 号）" +
                    "，读取手机设备标识等信息，目的是用于保证您的账号安全和存储游戏内容于本地，请您放心该权限不会监听、获取您的任何通话内容与信息。\n");
        }
    }

    @Override
    protected void processLogic() {
        Log.e(UPTAG, "---processLogic--");
    }

    @Override
    protected void setListener() {
        Log.e(UPTAG, "---setListener--");
        btn_deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; the dialog dismisses whether or not one was given.
                if (permissionCallback != null) {
                    permissionCallback.isAgreemPermission(false);
                }
                dismiss();
            }
        });

        btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissionCallback != null) {
                    permissionCallback.isAgreemPermission(true);
                }
                dismiss();
            }
        });
    }

    @Override
    protected void loadLayout() {
       Log.e(UPTAG, "---loadLayout--");
        setContentView("cs_permission_dialog");
    }

    @Override
    public void onClick(View v) {
        Log.e(UPTAG, "---onClick--");
    }

    /**
     * Returns the cached value when present. Otherwise it reads the app's meta-data and caches the
     * result. A missing package, absent meta-data or a missing key all give "" and store "", so
     * later calls also get "".
     */
    public static String getMETADATA(Context context, String Key) {
        String result = "";
        if (mdMap != null && mdMap.containsKey(Key)) {
            return (String)mdMap.get(Key);
        } else {
            if (mdMap == null) {
                mdMap = new HashMap<>();
            }

            ApplicationInfo appInfo = null;

            try {
                // NameNotFoundException is swallowed, leaving appInfo null, which the next check
                // treats like absent meta-data.
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            } catch (PackageManager.NameNotFoundException e) {
                ;
            }

            // 未配置meta-data时metaData为null
            if (appInfo == null || appInfo.metaData == null) {
                mdMap.put(Key, result);
                return result;
            } else {
                result = appInfo.metaData.getString(Key, "");
                mdMap.put(Key, result);
                return result;
            }
        }
    }
}
