/*
 * Base for the SDK's floating dialogs, built as a template: onCreate drops the title bar, runs
 * loadLayout, findViewById, processLogic and setListener in that order, then sizes the window by
 * orientation. In portrait it fills the width and takes half the screen height at the bottom. In
 * landscape it goes fullscreen, takes 43% of the width and sits on the left. cancel() clears the
 * SDK-wide showing flag and brings the float menu back.
 */
package com.cs.csgamesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cs.csgamesdk.sdk.LanvoLorSDK;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.ResourceUtil;
import com.cs.csgamesdk.util.SharedPreferenceUtil;
import com.cs.csgamesdk.widget.FloatMenuManager;

public abstract class BaseFloatDialog extends Dialog {
	private int gravity_direction=80;
	private Context mContext;

	public BaseFloatDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
		// Every constructor stores mContext, and cancel() passes mContext on to showFloatMenu.
		mContext = context;
	}
	public BaseFloatDialog(Context context,int direction) {
		super(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));
		gravity_direction=direction;
		mContext = context;
	}
	public BaseFloatDialog(Context context, String resId) {
		super(context, ResourceUtil.getStyleId(context, resId));
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去除默认标题框
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initView below sets the content view, so the no-title request above must stay ahead of
		// it or the framework rejects it.
		super.onCreate(savedInstanceState);
		initView();
		Window mWindow = getWindow();
		mWindow.setBackgroundDrawableResource(android.R.color.transparent);
		int wd=WindowManager.LayoutParams.MATCH_PARENT;
        int param_height=WindowManager.LayoutParams.MATCH_PARENT;
		Window window = this.getWindow();
		WindowManager.LayoutParams windowParams = window.getAttributes();
		// 竖屏时底部占半屏，横屏时左侧全高显示
		if (CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT){
			wd = WindowManager.LayoutParams.MATCH_PARENT;
			// For example, a 1080 px screen height gives a 540 px dialog.
			param_height = CommonUtil.getHeightMetrics(getContext()) * 50 / 100;
			windowParams.width = wd;
			windowParams.height=param_height;
			windowParams.gravity=Gravity.BOTTOM;
		}else{
			mWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Integer arithmetic: a 2340 px wide screen gives 2340 * 43 / 100 = 1006 px.
			wd = CommonUtil.getWidthMetrics(getContext()) * 43/100;
			param_height = WindowManager.LayoutParams.MATCH_PARENT;
			windowParams.width = wd;
			windowParams.height=param_height;
			windowParams.gravity=Gravity.LEFT;
		}

		window.setAttributes(windowParams);

		// Outside touches do not close the dialog, so cancel() runs only on back press or through
		// explicit calls.
		setCanceledOnTouchOutside(false);
	}

	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	public void setContentView(String resId){
		int layoutId = ResourceUtil.getLayoutId(getContext(), resId);
		super.setContentView(layoutId);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public View findViewById(String resId){
		return super.findViewById(ResourceUtil.getId(getContext(), resId));
	}

	@Override
	public void cancel() {
		// Only cancel() restores the menu. Dialog.dismiss() does not call cancel(), so subclasses
		// that close with dismiss() leave the flag and float menu untouched.
		super.cancel();
		LanvoLorSDK.isCSFloatDialogShowing=false;
		// A missing preference counts as true, so the float menu is shown unless it was explicitly
		// turned off.
		Boolean isOpenFloatMenu = (Boolean) SharedPreferenceUtil.getPreference(getContext(), "is_open_float_menu", true);
		if (isOpenFloatMenu) {
			FloatMenuManager.getInstance().showFloatMenu(mContext);
		}
	}
	/**
	 * 加载布局文件
	 */
	protected abstract void loadLayout();

	/**
	 * 实例化布局文件的View
	 */
	protected abstract void findViewById();

	/**
	 * 处理业务逻辑
	 */
	protected abstract void processLogic();

	/**
	 * 添加相关监听
	 */
	protected abstract void setListener();

}
