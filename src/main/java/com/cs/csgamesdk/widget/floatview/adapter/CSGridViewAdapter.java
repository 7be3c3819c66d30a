/*
 * Fills a grid of menu cells, each an image loaded with Glide plus a name, from a list of maps.
 * Each map needs an "ItemImage" value of the form "path,flag" and a "name" value. Views are
 * recycled through a ViewHolder that also keeps the pending Glide target. Each bind records a
 * badge bound to the cell's image in badgeMap, keyed by image path.
 */
package com.cs.csgamesdk.widget.floatview.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.ui.view.badgeview.Badge;
import com.cs.csgamesdk.ui.view.badgeview.QBadgeView;
import com.cs.csgamesdk.util.ResourceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSGridViewAdapter extends BaseAdapter {

    private static final String TAG = CSGridViewAdapter.class.getSimpleName();
    private List<Map<String , String>> mData;   //数据集合
    private LayoutInflater mInflater;   //布局填充器
    private Context mContext;
    /**
     * Because entries are keyed by image path, two cells with the same path share one entry, and
     * the later bind replaces it. Every bind, including a rebind of a recycled cell, adds or
     * replaces an entry.
     */
    private Map<String,Badge> badgeMap = new HashMap<>();

    public CSGridViewAdapter(Context context, List<Map<String , String>> data){
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = mInflater.inflate(ResourceUtil.getLayoutId(mContext,"cs_v3_adapter_menu"), viewGroup, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) view.findViewById(ResourceUtil.getId(mContext,"cs_head_portrait_item_image"));
            holder.textView = (TextView) view.findViewById(ResourceUtil.getId(mContext,"cs_menu_name"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // With more than 8 entries, each cell is one quarter of the grid width and half the grid's
        // height. For example, an 800px grid gives 200px cells. The cast assumes the parent is a
        // GridView.
        if (mData.size()>8){
            GridView gridView = (GridView) viewGroup;
            int measuredWidth = gridView.getWidth();
            int measuredHeight = gridView.getHeight();
            int col=4;
            int row=2;
            gridView.setVerticalSpacing(1);
            int width=measuredWidth/col;
            int height=measuredHeight/row;
            view.setLayoutParams(new AbsListView.LayoutParams(width,height));
        }

        Log.e(TAG,"mData.size=="+mData.size());

        Map<String, String> map = mData.get(position);
        // The value must contain a comma: "icon.png,1" gives path "icon.png" and flag "1", while a
        // value with no comma makes index 1 throw. A path that itself contains a comma is cut at
        // that comma.
        String imgPath=map.get("ItemImage").toString().split(",")[0];
        String isShowDot=map.get("ItemImage").toString().split(",")[1];
        final ViewHolder finalHolder = holder;
        // Clearing the image and cancelling the holder's old target first keeps a slow load for
        // the cell's previous position from landing in this recycled cell.
        holder.imageView.setImageDrawable(null);
        if (holder.target != null) {
            Glide.clear(holder.target);
        }
        holder.target = Glide.with(mContext).load(imgPath).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // 这里的resource就是你需要的drawable
                finalHolder.imageView.setImageDrawable(resource);
            }
        });
        // Only the flag "1" binds a badge with setBadgeNumber(-1). Any other flag binds one with
        // no number set.
        if ("1".equals(isShowDot)){
            badgeMap.put(imgPath,new QBadgeView(mContext).bindTarget(holder.imageView).setBadgeNumber(-1));
        }else{
            badgeMap.put(imgPath,new QBadgeView(mContext).bindTarget(holder.imageView));
        }

        // A map without a "name" entry throws here.
        holder.textView.setText(map.get("name").toString());
        return view;
    }

    static class ViewHolder{
        ImageView imageView;
        TextView textView;
        /**
         * Held so the next bind of this holder can cancel its request before starting a new one.
         */
        SimpleTarget<GlideDrawable> target;
    }

}
