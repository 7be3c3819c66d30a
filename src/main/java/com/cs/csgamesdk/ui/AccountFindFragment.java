package com.cs.csgamesdk.ui;

import android.view.View;
import android.widget.ListView;

import com.cs.csgamesdk.adapter.LoginAccountAdapter;
import com.cs.csgamesdk.entity.Account;
import com.cs.csgamesdk.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Account page of the find-password screen: the accounts that logged in on this device, each with
 * a button that copies its user name.
 */
public class AccountFindFragment extends BaseFragment {

    private ListView mLvAccounts;

    @Override
    protected void loadViewLayout() {
        setContentView("cs_fragment_accountfind");
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void findViewById() {
        mLvAccounts = (ListView) findViewById("lv_accountfind");
    }

    @Override
    protected void processLogic() {
        List<Account> accounts = CommonUtil.getAllAccount("csloginhistory");
        mLvAccounts.setAdapter(new LoginAccountAdapter(getActivity(), accounts == null ? new ArrayList<Account>() : accounts));
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
