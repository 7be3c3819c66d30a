/*
 * Shows the gifts available to the current user, one row each, and runs the claim action that fits
 * each gift's type. getView fills each row from a Gift: name, content, an optional number with its
 * end date, and a claim button that is grayed out when status is 1. For "normal", "phone" and
 * "realname" gifts, a click posts to /v2/sdk/gift/get. On success it copies the returned code and
 * then posts to /v2/sdk/gift/list, refilling the list that ArrayAdapter also holds, so the rows
 * redraw from server data. The other types open a WechatGiftDialog, launch the group-join intent
 * in qqGroup, or open a CSShareDialog, closing the host dialog first in some cases.
 */
package com.cs.csgamesdk.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.cs.csgamesdk.entity.Gift;
import com.cs.csgamesdk.http.response.GetGiftResponse;
import com.cs.csgamesdk.http.response.GiftListResponse;
import com.cs.csgamesdk.http.utils.LanvoLorSDKMasterNoChangeDomainAsyTask;
import com.cs.csgamesdk.http.utils.CSMasterHttpCallBack;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.ui.CSBindMobileDialog;
import com.cs.csgamesdk.ui.CSRealNameDialog;
import com.cs.csgamesdk.ui.CSShareDialog;
import com.cs.csgamesdk.ui.WechatGiftDialog;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows are bound only in getView; the gift list and host dialog given to the constructor are kept
 * so click handlers can refresh the rows and close the surrounding window.
 */
public class GiftListAdapter extends ArrayAdapter<Gift> {
    /**
     * Same List instance handed to super, so clearing and refilling it in place changes what
     * getItem returns after notifyDataSetChanged.
     */
    private List<Gift> giftList;
    /**
     * Host dialog, dismissed before opening the real-name, bind-mobile or share dialog so that
     * only one SDK window is on screen.
     */
    private Dialog mDialog;

