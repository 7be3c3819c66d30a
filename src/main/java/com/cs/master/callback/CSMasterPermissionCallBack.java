package com.cs.master.callback;

/**
 * Told once the runtime-permission flow has ended; CSPermissionUtil hands on its flag in result.
 */
public interface CSMasterPermissionCallBack {
	public void requestPerMissionConfig(boolean result);
}
