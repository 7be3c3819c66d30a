package com.cs.master.callback;

/**
 * Receives a single boolean when the update check ends: true when an update was offered.
 */
public interface CSMasterUpdateCallback {
	public void checkFinish(boolean resut);
}
