/*
 * Binds a list of Gift entries into rows of a floating-window list and handles the claim button in
 * each row. getView reuses rows through a ViewHolder kept in the row's tag, switches between the
 * count row and the validity-date row by showType, and fills the row from the gift at that
 * position. Tapping an unclaimed gift branches on its type: three types post a claim request and,
 * on success, copy the code to the clipboard and reload the list in place; public, group and share
 * types open a dialog or link instead. Some claim failures replace the current frame in the shared
 * FrameLayoutManager with a real-name or phone-binding frame.
 */
package com.cs.csgamesdk.widget.floatview.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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
import com.cs.csgamesdk.ui.CSShareDialog;
import com.cs.csgamesdk.ui.WechatGiftDialog;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.floatview.framelayout.CSBindMobileFrame;
import com.cs.csgamesdk.widget.floatview.framelayout.CSRealNameFrame;
import com.cs.csgamesdk.widget.floatview.framelayout.FrameLayoutManager;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftListFrameAdapter extends ArrayAdapter<Gift> {
    private final static String TAG = GiftListFrameAdapter.class.getSimpleName();
    /**
     * Same list object given to the ArrayAdapter constructor, so clearing and refilling it after a
     * claim changes what getItem returns once notifyDataSetChanged runs.
     */
    private List<Gift> giftList;
    private int showType = 1; // 值为1时显示礼包数量，否则显示有效期

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated; it is
     * stored as the row view's tag and read back when the row is reused.
     */
    private class ViewHolder {
        public ImageView cs_iv_gift_icon;//礼包头像
        public TextView cs_tv_gift_name;
        public TextView cs_tv_gift_desc;
        public TextView cs_tv_receive_gift; // 领取按钮
        public TextView cs_tv_gift_list_num;

        public LinearLayout cs_ll_gift_num;

        public TextView cs_tv_gift_list_date;
    }

    /**
     * Shared manager of the floating window's frames; claim failures and share gifts close its
     * current frame, and failures may add and show a new one.
     */
    private final FrameLayoutManager mFrameLayoutManager;
    private final String mFrameLayout;
    /**
     * Passes 0 as the layout resource because getView inflates its own row layout and never falls
     * back to ArrayAdapter's default view.
     */
    public GiftListFrameAdapter(Context context, List<Gift> giftList, FrameLayoutManager manager, String currentFrameLayout, int showType) {
        super(context, 0, giftList);
        this.giftList = giftList;
        this.giftList = giftList;
        this.showType = showType;
        this.mFrameLayoutManager = manager;
        this.mFrameLayout = currentFrameLayout;
    }

    public View getView(final int position, View convertView, android.view.ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // every child view is looked up by resource name once.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    ResourceUtil.getLayoutId(getContext(), "cs_v3_adapter_gift_list"), parent, false);
            viewHolder.cs_iv_gift_icon = ((ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),
                    "cs_iv_gift_icon")));
            viewHolder.cs_tv_gift_name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_name"));
            viewHolder.cs_tv_gift_desc = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_desc"));
            viewHolder.cs_tv_receive_gift = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_receive_gift"));
            viewHolder.cs_tv_gift_list_num = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_list_num"));

            viewHolder.cs_ll_gift_num = (LinearLayout) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_ll_gift_num"));

            viewHolder.cs_tv_gift_list_date = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "cs_tv_gift_list_date"));

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // showType为1显示礼包数量，否则显示有效期
        if (showType == 1) {
            // Visibility is reset on every bind because a recycled row may still have its count or
            // date row hidden by the checks further down for an earlier gift.
            viewHolder.cs_ll_gift_num.setVisibility(View.VISIBLE);
            viewHolder.cs_tv_gift_list_date.setVisibility(View.GONE);
        } else {
            viewHolder.cs_ll_gift_num.setVisibility(View.GONE);
            viewHolder.cs_tv_gift_list_date.setVisibility(View.VISIBLE);
        }

        final Gift gift = getItem(position);

        // getItem can return null; such a row keeps whatever text, icon and button state the
        // recycled view already showed.
        if (gift != null) {

            viewHolder.cs_tv_gift_name.setText(gift.getName());
            viewHolder.cs_tv_gift_desc.setText(gift.getContent());

            // 加载礼包icon
            if (!TextUtils.isEmpty(gift.getGiftIcon())) {
                Glide.with(getContext()).load(gift.getGiftIcon()).into(viewHolder.cs_iv_gift_icon);
            } else {
                // Loading a null model clears the image, so a recycled row does not keep the
                // previous gift's icon.
                Glide.with(getContext()).load((String) null).into(viewHolder.cs_iv_gift_icon);
            }


            // An empty count or "0" hides the count row. The date text is filled for every gift.
            viewHolder.cs_tv_gift_list_date.setText("（有效期："+ gift.getEnd_date() +"）");
            // This check runs after the showType switch above, so a zero or empty count hides the
            // count row even when showType is 1; the old count text is left in place.
            if (!TextUtils.isEmpty(gift.getNumber()) && !"0".equals(gift.getNumber())) {
                viewHolder.cs_tv_gift_list_num.setText(gift.getNumber());
            }
            else{
                viewHolder.cs_ll_gift_num.setVisibility(View.GONE);
            }

            // 判断日期是不是等于空
            if (TextUtils.isEmpty(gift.getEnd_date())) {
                // An empty end date hides the date row regardless of showType, even though its
                // text was already set above.
                viewHolder.cs_tv_gift_list_date.setVisibility(View.GONE);
            }
            // 已领取则按钮置灰，否则按礼包类型处理领取
            if (gift.getStatus() == 1) {
                // Status 1 marks a claimed gift; its button is greyed and this branch attaches no
                // click listener.
                viewHolder.cs_tv_receive_gift.setText("已领");
                viewHolder.cs_tv_receive_gift.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "cs_login_btn_selector_gray"));
                viewHolder.cs_tv_receive_gift.setClickable(false);
            } else {
                viewHolder.cs_tv_receive_gift.setText("领取");
                viewHolder.cs_tv_receive_gift.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "cs_login_btn_selector"));
                // The listener captures this bind's final gift, so the tap acts on the gift that
                // was shown when the listener was attached.
                viewHolder.cs_tv_receive_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // normal, phone and realname gifts are claimed through the server; public,
                        // group and share gifts take the other paths below, and any other type
                        // does nothing on tap.
                        if ("normal".equals(gift.getType()) || "phone".equals(gift.getType()) || "realname".equals(gift.getType())) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                            params.put("username", LanvoLorSDK.userName);
                            params.put("gift_id", gift.getId());
                            // The token saved under jwt_token is sent as access_token, or an empty
                            // string when none is saved.
                            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));

                            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/gift/get", params, null, false, new CSMasterHttpCallBack() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        GetGiftResponse result = JSON.parseObject(response, GetGiftResponse.class);
                                        // Code 1 is the only success value checked here; every
                                        // other code goes to the status checks and a toast of the
                                        // server message.
                                        if (1 == result.getCode()) {
                                            // 1.剪切板粘贴-礼包号
                                            DevicesUtil.copyTextToClipboard(getContext(), result.getData().getGift_number());
                                            CommonUtil.showMessage(getContext(), "领取成功，礼包码已复制！");
                                            // 2.重新请求礼包列表，刷新界面
                                            Map<String, Object> params = new HashMap<String, Object>();
                                            params.put("game_id", LanvoLorSDK.mGameParams.getGameId());
                                            params.put("username", LanvoLorSDK.userName);
                                            params.put("type", "1");
                                            params.put("access_token", SharedPreferenceUtil.getPreference(getContext(), "jwt_token", ""));
                                            // The reload posts the same game id, user name and
                                            // token as the claim, plus type "1"; its callback
                                            // replaces the list contents only on success.
                                            LanvoLorSDKMasterNoChangeDomainAsyTask.newInstance().doPost(getContext(), "/v2/sdk/gift/list", params, null, false, new CSMasterHttpCallBack() {
                                                @Override
                                                public void onResponse(String response) {
                                                    try {
                                                        GiftListResponse result = JSON.parseObject(response, GiftListResponse.class);
                                                        // An empty or failed reload leaves the current rows
                                                        // as they are; a null data list throws inside the
                                                        // try and is caught below, with the same result.
                                                        if (1 == result.getCode() && result.getData().size() > 0) {
                                                            // 清空之前的数据再加载
                                                            giftList.clear();
                                                            giftList.addAll(result.getData());
                                                            notifyDataSetChanged(); // 刷新数据
                                                        }
                                                    } catch (com.alibaba.fastjson.JSONException e) {
                                                        e.printStackTrace();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            });

                                        } else {
                                            // Status is compared as a string, unlike the integer
                                            // code; only these two values change frames, while the
                                            // server message toast below shows for every failed
                                            // code.
                                            if ("-1002".equals(result.getStatus())) {
                                                // 未实名认证
                                                mFrameLayoutManager.closeCurrentFrameLayout();
                                                CSRealNameFrame csRealNameFrame = new CSRealNameFrame(getContext(), mFrameLayoutManager);
                                                mFrameLayoutManager.addFrameLayout(CSRealNameFrame.TAG, csRealNameFrame);
                                                mFrameLayoutManager.showFrameLayout(CSRealNameFrame.TAG);
                                            } else if ("-1001".equals(result.getStatus())) {
                                                //没有绑定手机
                                                mFrameLayoutManager.closeCurrentFrameLayout();
                                                CSBindMobileFrame csBindMobileFrame = new CSBindMobileFrame(getContext(), mFrameLayoutManager);
                                                mFrameLayoutManager.addFrameLayout(CSBindMobileFrame.TAG, csBindMobileFrame);
                                                mFrameLayoutManager.showFrameLayout(CSBindMobileFrame.TAG);
                                            }
                                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (com.alibaba.fastjson.JSONException e) {
                                        // Parse errors and any other exception, such as a null
                                        // data object on success, are only printed, so the user
                                        // sees no message.
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });

                        } else if ("public".equals(gift.getType())) {
                            // The dialog gets the image URL saved under wechat_public_image_url,
                            // or an empty string if none is saved.
                            WechatGiftDialog wechatGiftDialog = new WechatGiftDialog(getContext(), (String) SharedPreferenceUtil.getPreference(getContext(), "wechat_public_image_url", ""));
                            wechatGiftDialog.show();
                        } else if ("group".equals(gift.getType())) {
                            qqGroup(); // qq群
                        } else if ("share".equals(gift.getType())) {
                            // The current frame is closed before the share dialog opens, with the
                            // gift id and from_gift passed to the dialog.
                            mFrameLayoutManager.closeCurrentFrameLayout();
                            CSShareDialog shareDialog = new CSShareDialog(getContext(), gift.getId(), "from_gift");
                            shareDialog.show();
                        }

                    }
                });
            }
        }

        return convertView;
    }

    /*
     打开qq群
    */
    private void qqGroup() {
        // An empty or missing cs_qq_group_key only shows a message; otherwise the key is read
        // again and appended to the end of the fixed link.
        if (TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(getContext(), "cs_qq_group_key", ""))) {
            CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
        } else {
            String key = (String) SharedPreferenceUtil.getPreference(getContext(), "cs_qq_group_key", "");
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app handles the link, the exception is swallowed and the tap has no
            // visible effect.
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                // 无法打开时忽略
            }
        }
    }
}
