/*
 * Binds activity entries to rows that show a rounded banner image, loaded with Glide, and a title,
 * and it forwards row taps to ItemOnClickListener. getView reuses rows through a ViewHolder kept
 * in the view tag and sizes each row to a 16:9 box from the parent's current width.
 * setItemOnclickListener must be called before any row is tapped, because the click handler calls
 * the listener without a check.
 */
package com.cs.csgamesdk.widget.floatview.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.http.bean.ActivityListBean;
import com.cs.csgamesdk.ui.view.CSRoundedImageView;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class CSFuLiAdapter extends ArrayAdapter<ActivityListBean.ActivityConfigInfo> {

    private static final String TAG = CSFuLiAdapter.class.getSimpleName();
    private final Context mContext;
    /**
     * This is the same list handed to the ArrayAdapter superclass, so getView reads items back
     * through getItem.
     */
    private List<ActivityListBean.ActivityConfigInfo> giftList;
    private ItemOnClickListener itemOnclickListener;

    public CSFuLiAdapter(Context context, List<ActivityListBean.ActivityConfigInfo> gitfList) {
        super(context, 0, gitfList);
        mContext = context;
        giftList = gitfList;
    }

    public void setItemOnclickListener(ItemOnClickListener itemOnclickListener) {
        this.itemOnclickListener = itemOnclickListener;
    }

    public interface ItemOnClickListener {
        void itemClickPosit(final int position);
    }

    /**
     * ViewHolder View加载的优化方案里面专门存放View对象的。
     */
    private class ViewHolder {
        public CSRoundedImageView iv_banner;
        public TextView tv_banner;
        public RelativeLayout relativeLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (null == convertView) {
            holder = new ViewHolder();
            // Inflation and the three lookups run only for a new row, with the layout and ids
            // resolved by name through ResourceUtil. The holder is stored as the tag so that
            // recycled rows skip the lookups.
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(),"cs_v3_activity_lv_item"), parent, false);
            holder.relativeLayout = convertView.findViewById(ResourceUtil.getId(getContext(),"relativeLayout"));
            holder.iv_banner = convertView.findViewById(ResourceUtil.getId(getContext(),"iv_banner"));
            holder.tv_banner = convertView.findViewById(ResourceUtil.getId(getContext(),"tv_banner"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Model就是数据项，如果是ArrayAdapter，通常作为其构造方法最后一个参数即可
        final ActivityListBean.ActivityConfigInfo gift = getItem(position);
        ViewGroup.LayoutParams layoutParams = holder.relativeLayout.getLayoutParams();
        int width=parent.getWidth();
        // Integer division truncates before the multiply: a 1080px parent gives 1080/16 = 67, then
        // 67*9 = 603px. Before the parent is laid out its width is 0, so the row height is 0.
        int height=width/16*9;
        layoutParams.height=height;
        holder.relativeLayout.setLayoutParams(layoutParams);

        Log.e(TAG,"福利活动Item 修改后宽高:"+layoutParams.width+" : "+layoutParams.height);


        // A null item leaves the recycled row's previous title and image in place.
        if (null != gift) {
            String actTitle = gift.getName();
            holder.tv_banner.setText(actTitle);
            //设置圆角
            holder.iv_banner.setCornerRadius(10);
            //glide加载图片
            Glide.with(getContext()).load(gift.getActPic()).into(holder.iv_banner);
        }


        // A new listener is attached on every bind, so a recycled row reports the position it
        // shows now, not the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemOnclickListener.itemClickPosit(position);
            }
        });

        return convertView;
    }

    /**
     * Each char counts as its byte length in the default charset. With UTF-8 and maxWidth 5,
     * "abc中d" reaches 6 at 中 and returns "abc...". The ellipsis is not counted against maxWidth,
     * and null input or a non-positive limit returns an empty string.
     */
    public String truncateWithEllipsis(String s, int maxWidth) {
        if (s == null || maxWidth <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            width += Character.toString(c).getBytes().length;

            if (width > maxWidth) {
                sb.append("...");
                break;
            }

            sb.append(c);
        }

        // 如果整个字符串的宽度都没有超过指定宽度，就原样返回
        if (width <= maxWidth) {
            return s;
        }

        return sb.toString();
    }

    /**
     * When the stored group key is empty, this shows a message and stops. Otherwise it appends the
     * key to the encoded url parameter of a mqqopensdkapi intent.
     */
    private void qqGroup() {
        String qqGroupVal = (String) SharedPreferenceUtil.getPreference(getContext(), "cs_qq_group_key", "");
        if (TextUtils.isEmpty(qqGroupVal)) {
            CommonUtil.showMessage(getContext(), "游戏暂未创建QQ群");
            return;
        }
        String key = (String) SharedPreferenceUtil.getPreference(getContext(), "cs_qq_group_key", "");
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key + ""));
        // Starting an activity from a Context that is not an Activity needs NEW_TASK, and
        // getContext() is not guaranteed to be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 此Flag可根据具体产品需要自定义，如设置，则在加群界面按返回，返回手Q主界面，不设置，按返回会返回到呼起产品界面
        try {
            // Any exception, such as no installed app handling the scheme, is swallowed and
            // nothing is shown.
            getContext().startActivity(intent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
        }
    }

}
