/*
 * Shows a VIP customer service card whose content comes from the server. processLogic posts the
 * stored user name, zone id and token, together with DevicesUtil's public data, to the VIP config
 * endpoint. A reply with code 1 sets the picture, the title and a link kept in url. Tapping the
 * picture opens that link in CSWebViewActivity, and the back bar returns to the float dialog.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.VIPKefuResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.http.utils.NetWorkUtil;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CSWebViewActivity;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class CSVIPKefuDialog extends BaseFloatDialog {

    private ImageView cs_imageview_close, iv_vip_kefu;
    private RelativeLayout relativeLayout_titlebar_back;
    private TextView tvTitle;
    private Context mContext;
    /**
     * Stays null until a reply with code 1 arrives, so taps on the picture do nothing before then.
     */
    private String url;

    public CSVIPKefuDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        iv_vip_kefu = (ImageView) findViewById("iv_vip_kefu");
        tvTitle = (TextView) findViewById("cs_top_title_name");
    }

    @Override
    protected void processLogic() {
        Map<String,Object> params = new HashMap<String, Object>();
        // These values come from preferences, not from LanvoLorSDK fields, and default to empty
        // strings.
        params.put("username",SharedPreferenceUtil.getPreference(getContext(), "userName",""));
        params.put("sid",SharedPreferenceUtil.getPreference(getContext(), "cs_zone_id",""));
        params.put("access_token",SharedPreferenceUtil.getPreference(getContext(),"jwt_token",""));
        // putAll runs last, so any public-data key with the same name replaces the values put
        // above.
        params.putAll(DevicesUtil.getpublicData(getContext()));

        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
                "/kefu/getVipConfig",
                params,
                null,
                false,
                new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(final String result) {
                        try {
                            VIPKefuResponse my_phoneResponse = JSON.parseObject(result, VIPKefuResponse.class);
                            // Picture, link and title are all set together, and only when code is
                            // 1; other codes leave the dialog unchanged.
                            if(1 == my_phoneResponse.getCode()){

                                Glide.with(getContext()).load(my_phoneResponse.getData().getImage()).into(iv_vip_kefu);
                                url = my_phoneResponse.getData().getContent();
                                tvTitle.setText(my_phoneResponse.getData().getName());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // The network tip needs an Activity, so it appears only when the SDK
                        // context is one; otherwise a cancelled request is ignored.
                        if (LanvoLorSDK.mContext != null && LanvoLorSDK.mContext instanceof Activity) {
                            NetWorkUtil.checkNetworkTip((Activity) LanvoLorSDK.mContext);
                        }
                    }
                });


    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CSVIPKefuDialog.this.cancel();
            }
        });
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss first, then reopen the float dialog, so the two do not overlap.
                CSVIPKefuDialog.this.dismiss();
                CSFloatViewManage.showFloatDialog(mContext);
            }
        });

        iv_vip_kefu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isEmpty is true for both null and "", so no activity starts until a link has
                // been received.
                if(!TextUtils.isEmpty(url)){
                    Intent intent=new Intent(getContext(), CSWebViewActivity.class);
                    intent.putExtra("url",url);
                    // The intent is started from mContext, the context the dialog was built with.
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_vip_kefu_dialog");
    }

}
