/*
 * Shows a customer-service dialog with three entries: dialing a hotline number stored in
 * preferences, opening CSServerActivity for online consultation after reporting an analytics
 * event, and opening the same activity for an account appeal. The activity's screen is chosen by
 * the "type" extra, either "kefu" or "shensu". Close cancels the dialog, while back dismisses it
 * and calls CSFloatViewManage.showFloatDialog.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CSServerActivity;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.util.UniqueIDUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.Map;

public class CSKefuDialog extends BaseFloatDialog {

    private ImageView cs_imageview_close;
    private RelativeLayout relativeLayout_titlebar_back;

    /**
     * The two CSServerActivity intents and CSFloatViewManage use this constructor context, while
     * the dialer and preferences use getContext().
     */
    private Context mContext;

    private RelativeLayout cs_relativeLayout_phone_kefu;
    private RelativeLayout cs_relativeLayout_zaixian_kefu;
    private RelativeLayout cs_relativeLayout_account_shensu;

    public CSKefuDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        cs_relativeLayout_phone_kefu = (RelativeLayout) findViewById("cs_relativeLayout_phone_kefu");
        cs_relativeLayout_zaixian_kefu = (RelativeLayout) findViewById("cs_relativeLayout_zaixian_kefu");
        cs_relativeLayout_account_shensu = (RelativeLayout) findViewById("cs_relativeLayout_account_shensu");
    }

    /**
     * Nothing is loaded when the dialog opens, so all work happens in the click handlers.
     */
    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // dismiss runs before showFloatDialog, so this dialog is closed when the float dialog is
        // requested.
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });

        cs_relativeLayout_phone_kefu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Nothing happens when no hotline number is stored. ACTION_DIAL only opens the
                    // dialer with the number filled in and places no call. Every exception is
                    // logged, including the one thrown when no app can handle the dial intent.
                    if (!TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(getContext(), "hotLine_phone_number", ""))) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The number is read again and prefixed with the tel: scheme. For a stored
                        // 4001234567 the URI becomes tel:4001234567.
                        Uri data = Uri.parse("tel:" + SharedPreferenceUtil
                                .getPreference(getContext(), "hotLine_phone_number", ""));
                        intent.setData(data);
                        getContext().startActivity(intent);
                    }
                } catch (Exception e) {
                    Log.w("CSKefuDialog", "Unable to open dialer for hotline", e);
                }
            }
        });

        cs_relativeLayout_zaixian_kefu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the device returns no IMEI, UniqueIDUtil.getUniqueId is called with the
                // context before the event is reported.
                String device_imei = DeviceManager.getInstance().getImei(getContext());
                if (TextUtils.isEmpty(device_imei)) {
                    UniqueIDUtil.getUniqueId(getContext());
                }
                // Account, referer and game id come from LanvoLorSDK static state. platform,
                // sdk_position, kefu_type and sdk_version are fixed strings sent with every
                // consult event.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("login_account", LanvoLorSDK.userName);
                map.put("referer", LanvoLorSDK.mGameParams.getReferer());
                map.put("platform", "3");
                map.put("sdk_position", "2");
                map.put("kefu_type", "1");
                map.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                map.put("sdk_version", "3.0.0");
                // The event, id 1002 named kefu_consult, is reported before the activity starts,
                // so every tap is counted even if the launch fails.
                ReportCenterManager.getInstance().reportEvent(new EventItem(1002, "kefu_consult", 0, "", "", true), map);
                Intent intent = new Intent(mContext, CSServerActivity.class);
                intent.putExtra("type", "kefu");
                mContext.startActivity(intent);
            }
        });

        cs_relativeLayout_account_shensu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same activity as online consultation, but with type "shensu" and
                // without reporting any event.
                Intent intent = new Intent(mContext, CSServerActivity.class);
                intent.putExtra("type", "shensu");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_kefu_dialog");
    }

}