    /**
     * Resource id 0 is passed because getView inflates its own layout and never uses
     * ArrayAdapter's default view.
     */
    public GiftListAdapter(Context context, List<Gift> objects,Dialog dialog) {
        super(context, 0, objects);
        giftList = objects;
        mDialog = dialog;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the list has none to recycle; its child views are looked up
        // once and cached in a ViewHolder stored as the tag, and later calls read them back from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // Layout and view ids are resolved by name through ResourceUtil at runtime rather than
            // through compile-time R constants.
            convertView = LayoutInflater.from(getContext()).
                    inflate(ResourceUtil.getLayoutId(getContext(),"cs_adapter_gift_list"), parent, false);
            holder.cs_tv_gift_name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_name"));
            holder.cs_tv_gift_desc = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_desc"));
            holder.cs_tv_receive_gift = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_receive_gift"));
            holder.cs_tv_gift_list_num = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_list_num"));
            holder.cs_ll_gift_num = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_ll_gift_num"));
            holder.cs_tv_gift_list_date = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_list_date"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Gift gift = getItem(position);
        if (gift != null) {
            holder.cs_tv_gift_name.setText(gift.getName());
            holder.cs_tv_gift_desc.setText(gift.getContent());
            // The number block is hidden when the number is empty or "0"; a number "5" makes it
            // visible, shows "5", and sets the date text to the end date wrapped in the validity
            // label.
            if(TextUtils.isEmpty(gift.getNumber()) || "0".equals(gift.getNumber())){
                holder.cs_ll_gift_num.setVisibility(View.GONE);
            }else {
                holder.cs_ll_gift_num.setVisibility(View.VISIBLE);
                holder.cs_tv_gift_list_num.setText(gift.getNumber());
                holder.cs_tv_gift_list_date.setText("（有效期："+gift.getEnd_date()+"）");
            }
            // The date's visibility is decided apart from the number, so a gift with number "5"
            // but an empty end date shows the number without a date line.
            if (TextUtils.isEmpty(gift.getEnd_date())){
                holder.cs_tv_gift_list_date.setVisibility(View.GONE);
            }else {
                holder.cs_tv_gift_list_date.setVisibility(View.VISIBLE);
            }

            // Status 1 marks a gift as already claimed: the label and gray background change and
            // the button is made non-clickable; any other status gets the claim label and a new
            // listener.
            if (gift.getStatus() == 1){
                holder.cs_tv_receive_gift.setText("已领");
                holder.cs_tv_receive_gift.setBackgroundResource(ResourceUtil.getDrawableId(getContext(),"cs_login_btn_selector_gray"));
                holder.cs_tv_receive_gift.setClickable(false);
            }else {
                holder.cs_tv_receive_gift.setText("领取");
                holder.cs_tv_receive_gift.setBackgroundResource(ResourceUtil.getDrawableId(getContext(),"cs_login_btn_selector"));
                holder.cs_tv_receive_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // These three types are claimed through the server; the type is compared
                        // as an exact string, so a type matching none of the branches below does
                        // nothing on click.
                        if ("normal".equals(gift.getType()) || "phone".equals(gift.getType())|| "realname".equals(gift.getType())){
                            Map<String, Object> params = new HashMap<>();
                            params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                            params.put("username", LanvoLorSDK.userName);
                            params.put("gift_id",gift.getId());
                            // The access token is read from the "jwt_token" preference, defaulting
                            // to an empty string when none is stored.
                            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(),"jwt_token",""));
                            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/gift/get",
                                    params, null, false, new CSMasterHttpCallBack() {
                                        @Override
                                        public void onResponse(String response) {
                                            try{
                                                // Parse and field errors are caught below and only
                                                // printed, so a malformed response shows the user no
                                                // message and sends no report.
                                                GetGiftResponse result = JSON.parseObject(response, GetGiftResponse.class);
                                                if (1 == result.getCode()){
                                                    // Code 1 means success: the returned gift code goes
                                                    // to the clipboard before the toast that says it was
                                                    // copied.
                                                    DevicesUtil.copyTextToClipboard(getContext(),result.getData().getGift_number());
                                                    CommonUtil.showMessage(getContext(), "领取成功，礼包码已复制！");
                                                    //礼包领取成功/失败接口上报
                                                    ReportCenterManager.getInstance().reportEvent(new EventItem(401, "float_gift_get", 0, "", "", true), null);

                                                    // After a successful claim, a second request with
                                                    // type "1" reloads the list, so the rows show the
                                                    // server's current state, such as the new status of
                                                    // the claimed gift.
                                                    Map<String, Object> params = new HashMap<>();
                                                    params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                                                    params.put("username", LanvoLorSDK.userName);
                                                    params.put("type", "1");
                                                    params.put("access_token", SharedPreferenceUtil.getPreference(getContext(),"jwt_token",""));
                                                    LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/gift/list",
                                                            params, null, false, new CSMasterHttpCallBack() {
                                                                @Override
                                                                public void onResponse(String response) {
                                                                    try{
                                                                        GiftListResponse result = JSON.parseObject(response, GiftListResponse.class);
                                                                        if (1 == result.getCode()){
                                                                            // An empty refreshed list leaves the old rows shown.
                                                                            if (result.getData().size() > 0){
                                                                                // Clearing and refilling the shared list in place,
                                                                                // then notifying, makes the ListView redraw from the
                                                                                // new data without building a new adapter.
                                                                                giftList.clear();
                                                                                giftList.addAll(result.getData());
                                                                                GiftListAdapter.this.notifyDataSetChanged();
                                                                            }
                                                                        }
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancel() {
                                                                }
                                                            });

                                                }else {
                                                    // The status is compared as a string: "-1002" opens
                                                    // the real-name dialog and "-1001" opens the
                                                    // bind-mobile dialog, each after closing the host
                                                    // dialog.
                                                    if ("-1002".equals(result.getStatus())){
                                                        mDialog.dismiss();
                                                        CSRealNameDialog csRealNameDialog = new CSRealNameDialog(getContext());
                                                        csRealNameDialog.show();
                                                    } else if ("-1001".equals(result.getStatus())){
                                                        mDialog.dismiss();
                                                        CSBindMobileDialog csBindMobileDialog = new CSBindMobileDialog(getContext(),"");
                                                        csBindMobileDialog.show();
                                                    }
                                                    // The server message is toasted for every non-1
                                                    // code, including the two cases above, and the
                                                    // failure is reported with flag 1 and that message.
                                                    Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                                                    //礼包领取成功/失败接口上报
                                                    ReportCenterManager.getInstance().reportEvent(new EventItem(401, "float_gift_get", 1, "", TextUtils.isEmpty(result.getMsg()) ? "" : result.getMsg(), true), null);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        // Cancelling the claim request is reported as event 401
                                        // with flag 1, the same as a failed claim.
                                        @Override
                                        public void onCancel() {
                                            //礼包领取成功/失败接口上报
                                            ReportCenterManager.getInstance().reportEvent(new EventItem(401, "float_gift_get", 1, "", "领取礼包失败/取消", true), null);
                                        }
                                    });
                        }else if ("public".equals(gift.getType())){
                            //公众号领取上报
                            ReportCenterManager.getInstance().reportEvent(new EventItem(348, "float_gift_wechat_go", 0, "", "", true), null);
                            //显示微信公众号领取dialog
                            WechatGiftDialog wechatGiftDialog = new WechatGiftDialog(getContext(),(String) SharedPreferenceUtil.getPreference(getContext(),"wechat_public_image_url", ""));
                            // The dialog receives the image URL stored under
                            // "wechat_public_image_url", which is empty when none is saved; event
                            // 348 is reported before it shows.
                            wechatGiftDialog.show();
                        }else if ("group".equals(gift.getType())){
                            // Group gifts make no request; qqGroup launches the external app or
                            // shows a message.
                            qqGroup();
                        }else if ("share".equals(gift.getType())){
                            // Share gifts close the host dialog and open a share dialog that
                            // receives the gift id and the source tag "from_gift".
                            mDialog.dismiss();
                            CSShareDialog csShareDialog = new CSShareDialog(getContext(), gift.getId(), "from_gift");
                            csShareDialog.show();
                        }
                    }
                });
            }
        }
        // The returned view is the recycled or newly inflated row, now bound to the item at this
        // position.
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row avoids repeated findViewById
     * lookups.
     */
    private class ViewHolder {
        public TextView cs_tv_gift_name;
        public TextView cs_tv_gift_desc;
        public TextView cs_tv_receive_gift;
        public TextView cs_tv_gift_list_num;
        public LinearLayout cs_ll_gift_num;
        public TextView cs_tv_gift_list_date;
    }


    /**
     * Reads the group key twice from the "cs_qq_group_key" preference; an empty key shows a notice
     * and reports event 347 with flag 1, and any other key is used to build and launch the join
     * intent.
     */
    private void qqGroup(){
        if (TextUtils.isEmpty((String)SharedPreferenceUtil.getPreference(getContext(),"cs_qq_group_key",""))){
            //未传递QQ群时的提示
            CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
            //QQ群客户端启动上报
            ReportCenterManager.getInstance().reportEvent(new EventItem(347, "float_gift_qq", 1, "", "游戏暂未创建QQ群", true), null);
        }else {
            String key = (String)SharedPreferenceUtil.getPreference(getContext(),"cs_qq_group_key","");
            Intent intent = new Intent();
            // The key is appended as is to an already URL-encoded address inside the custom-scheme
            // URI.
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a Context that
            // may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // actionValue stays 0 when the launch succeeds and becomes 1 if startActivity throws,
            // for example when no installed app handles the scheme.
            int actionValue = 0;
            try {
                getContext().startActivity(intent);
            }catch (Exception e){
                // The install hint is shown through the SDK-wide context rather than the adapter's
                // context.
                Toast.makeText(LanvoLorSDK.mContext,"请安装最新版QQ客户端",Toast.LENGTH_LONG).show();
                actionValue = 1;
            }finally {
                //QQ群客户端启动上报
                ReportCenterManager.getInstance().reportEvent(new EventItem(347, "float_gift_qq", actionValue, "", actionValue != 0 ? "未安装最新版QQ客户端" : "", true), null);
            }
        }
    }
}
