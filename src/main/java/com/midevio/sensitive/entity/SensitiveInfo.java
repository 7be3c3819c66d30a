/*
 * Result of a name check: whether the name was flagged, plus the name text sent back to the game.
 */
package com.midevio.sensitive.entity;

public class SensitiveInfo {
    private boolean isSensitive;
    private String nRoleName; // 返回给游戏的角色名称

    public boolean isSensitive() {
        return isSensitive;
    }

    public void setSensitive(boolean sensitive) {
        isSensitive = sensitive;
    }

    public String getnRoleName() {
        return nRoleName;
    }

    public void setnRoleName(String nRoleName) {
        this.nRoleName = nRoleName;
    }
}
