package com.midevio.sensitive.entity;

/**
 * What the game hands in for a check: the role name to check, the platform sent as the
 * Grpc-Metadata-platform header and the bearer token of the word-filter service.
 */
public class JSMasterSensitiveUserInfo {
    private String roleName;
    private String platform;
    private String token;

    public JSMasterSensitiveUserInfo() {
    }

    public JSMasterSensitiveUserInfo(String roleName, String platform, String token) {
        this.roleName = roleName;
        this.platform = platform;
        this.token = token;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
