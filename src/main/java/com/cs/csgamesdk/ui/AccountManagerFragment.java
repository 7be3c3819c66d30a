/*
 * Account management screen shown inside the floating options activity. BaseFragment inflates the
 * layout chosen in loadViewLayout, then this class looks up three views by resource name and
 * routes their clicks to onClick. onClick tells the views apart by comparing ids resolved at
 * runtime. The rows open a change-password dialog or, if the host reports no bound phone, a
 * bind-phone dialog; the logout button ends the session and closes the host activity.
 */
package com.cs.csgamesdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.LoginTools;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.widget.BindPhoneDialog;
import com.cs.csgamesdk.widget.ModifyPasswordDialog;
import com.cs.report.center.EventItem;
import com.cs.report.center.ReportCenterManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * 类描述：账号管理fragment（修改密码绑定手机注销登录）
 * 
 */

public class AccountManagerFragment extends BaseFragment {

	private RelativeLayout mRlayoutModifyPassword;
	private RelativeLayout mRlayoutBindPhone;
	private Button mBtnLoginOut;

	private AccountManagerListener accountManagerListener;

	public void setAccountManagerListener(AccountManagerListener accountManagerListener) {
		this.accountManagerListener = accountManagerListener;
	}

	/**
	 * 注销登录
	 * 
	 */
	public interface AccountManagerListener {
		public void onLogoutListener();
	}

	@Override
	protected void findViewById() {
		// Views are found by resource name through BaseFragment, which only works after the layout
		// has been inflated; BaseFragment calls this right after inflation.
		mRlayoutModifyPassword = (RelativeLayout) findViewById("rlayout_accountmanager_modifypassword");
		mRlayoutBindPhone = (RelativeLayout) findViewById("rlayout_accountmanager_bindphone");
		mBtnLoginOut = (Button) findViewById("btn_accountmanager_loginout");

	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {
		mRlayoutModifyPassword.setOnClickListener(this);
		mRlayoutBindPhone.setOnClickListener(this);
		mBtnLoginOut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil
				.getId(getActivity(), "rlayout_accountmanager_modifypassword")) {
			ModifyPasswordDialog modifypwd = new ModifyPasswordDialog(getActivity());
			modifypwd.show();

		}else if (v.getId() == ResourceUtil.getId(getActivity(), "rlayout_accountmanager_bindphone")) {
			// The cast requires the host activity to be FloatButtonOptionsActivity; any other host
			// throws ClassCastException here.
			boolean isBindPhone=((FloatButtonOptionsActivity)(getActivity())).getIsBindPhone();
			if(isBindPhone==false){
				BindPhoneDialog bindphone = new BindPhoneDialog(getActivity());
				bindphone.show();
			}else
			{
				CommonUtil.showMessage(getActivity(), "已绑定手机");
			}
		}
		else if (v.getId() == ResourceUtil.getId(getActivity(), "btn_accountmanager_loginout")) {
			// Logout runs in this order: switch accounts, broadcast the logout action, report
			// event 1001 with switchover_type 1, then clear the report center before finishing the
			// activity.
			LoginTools.switchAccounts();
			Intent intent = new Intent("com.cs.csgamesdk.logout");
			getActivity().sendBroadcast(intent);
			Map<String, Object> tMap = new TreeMap<String, Object>();
			tMap.put("switchover_type", "1");
			ReportCenterManager.getInstance().reportEvent(
					new EventItem(1001, "switchover_account", 0, "", "", true),
					tMap);
			ReportCenterManager.getInstance().clear();
			getActivity().finish();
		}
	}

	@Override
	protected void getExtraParams() {
	}

	@Override
	protected void loadViewLayout() {
		setContentView("cs_fragment_account_manager");

	}

}
