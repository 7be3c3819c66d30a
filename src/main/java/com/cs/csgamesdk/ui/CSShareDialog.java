/*
 * Shows a share dialog whose WeChat and QQ buttons send a share text fetched from the server.
 * processLogic posts to the item-config endpoint and stores the returned text in shareText, which
 * the click handlers read later. Unless the dialog was opened from the float menu, a share tap
 * also claims the gift mGiftId and copies its gift number to the clipboard. The back bar dismisses
 * and reopens the screen named by mFromTag, while the close icon only cancels.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.http.response.GetGiftResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ShareUtils;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CSShareDialog extends BaseFloatDialog {

    private ImageView cs_imageview_close, iv_wechat, iv_qq;
    private RelativeLayout relativeLayout_titlebar_back;
    private Context mContext;
    /**
     * Sent as gift_id when a share tap claims the gift; not used when mFromTag is "from_float".
     */
    private String mGiftId;
    /**
     * Compared with "from_float" and "from_gift" through equals called on this field, so it must
     * be non-null before any back or share tap.
     */
    private String mFromTag;
    /**
     * Starts empty, so a share tap made before the config reply arrives, or after a failed or
     * cancelled request, shares an empty string.
     */
    private String shareText = "";
    public CSShareDialog(Context context, String gift_id, String from_tag) {
        super(context);
        this.mContext = context;
        this.mGiftId = gift_id;
        this.mFromTag = from_tag;
    }

    @Override
    protected void findViewById() {
        cs_imageview_close = (ImageView) findViewById("cs_imageview_close");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        iv_wechat = (ImageView) findViewById("iv_wechat");
        iv_qq = (ImageView) findViewById("iv_qq");
    }

    @Override
    protected void processLogic() {
        // The config request carries only the game id and the fixed type "share".
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
        params.put("config_type","share");

        // The reply comes back later through the callback, so shareText is filled in only after
        // the request completes.
        LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
                "/v2/sdk/itemConfig",
                params,
                null,
                false,
                new CSMasterHttpCallBack() {

                    @Override
                    public void onResponse(final String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // shareText is replaced only when code is 1, a data object exists and
                            // its share field is non-empty; any other reply leaves the earlier
                            // value.
                            if(1 == jsonObject.optInt("code") &&
                                    null != jsonObject.optJSONObject("data") &&
                                    !TextUtils.isEmpty(jsonObject.optJSONObject("data").optString("share"))){
                                shareText = jsonObject.optJSONObject("data").optString("share");
                            }
                        } catch (Exception e) {
                            // A body that is not JSON is only logged, and shareText keeps its
                            // value.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void setListener() {
        cs_imageview_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Close only cancels; unlike back, it does not reopen another screen.
                CSShareDialog.this.cancel();
            }
        });
        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CSShareDialog.this.dismiss();
                // A tag other than "from_float" or "from_gift" just dismisses, with nothing
                // reopened.
                if (mFromTag.equals("from_float")){
                    CSFloatViewManage.showFloatDialog(mContext);
                }else if (mFromTag.equals("from_gift")){
                    CSGiftListDialog cs_myGift = new CSGiftListDialog(mContext);
                    cs_myGift.show();
                }
            }
        });

        iv_wechat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share is sent before the gift claim and does not depend on whether that
                // claim succeeds.
                ShareUtils.shareText(getContext(),"WX",shareText);

                // Shares started from the float menu have no gift to claim, so the handler stops
                // after sharing.
                if (mFromTag.equals("from_float")){
                    return;
                }

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                params.put("username", LanvoLorSDK.userName);
                params.put("gift_id",mGiftId);
                // The token is read from preferences at tap time, with an empty default if none is
                // stored.
                params.put("access_token", SharedPreferenceUtil.getPreference(getContext(),"jwt_token",""));

                LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
                        "/v2/sdk/gift/get",
                        params,
                        null,
                        false,
                        new CSMasterHttpCallBack() {

                            @Override
                            public void onResponse(final String result) {
                                try {
                                    GetGiftResponse getGiftResponse = JSON.parseObject(result, GetGiftResponse.class);
                                    // The gift number is copied only when code is 1; a missing
                                    // data object throws inside the try and is only logged.
                                    if(1 == getGiftResponse.getCode()){
                                        DevicesUtil.copyTextToClipboard(getContext(),getGiftResponse.getData().getGift_number());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

            }
        });


        iv_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same flow as the WeChat button, with the channel "QQ" and an identical gift
                // claim.
                ShareUtils.shareText(getContext(),"QQ",shareText);

                if (mFromTag.equals("from_float")){
                    return;
                }

                Map<String,Object> params = new HashMap<String, Object>();
                params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                params.put("username", LanvoLorSDK.userName);
                params.put("gift_id",mGiftId);
                params.put("access_token", SharedPreferenceUtil.getPreference(getContext(),"jwt_token",""));

                LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(),
                        "/v2/sdk/gift/get",
                        params,
                        null,
                        false,
                        new CSMasterHttpCallBack() {

                            @Override
                            public void onResponse(final String result) {
                                try {
                                    GetGiftResponse getGiftResponse = JSON.parseObject(result, GetGiftResponse.class);

                                    if(1 == getGiftResponse.getCode()){
                                        DevicesUtil.copyTextToClipboard(getContext(),getGiftResponse.getData().getGift_number());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

            }
        });
    }

    @Override
    protected void loadLayout() {
        // The layout is looked up by its resource name, not by an R constant.
        setContentView("cs_share_dialog");
    }

}
