/*
 * Lists saved accounts found on the device, showing each account's game name, user name,
 * last-login day and an app icon loaded from a local file. getView reuses rows through a cached
 * ViewHolder and loads icons through one ImageLoader owned by the adapter. The copy button puts
 * the user name on the clipboard and reports event 246, passing the user name.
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

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.imageloader.ImageLoader;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DevicesUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.List;

public class LoginAccountAdapter extends ArrayAdapter<Account> {
    /**
     * One loader is created in the constructor from the adapter's context and shared by every row.
     */
    private ImageLoader mLoader;

    /**
     * The list is used only through ArrayAdapter's getItem; no own reference is kept.
     */
    public LoginAccountAdapter(Context context, List<Account> objects) {
        super(context, 0, objects);
        mLoader = new ImageLoader(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when none is recycled; the child views are cached in a
        // ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).
                    inflate(ResourceUtil.getLayoutId(getContext(),"cs_adapter_accountfind"), parent, false);
            holder.appIcon = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(),"img_multiaccount_appicon"));
            holder.tv_account_find_appname = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"tv_account_find_appname"));
            holder.tv_account_find_username = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"tv_account_find_username"));
            holder.txt_accountfind_logintime = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"txt_accountfind_logintime"));
            holder.tv_account_find_copy = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(),"tv_account_find_copy"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Account account = getItem(position);
        if (account != null) {
            holder.tv_account_find_appname.setText(account.getGameName());
            holder.tv_account_find_username.setText(account.getUserName());
            // Only the text before the first space of the login time is shown; a value "A B"
            // displays as "A", and a value with no space is shown whole.
            holder.txt_accountfind_logintime.setText("最后登录  : " + account.getLoginTime().split(" ")[0]);
            String iconPath = account.getIconPath();
            if (!TextUtils.isEmpty(iconPath)){
                mLoader.displayImage("file://"+iconPath,holder.appIcon);
            } else {
                // Clearing the image keeps a recycled row from still showing the previous
                // account's icon when this account has no icon path.
                holder.appIcon.setImageDrawable(null);
            }
            // The listener captures this row's account and is replaced on every bind, so a
            // recycled row copies the right user name.
            holder.tv_account_find_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After the copy, a toast confirms it and event 246 is reported with flag 0,
                    // passing the user name that was copied.
                    DevicesUtil.copyTextToClipboard(getContext(),account.getUserName());
                    CommonUtil.showMessage(getContext(), "复制成功！");
                    //找回账号复制上报
                    ReportCenterManager.getInstance().reportEvent(new EventItem(246, "forget_account_copy", 0, "", account.getUserName(), true), null);
                }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView appIcon;
        public TextView tv_account_find_appname;
        public TextView tv_account_find_username;
        public TextView txt_accountfind_logintime;
        public TextView tv_account_find_copy;
    }
}
