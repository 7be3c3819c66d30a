/*
 * Stores and reads back call records in private SharedPreferences files, one file per name string.
 * saveDate writes a game action and the submitted role fields into a file named by the method name
 * with the count appended, along with screen orientation and a debug flag. getSaveData rebuilds a
 * CSMasterSaveData from a file named by the given string alone. saveMethonDate records whether a
 * method ran and how many times, and readMethonDate turns that record into a one-line status
 * message.
 */
package com.lib.csmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs.master.contacts.CSMasterGameAction;
import com.cs.master.entity.CSMasterConfig;
import com.cs.master.entity.user.CSMasterPlatformSubUserInfo;
import com.cs.master.utils.LogUtil;

public class SharedPreferencesUtil {

	/**
	 * action and csPlatformSubUserInfo are dereferenced before anything is written, so both must
	 * be non-null. An empty methonName shows a long toast and writes nothing.
	 */
	public static void saveDate(Context mContext, String methonName, int count, CSMasterGameAction action, CSMasterPlatformSubUserInfo csPlatformSubUserInfo) {
		if(TextUtils.isEmpty(methonName)){
			Toast.makeText(mContext, "方法名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// The file name joins the name and the count, so "login" with count 3 opens "login3" and
		// each count value keeps its own file.
		SharedPreferences preferences = mContext.getSharedPreferences(methonName+count, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("method", methonName);
		editor.putString("action", action.toString());
		editor.putInt("count", count);
		
		// 提交用户信息
		editor.putInt("professionId", csPlatformSubUserInfo.getProfessionId());
		editor.putString("profession", csPlatformSubUserInfo.getProfession());
		editor.putString("guildName", csPlatformSubUserInfo.getGuildName());
		editor.putInt("guildId", csPlatformSubUserInfo.getGuildId());
		editor.putInt("guildTitleId", csPlatformSubUserInfo.getGuildTitleId());
		editor.putString("guildTitleName", csPlatformSubUserInfo.getGuildTitleName());

		editor.putString("gender", csPlatformSubUserInfo.getGender());
		editor.putString("userName", csPlatformSubUserInfo.getUserName());
		editor.putString("roleName", csPlatformSubUserInfo.getRoleName());
		editor.putString("roleId", csPlatformSubUserInfo.getRoleId());

		editor.putString("gameLevel", csPlatformSubUserInfo.getGameLevel());
		editor.putString("zoneId", csPlatformSubUserInfo.getZoneId());
		editor.putString("zoneName", csPlatformSubUserInfo.getZoneName());
		editor.putLong("roleCTime", csPlatformSubUserInfo.getRoleCTime());
		editor.putString("vipLevel", csPlatformSubUserInfo.getVipLevel());
		
		editor.putInt("power", csPlatformSubUserInfo.getPower());
		editor.putString("friend", csPlatformSubUserInfo.buildQihoo360FriendList());

		// Only ORIENTATION_LANDSCAPE stores true; portrait or an undefined orientation stores
		// false.
		int direction = DisplayUtil.getScreenDirection(mContext);
		if (direction == Configuration.ORIENTATION_LANDSCAPE) {
			editor.putBoolean("screen", true);
		} else {
			editor.putBoolean("screen", false);

		}
		// The debug flag is read from a newly constructed CSMasterConfig.
		editor.putBoolean("debug", new CSMasterConfig().isDebug());

		// commit writes synchronously and returns whether the write succeeded.
		editor.commit();
		LogUtil.e("提交数据成功：" + editor.commit());
	}

	
	/**
	 * Returns null only for an empty name. Otherwise it always returns an object, even from an
	 * empty file: absent ints and the long read as -1, strings as null, and screen and debug as
	 * true.
	 */
	public static CSMasterSaveData getSaveData(Context mContext, String methonName){
		if(TextUtils.isEmpty(methonName)){
			Toast.makeText(mContext, "方法名不能为空", Toast.LENGTH_LONG).show();
			return null;
		}
		CSMasterSaveData savedata = new CSMasterSaveData();
		// Opens the file named exactly methonName, with no count suffix added.
		SharedPreferences preferences = mContext.getSharedPreferences(methonName, Context.MODE_PRIVATE);
		savedata.setAction(preferences.getString("action", null));

		savedata.setCount(preferences.getInt("count", -1));
		savedata.setPower(preferences.getInt("power", -1));
		savedata.setProfessionId(preferences.getInt("professionId", -1));
		savedata.setProfession(preferences.getString("profession", null));

		savedata.setGuildName(preferences.getString("guildName", null));
		savedata.setGuildId(preferences.getInt("guildId", -1));
		savedata.setGuildTitleId(preferences.getInt("guildTitleId", -1));
		savedata.setGuildTitleName(preferences.getString("guildTitleName", null));

		savedata.setGender(preferences.getString("gender", null));
		savedata.setUserName(preferences.getString("userName", null));
		savedata.setRoleName(preferences.getString("roleName", null));
		savedata.setRoleCTime(preferences.getLong("roleCTime", -1));
		savedata.setRoleId(preferences.getString("roleId", null));

		savedata.setGameLevel(preferences.getString("gameLevel", null));
		savedata.setZoneId(preferences.getString("zoneId", null));
		savedata.setZoneName(preferences.getString("zoneName", null));

		savedata.setVipLevel( preferences.getString("vipLevel", null));
		savedata.setFriend(preferences.getString("friend", null));
		savedata.setMethod(preferences.getString("method", null));
		savedata.setScreen(preferences.getBoolean("screen", true));
		savedata.setDebug(preferences.getBoolean("debug", true));

		LogUtil.e("提取数据：" + savedata.toString());
		return savedata;
	}
	
	/**
	 * Overwrites the tag, count and execution flag in the file named methonName; the name is not
	 * checked for being empty.
	 */
	public static void saveMethonDate(Context mContext, String methonName, int count, int int_isExecuteMethod, boolean isExecuteMethod) {
		SharedPreferences preferences = mContext.getSharedPreferences(methonName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("method", methonName);
		editor.putInt("tag", int_isExecuteMethod);
		editor.putInt("count", count);
		editor.putBoolean("isExecute", isExecuteMethod);
		editor.commit();
	}
	
	
	/**
	 * Returns "className methonName：" followed by a status. An empty methonName, or any exception
	 * while reading, gives the not-found text instead.
	 */
	public static String readMethonDate(Context mContext, String className, String methonName, int int_in) {
		if(TextUtils.isEmpty(methonName)){
			return className+" "+methonName+"： 找不到该方法";
		}
	
		try {
			SharedPreferences preferences = mContext.getSharedPreferences(methonName, Context.MODE_PRIVATE);
			preferences.getInt("count", 0);
			preferences.getInt("tag", 0);
			// Defaults to false, so a method with no saved record is reported as not yet called.
			boolean isExecute = preferences.getBoolean("isExecute", false);
			String str_count = " 已调用次数:" + preferences.getInt("count", 0);

			String tag = "";
			// int_in picks the wording: 0 gives a fixed "called" label, and any other value shows
			// the saved count, e.g. a stored count of 5 gives the count text ending in 5.
			if(int_in == 0){
				tag = " 已调用";
			}else{
				tag = str_count;
			}

			// 未调用时的提示，部分方法给出专门说明
			String notExecuted = " 尚未调用";
			// Each check compares against a different name, so at most one special message
			// replaces the default.
			if (methonName.equals("setFloatViewSwitchAccountListener")) {
				notExecuted = "尚未调用 测试步骤：点击悬浮窗->切换账号";
			}

			if (methonName.equals("onConfigurationChanged")) {
				notExecuted = "系统的配置信息监听接口 已接入请忽略";
			}
			if (methonName.equals("onNewIntent")) {
				notExecuted = "请核查是否接入 已接入请忽略";
			}
			if (methonName.equals("onActivityResult")) {
				notExecuted = "请核查是否接入 已接入请忽略";
			}
			if (methonName.equals("onWindowFocusChanged")) {
				notExecuted = "请核查是否接入 已接入请忽略";
			}
			// The called text is used only when isExecute is true; otherwise the chosen not-called
			// message is used.
			return className + " " + methonName + "：" + (isExecute ? tag : notExecuted);
			
		} catch (Exception e) {
		}
		return className+" "+methonName+"： 找不到该方法";
	}
}
