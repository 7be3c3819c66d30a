/*
 * Shows gifts the user has already claimed, each row with an icon, name, content, gift code and
 * end date, plus a button that copies the code to the clipboard. getView inflates a row or reuses
 * one through a cached ViewHolder, then binds the Gift at that position. It makes no network
 * calls, and the list is not changed after construction.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Gift;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * A read-only list for claimed gifts, so no row needs the status or type checks used by the claim
 * list.
 */
public class GiftListYiLingAdapter extends ArrayAdapter<Gift> {
    private List<Gift> giftList;
    /**
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    public GiftListYiLingAdapter(Context context, List<Gift> objects) {
        super(context, 0, objects);
        giftList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled; its child views are found once and kept
        // in the tag for later binds.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).
                    inflate(ResourceUtil.getLayoutId(getContext(),"cs_v3_adapter_gift_list_yiling"), parent, false);
            holder.cs_iv_gift_icon = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_iv_gift_icon"));
            holder.cs_tv_gift_name = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_name"));
            holder.cs_tv_gift_desc = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_desc"));
            holder.cs_tv_receive_gift = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_receive_gift"));
            holder.cs_tv_gift_list_code = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_list_code"));
            holder.cs_tv_gift_list_date = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"cs_tv_gift_list_date"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Gift gift = getItem(position);
        if (gift != null) {
            // When the icon URL is empty, the icon is cleared instead of loaded.
            if (!TextUtils.isEmpty(gift.getGiftIcon())){
                Glide.with(getContext()).load(gift.getGiftIcon()).into(holder.cs_iv_gift_icon);
            } else {
                Glide.with(getContext()).load((String) null).into(holder.cs_iv_gift_icon);
            }
            holder.cs_tv_gift_name.setText(gift.getName());
            holder.cs_tv_gift_desc.setText(gift.getContent());
            holder.cs_tv_gift_list_code.setText(gift.getGift_number());
            // The date text is always set, then hidden when the end date is empty; an empty end
            // date leaves only the label and stays invisible.
            holder.cs_tv_gift_list_date.setText("有效期："+gift.getEnd_date());
            if (TextUtils.isEmpty(gift.getEnd_date())){
                holder.cs_tv_gift_list_date.setVisibility(View.GONE);
            }else {
                holder.cs_tv_gift_list_date.setVisibility(View.VISIBLE);
            }
            // A new listener is set on every bind, so a recycled row copies the code of the gift
            // it now shows, not the one it showed before.
            holder.cs_tv_receive_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copied value is the same gift_number shown in the code field of this
                    // row.
                    DevicesUtil.copyTextToClipboard(getContext(),gift.getGift_number());
                    CommonUtil.showMessage(getContext(), "礼包码已复制！");
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView cs_iv_gift_icon;
        public TextView cs_tv_gift_name;
        public TextView cs_tv_gift_desc;
        public TextView cs_tv_receive_gift;
        public TextView cs_tv_gift_list_code;
        public TextView cs_tv_gift_list_date;
    }
}
