package com.cs.master.callback;

/**
 * Handed to CSMasterBaseSDK.showGuideProtocolDialog by the game; it has no members.
 */
public interface OpenAppProtocolCallBack {
}
