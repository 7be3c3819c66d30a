/*
 * An immutable snapshot of one role. Each Brasaria_SetGameInfo call replaces the model's instance
 * instead of changing it. Pay and the game event log read roleId and gameServerId from whichever
 * instance is current.
 */
package brasaria.android.info;

/**
 * The role the game reported last (Brasaria_SetGameInfo). GameType is the game type from
 * brasaria.cfg, sent in the request headers.
 */
public class GameInfo {
    /**
     * Unlike the role fields, this is static and mutable, shared by all instances, and rewritten
     * on each Brasaria_Init.
     */
    public static String GameType = "";

    private final String roleId;
    private final String roleName;
    private final String roleLv;
    private final String vipLv;
    private final String gameServerId;
    private final String gameServerName;

    /**
     * Arguments follow field order, not Brasaria_SetGameInfo's order, which puts serverName and
     * serverId first.
     */
    public GameInfo(String roleId, String roleName, String roleLv, String vipLv, String gameServerId,
                    String gameServerName) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLv = roleLv;
        this.vipLv = vipLv;
        this.gameServerId = gameServerId;
        this.gameServerName = gameServerName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLv() {
        return roleLv;
    }

    public String getVipLv() {
        return vipLv;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }
}
