/*
 * Runs a full-screen splash screen that can hold the game start behind a privacy agreement dialog.
 * onCreate calls the onSplashBefore hook, then ends the splash at once through onSplashFinish when
 * the splash layout or image resource is missing. Otherwise it waits two seconds, fetches the
 * protocol settings and, on the UI thread, shows the agreement dialog only when the protocol is on
 * and no agreement is stored. Dismissing that dialog stores the agreement and calls
 * onSplashFinish, while finish and onDestroy close it without doing so. Static helpers read the
 * guide and splash switches from manifest meta-data and the config file.
 */
package com.cs.master.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cs.master.entity.CSMasterSDKConfigInfo;
import com.cs.master.utils.CSProtocolRequest;
import com.cs.master.utils.ConfigUtil;
import com.cs.master.utils.SharedPreferenceUtil;
import com.cs.master.widget.agreementView.CSGuideAgreeDialog;

import java.util.Map;

public abstract class CSMasterActivity extends CSMasterBaseActivity {


	private ImageView imageView;
	private CSGuideAgreeDialog login;
	private String channelName = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		onSplashBefore(this, savedInstanceState);
		// 判断是否包含对应的布局文件和图片
		int layoutId = getResources().getIdentifier("csmaster_splash_9377", "layout", getPackageName());
		int drawableId = getResources().getIdentifier("bg_master_splash_land", "drawable", getPackageName());
		// Set before the branch so it holds this activity even when the splash ends at once.
		CSMasterBaseSDK.mActivity = this;
		if (layoutId == 0 || drawableId == 0 ) {
			// 如果不包含对应的布局文件和图片，则直接结束开屏
			onSplashFinish();
		} else {
			// Read once, before the delay, as false when nothing is stored; a value saved during
			// the wait is not seen by this launch.
			Boolean isGameArgree = (Boolean) SharedPreferenceUtil.getPreference(this, "cs_is_game_argree", false);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// 请求Privacy
					CSProtocolRequest.getPrivacy(CSMasterActivity.this, new CSProtocolRequest.IPrivacyCallback() {
						@Override
						public void protocol(final boolean isOpenProtocol, final String user, final String privacy, final String child) {
							// The dialog is built and shown on the UI thread, whatever thread this
							// callback arrives on.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The user left the splash during the wait: no dialog on a
									// finishing activity.
									if (isFinishing()) {
										return;
									}
									Log.e("tag","isGameArgree:"+isGameArgree+" isOpenProtocol:"+isOpenProtocol+" user:"+user+" privacy:"+privacy+" child:"+child);
									if (isOpenProtocol){
										if(!isGameArgree){
											// A dialog built earlier is reused rather than built
											// again.
											if(login == null){
												// 初始化 CSGuideAgreeDialog 对话框并显示
												login = new CSGuideAgreeDialog(CSMasterActivity.this, user, privacy, child);
											}
											login.show();
											Window win = login.getWindow();
											// 获取属性
											WindowManager.LayoutParams lp = win.getAttributes();
											// 居中显示
											lp.gravity = Gravity.CENTER;
											lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; //宽度
											lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
											// 应用属性
											win.setAttributes(lp);
											// Agreeing, or the dismissal done in onSplashFinish,
											// stores the agreement flag and later launches skip the
											// dialog. finish and onDestroy drop this listener first.
											login.setOnDismissListener(new DialogInterface.OnDismissListener() {
												@Override
												public void onDismiss(DialogInterface dialog) {
													SharedPreferenceUtil.savePreference(CSMasterActivity.this, "cs_is_game_argree", true);
													onSplashFinish();
												}
											});
										}else{
											onSplashFinish();
										}
									}else{
										onSplashFinish();
									}
								}
							});
						}
					});
				}
			},2000);
		}

	}

	@Override
	public void onSplashFinish() {
		// Clearing the reference makes a later call find nothing to close.
		if(login!=null){
			login.dismiss();
			login = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(login!=null){
			// With the listener gone, closing the activity dismisses the dialog without storing
			// agreement or ending the splash.
			login.setOnDismissListener(null);
			login.dismiss();
			login = null;
		}
	}

	@Override
	public void finish() {
		super.finish();
		if(login!=null){
			login.setOnDismissListener(null);
			login.dismiss();
			login = null;
		}
	}


	// 获取manifest是否显示隐私协议
	public static boolean getAppGuideforManiFest (Context context){
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (appInfo == null) {
			return false;
		}
		if (appInfo.metaData == null) {
			return true;
		}
		Log.e("tag","获取Manifest中的CS_NEED_GUIDE=="+appInfo.metaData.getBoolean("CS_NEED_GUIDE",true));
		// Defaults to true when the key or all meta-data is absent. Returns false only when the
		// package info cannot be read.
		return appInfo.metaData.getBoolean("CS_NEED_GUIDE", true);
	}

	// 获取配置文件中是否显示隐私协议
	public static boolean getAppGuideForProperties(Context context) {
		CSMasterSDKConfigInfo configInfo = ConfigUtil.loadConfig(context,
				new String[]{"need_guide"});
		Map<String, String> map = configInfo.getSdkConfigMap();
		// A value of "1" gives false and any other value gives true.
		return !map.get("need_guide").equals("1");
	}

	// 获取manifest是否关闭开屏页
	public static boolean getCloseSplashforManiFest (Context context){
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Unlike the guide switch, a missing meta-data block here gives false rather than true.
		if (appInfo == null || appInfo.metaData == null) {
			return false;
		}
		Log.e("tag","获取Manifest中的CS_Close_Splash=="+appInfo.metaData.getBoolean("CS_Close_Splash",false));
		return appInfo.metaData.getBoolean("CS_Close_Splash", false);
	}

}
