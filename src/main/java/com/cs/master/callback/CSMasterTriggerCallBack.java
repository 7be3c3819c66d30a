package com.cs.master.callback;

/**
 * Told once when a check ends: code 1 on success, 2 on failure.
 */
public interface CSMasterTriggerCallBack {
	public void onFinish(int code);
}
