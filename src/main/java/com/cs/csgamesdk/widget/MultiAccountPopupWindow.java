/*
 * Shows a drop-down list of saved cslogin accounts for the current game and passes the one picked
 * to a listener. The constructor fills the list through initAccountData, filtered by type. The
 * static showBelow helper builds the popup at the anchor's width and swaps the arrow icon while
 * the list is open. Tapping a row passes its Account on and dismisses the popup. A row's delete
 * action removes the account from storage and from the list.
 */
package com.cs.csgamesdk.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cs.csgamesdk.adapter.MultiAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiAccountPopupWindow extends BasePopupWindow {

    private ListView mLvMultiAccount;
    private MultiAccountAdapter mAdapter;
    /**
     * Set through setOnItemClickListener or showBelow; while it is null, a tap only closes the
     * popup.
     */
    private OnItemClickListener mItemClickListener;

    public MultiAccountPopupWindow(Context context, int width,int type) {
        super(context, width);
        // initAccountData sets the adapter on mLvMultiAccount, so that view must already be found
        // by the time the base constructor returns.
        initAccountData(type);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Opens the list of the given type below anchor, as wide as it. The arrow points up while the
     * list shows and is set back down when it closes; a picked account goes to listener.
     */
    public static void showBelow(View anchor, final ImageView arrow, int type, OnItemClickListener listener) {
        final Context context = anchor.getContext();
        arrow.setImageResource(ResourceUtil.getDrawableId(context, "cs_login_moreup"));
        MultiAccountPopupWindow pop = new MultiAccountPopupWindow(context, anchor.getWidth(), type);
        pop.setOnItemClickListener(listener);
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow.setImageResource(ResourceUtil.getDrawableId(context, "cs_login_moredown"));
            }
        });
        pop.showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void loadViewLayout() {
        setContentView("cs_popup_miltiaccount");
    }

    @Override
    public void findViewById() {
        mLvMultiAccount = (ListView) findViewById("cs_lv_miltiaccount");
    }

    @Override
    public void setListener() {
        mLvMultiAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View view1, int i, long l) {
                // The item is read from the list's own adapter, so it matches the row shown even
                // after deletions.
                Account account = (Account) view.getAdapter().getItem(i);
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(account);
                }
                dismiss();
            }
        });
    }

    @Override
    public void processLogic() {
    }

    public interface OnItemClickListener {
        void onItemClick(Account account);
    }

    /**
     * Type 2 keeps accounts whose user name is a phone number, and any other type keeps accounts
     * with a saved password. In both cases an account also needs a gameid equal to the current
     * game's id, so none qualify while mGameParams is null.
     */
    public void initAccountData(int type) {
        List<Account> listAccount = CommonUtil.getAllAccount("cslogin");
        List<Account> historyLoginAccount = new ArrayList<>();
        // When there is no stored account list, no adapter is set and the list stays empty.
        if (listAccount != null) {
            for (Account account : listAccount) {
                String gameid = account.getGameid();
                Logger.e("tag", "gameid:" + gameid);
                 if (!TextUtils.isEmpty(gameid)) {
                    if (LanvoLorSDK.mGameParams != null && gameid.equals(LanvoLorSDK.mGameParams.getGameId())) {
                        // type 2: only accounts whose user name is a phone number
                        if (type == 2) {
                            if (!TextUtils.isEmpty(account.getUserName()) && CommonUtil.isPhoneNumber(account.getUserName())) {
                                historyLoginAccount.add(account);
                            }
                        }else {
                            if (!TextUtils.isEmpty(account.getPassword())){
                                historyLoginAccount.add(account);
                            }
                        }
                    }
                }
            }
            // Reverses the stored order and keeps at most five entries; for example, seven matches
            // a1..a7 become a7, a6, a5, a4, a3.
            Collections.reverse(historyLoginAccount);
            if (historyLoginAccount.size() > 5) {
                historyLoginAccount = historyLoginAccount.subList(0, 5);
            }

            mAdapter = new MultiAccountAdapter(mContext, historyLoginAccount);
            mAdapter.setOnClickDeleteAccountListener(new MultiAccountAdapter.OnClickDeleteAccountListener() {
                @Override
                public void onClickDeleteAccount(String userName, int position) {
                    // Deletes the account from storage by user name, then removes the same row
                    // from the adapter and refreshes the list.
                    CommonUtil.deleteLoginAccount(userName, "cslogin");
                    mAdapter.remove(mAdapter.getItem(position));
                    mAdapter.notifyDataSetChanged();
                }
            });
            mLvMultiAccount.setAdapter(mAdapter);
        }
    }

}
