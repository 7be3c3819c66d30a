/*
 * Binds each saved Account to a row layout looked up by resource name, setting the row's user name
 * and wiring its delete button to whichever listener is set at the moment of the click; the
 * adapter itself removes nothing from its list, so the listener must do that.
 */
package com.cs.csgamesdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.List;

/**
 * Rows of the saved accounts under the login field: each shows a user name and a delete button,
 * which hands the name and row to the listener.
 */
public class MultiAccountAdapter extends ArrayAdapter<Account> {

    /**
     * Null until set; clicks made before then do nothing.
     */
    private OnClickDeleteAccountListener onClickDeleteAccountListener;

    public interface OnClickDeleteAccountListener {
        void onClickDeleteAccount(String userName, int position);
    }

    public MultiAccountAdapter(Context context, List<Account> objects) {
        super(context, 0, objects);
    }

    public void setOnClickDeleteAccountListener(OnClickDeleteAccountListener listener) {
        this.onClickDeleteAccountListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a recycled row keeps its views, so the id
        // lookups below find them again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).
                    inflate(ResourceUtil.getLayoutId(getContext(), "cs_adapter_multiaccount"), parent, false);
        }
        TextView userName = (TextView) convertView.findViewById(ResourceUtil.getId(getContext(), "txt_multiaccount_username"));
        ImageView delete = (ImageView) convertView.findViewById(ResourceUtil.getId(getContext(), "img_multiaccount_delete"));
        final Account account = getItem(position);
        userName.setText(account.getUserName());
        // A fresh listener on every bind replaces the one from the row's previous use, so a
        // recycled row reports its current account and position, never an old one.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickDeleteAccountListener != null) {
                    onClickDeleteAccountListener.onClickDeleteAccount(account.getUserName(), position);
                }
            }
        });
        return convertView;
    }
}
