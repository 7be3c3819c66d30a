package com.belmenia.xmaster.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belmenia.xmaster.callback.SuperMasterCallBack;
import com.belmenia.xmaster.callback.SuperMasterInitCallBack;
import com.belmenia.xmaster.callback.SuperMasterQuitCallBack;
import com.belmenia.xmaster.callback.SuperMasterUpdateCallback;
import com.belmenia.xmaster.contacts.SuperMasterGameAction;
import com.belmenia.xmaster.entity.SuperMasterConfig;
import com.belmenia.xmaster.entity.member.SuperMasterMemberInfo;
import com.belmenia.xmaster.entity.pay.SuperMasterCpPayInfo;
import com.belmenia.xmaster.entity.user.SuperMasterGotUserInfo;
import com.belmenia.xmaster.entity.user.SuperMasterPlatformSubUserInfo;

/**
 * The outer interface only groups the platform interface below and declares no methods of its own.
 */
public interface SuperMasterApi {
	/**
	 * Each platform implements every method here, since none has a default body, so adding a
	 * method forces a change in every implementing class. Methods named after Activity callbacks
	 * should be called from the host activity's matching callback with the same arguments. Most
	 * results come back through SuperMasterCallBack, not return values. The exceptions are
	 * getOAID, onGetMemberInfo and hadUserCenter, which return directly. submitUserInfo is the
	 * only method declaring a checked Exception, so callers must catch it or rethrow it.
	 */
	public interface SuperMasterPlatformAPI {

		/**
		 * 初始化
		 * @param context
		 * @param csMasterConfig
		 */
		void initApplication(Context context, SuperMasterConfig csMasterConfig);

		/**
		 * 权限申请结果回调
		 * @param activity
		 * @param requestCode
		 * @param permissions
		 * @param grantResults
		 */
		void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

		/**
		 * 检查版本更新
		 * @param activity
		 * @param callback
		 */
		public void onCheckUpdate(Activity activity, SuperMasterUpdateCallback callback);



		/**
		 * 设置屏幕截图工具
		 * @param screenCapturer
		 */
		public void setScreenCapturer(SuperScreenCapturer screenCapturer);

		/**
		 * 分享
		 * @param context
		 * @param str
		 */
		public void share(Context context, String str);


		/**
		 * 登录
		 * @param activity
		 * @param callBack
		 */
		void login(Context activity, SuperMasterCallBack<SuperMasterGotUserInfo> callBack);

		/**
		 * 注销
		 * @param activity
		 * @param callBack
		 */
		public void logout(Context activity, SuperMasterCallBack<String> callBack);

		/**
		 * 用户中心
		 * @param callBack
		 */
		public void onUserCenter(SuperMasterCallBack<String> callBack);

		/**
		 * 游戏提交用户信息
		 */
		public void submitUserInfo(Context context, SuperMasterGameAction action, SuperMasterPlatformSubUserInfo superMasterPlatformSubUserInfo) throws Exception;

		/**
		 * 设置悬浮窗切换账号回调接口
		 * @param context
		 * @param callBack
		 */
		public void setFloatViewSwitchAccountListener(Context context, SuperMasterCallBack<SuperMasterGotUserInfo> callBack);

		/**
		 * 显示悬浮窗
		 */
		public void showFloatDialog();

		/**
		 * 显示网页
		 * @param title    页面标题
		 * @param url      页面URL
		 */
		public void showPage(String title, String url);


		/**
		 * 游戏恢复前台后调用此接口
		 */
		public void onResume(Context context);

		/**
		 * 游戏暂停后调用此接口
		 */

		public void onPause(Context context);

		/**
		 * 游戏Activity收到新的Intent时调用此接口
		 */
		public void onNewIntent(Context context, Intent intent);
		/**
		 * 退出游戏
		 * @param activity
		 * @param callBack
		 */
		public void quit(Context activity, SuperMasterQuitCallBack callBack);


		/**
		 * 在onActivityResult中会调用
		 * @param context
		 * @param requestCode
		 * @param resultCode
		 * @param data
		 */
		public void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

		/**
		 * 在onDestroy中会调用
		 */
		public void onDestroy(Context activity);

