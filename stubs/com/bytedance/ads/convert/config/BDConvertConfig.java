/*
 * Stand-in for the ad-conversion SDK's settings (com.bytedance.ads.convert, a vendor AAR no
 * registry serves); only the setting the project uses.
 */
package com.bytedance.ads.convert.config;

public class BDConvertConfig {
    private boolean enableLog;

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public boolean isEnableLog() {
        return enableLog;
    }
}
