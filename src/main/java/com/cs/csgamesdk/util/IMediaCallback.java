package com.cs.csgamesdk.util;

/**
 * 媒体归因 SDK 初始化的回调
 */
public interface IMediaCallback {
}
