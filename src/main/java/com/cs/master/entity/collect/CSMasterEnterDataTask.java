/*
 * Sends the activity report built by CSMasterEnterDataChannel, either as a direct POST to the
 * enter-data URL or through the switch server's "/api/tj.php" path; success and failure are only
 * logged.
 */
package com.cs.master.entity.collect;

import android.util.Log;

import com.cs.master.callback.CSMasterHttpCallBack;
import com.cs.master.http.CSMasterAsyTask;
import com.cs.master.http.CSMasterHttp;
import com.cs.master.http.CSMasterLoginAsyTask;

public class CSMasterEnterDataTask {

	private CSMasterAsyTask task ;
	
	public static CSMasterEnterDataTask newInstance(){
		return new CSMasterEnterDataTask();
	}
	
	/**
	 * channel.build() runs at once, so the channel must hold a usable context.
	 */
	public void doRequest(CSMasterEnterDataChannel channel){
		task = CSMasterAsyTask.newInstance();
		CSMasterAsyTask.newInstance().doPost(CSMasterHttp.URL_ENTER_DATA, channel.build(), new CSMasterHttpCallBack() {
			
			@Override
			public void onResponse(String response) {
				Log.e("tag", "活跃统计数据成功：" + response);
			}
			
			@Override
			public void onCancel() {
				Log.e("tag", "活跃统计数据失败");
			}
		});
	}

	/**
	 * Sends the same parameters through the login task's switch endpoint instead of the enter-data
	 * URL.
	 */
	public void doEnterDataRequest(CSMasterEnterDataChannel channel) {
		Log.e("tag", "中转服活跃");
		task = CSMasterAsyTask.newInstance();
		CSMasterLoginAsyTask.newInstance().doPost(CSMasterHttp.URL_SWITCH, channel.build(), "/api/tj.php", new CSMasterHttpCallBack() {

			@Override
			public void onResponse(String response) {
				Log.e("tag", "活跃统计数据成功：" + response);
			}

			@Override
			public void onCancel() {
				Log.e("tag", "活跃统计数据失败");
			}
		});
	}
}