		/**
		 * 在onConfigurationChanged中会调用
		 * @param context
		 * @param newConfig
		 */
		public void onConfigurationChanged(Context context, Configuration newConfig);

		/**
		 * 在onStop中会调用
		 * @param context
		 */
		public void onStop(Context context);

		/**
		 * 在onWindowFocusChanged会调用
		 * @param hasFocus
		 */
		public void onWindowFocusChanged(boolean hasFocus);

		/**
		 * 在onUserLeaveHint中会调用
		 */
		public void onUserLeaveHint();

		/**
		 * 获取OAID
		 * @return OAID
		 */
		public String getOAID();

		/**
		 * 在onSaveInstanceState中会调用
		 * @param context
		 * @param outState
		 */
		public void onSaveInstanceState(Context context, Bundle outState);

		/**
		 * 在onCreate中会调用
		 * @param activity
		 */
		public void onCreate(Context activity);

		/**
		 * 获取会员信息
		 * @param activity
		 */
		public SuperMasterMemberInfo onGetMemberInfo(Context activity);

		/**
		 * 请求拉取QQ会员信息
		 * @param desc
		 */
		public void onGetQQMemberUI(String desc);

		/**
		 * 在onRestoreInstanceState中会调用
		 * @param onRestoreInstanceState
		 */
		public void onRestoreInstanceState(Bundle onRestoreInstanceState);

		/**
		 * 在onRestart中会调用
		 * @param context
		 */
		public void onRestart(Context context);

		/**
		 * 在onStart中会调用
		 * @param context
		 */
		public void onStart(Context context);

		/**
		 * 获取位置信息
		 * @param activity
		 * @param callBack
		 */
		public void getLbsInfo(Activity activity, SuperMasterCallBack<String> callBack);


		/**
		 * 获取已保存的位置信息
		 * @param activity
		 * @param callBack
		 */
		public void onGetSavedLbs(Activity activity, SuperMasterCallBack<String> callBack);


		/**
		 * 上报位置
		 * @param activity
		 * @param latitude 	纬度
		 * @param longitude 经度
		 * @param province 	省
		 * @param city 		市
		 * @param district  县
		 * @param address 	详细地址（ xx街道xx号 ） 不包含省市区
		 * @param callBack 	回调
		 */
		public void reportLocation(Activity activity, double latitude, double longitude, String province, String city, String district, String address, SuperMasterCallBack<String> callBack);
		
		/**
		 * 请求行政区数据
		 * @param activity
		 * @param callBack
		 */
		public void onGetProvCities(Activity activity, SuperMasterCallBack<String> callBack);

		/**
		 * 启动应用
		 * @param activity
		 * @param misCallback
		 */
		public void initGameActivity(Activity activity, SuperMasterInitCallBack misCallback);

		/**
		 * 提交在线时长
		 * @param context
		 */
		public void submitUserOnlineTime(Context context, int onlineTime, int landscape);
		/**
		 * This overload of submitUserOnlineTime has no landscape argument. The implementation
		 * decides what orientation value, if any, applies. Callers that know the orientation
		 * should use the three-argument form so the value is passed explicitly.
		 */
		public void submitUserOnlineTime(Context context, int onlineTime);
		
		/**
		 * 销毁SDK
		 * @param mContext
		 */
		public void destroySDK(Context mContext);
		
		/**
		 * 支付
		 * @param mContext
		 * @param payInfo
		 * @param callback
		 */
		public void doPayBySDK(Context mContext, SuperMasterCpPayInfo payInfo, SuperMasterCallBack<Bundle> callback);

		/**
		 * 支付埋点
		 * @param mContext
		 * @param eventKey
		 * @param eventValue
		 */
		public void payAnalytics(Context mContext, String eventKey, String eventValue);

		/**
		 * 提交礼包兑换码
		 * @param mContext
		 * @param gift_code 礼包兑换码
		 */
		public void submitGiftCode(Context mContext, String gift_code);

		/**
		 * 打开TapTap评论
		 * @param activity
		 */
		void openTapTapReview(Activity activity);
		
		/**
		 * 是否有用户中心
		 * @return true: 有，false: 无
		 */
		boolean hadUserCenter();
		
	}

}
