/*
 * Holds a role's profile, zone and guild details, plus a set of flags and counters, as plain
 * private fields, each read and written through its own getter and setter. No setter checks or
 * converts its value, so each field keeps whatever the caller stores. Until set, the Strings and
 * the Long are null, the ints are 0 and the booleans are false.
 */
package com.lib.csmaster.utils;

public class CSMasterSaveData {

    /**
     * A free-form String; nothing here limits which values it may take.
     */
    private String gender; // 角色性别
    private String userName;
    private String roleName; // 角色名
    private String roleId; // 角色id
    /**
     * Kept as a String, like the VIP level and friend count below, so numeric values are stored as
     * given and never parsed here.
     */
    private String gameLevel; // 角色等级
    /**
     * zoneName and zoneId carry the same label: one holds the zone's name and the other its id,
     * both as Strings.
     */
    private String zoneName; // 区服
    private String zoneId; // 区服

    /**
     * A boxed Long, so it can be null; unboxing it into a long while it is unset throws a
     * NullPointerException.
     */
    private Long roleCTime; // 角色创建时间

    private String vipLevel; // 用户vip等级
    /**
     * An int, unlike the String level fields, so a caller holding the value as text has to convert
     * it before calling setPower.
     */
    private int power; // 角色战力

    private String friend; // 角色好友数

    private String profession; // 职业
    private int professionId; // 职业id

    /**
     * The guild ids are ints, so an unset id reads as 0 and can't be told apart from a stored 0.
     */
    private int guildId; // 帮派id
    private String guildName; // 帮派名
    private int guildTitleId; // 帮派职务id
    private String guildTitleName; // 帮派职务

    private boolean debug;

    private boolean screen;

    private String action;
    private int count;

    /**
     * The bean property is execute: the getter is isExecute() and the setter is setExecute(),
     * following bean naming for a boolean field.
     */
    private boolean isExecute;


    private String method;


    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isScreen() {
        return screen;
    }

    public void setScreen(boolean screen) {
        this.screen = screen;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Declared among the methods, but read and written through getTag and setTag like the other
     * fields; it starts at 0.
     */
    private int tag;

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getGuildName() {
        return guildName;
    }

    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    public int getGuildId() {
        return guildId;
    }

    public void setGuildId(int guildId) {
        this.guildId = guildId;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public void setGuildTitleId(int guildTitleId) {
        this.guildTitleId = guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public void setGuildTitleName(String guildTitleName) {
        this.guildTitleName = guildTitleName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public Long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(Long roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getFriend() {
        return friend;
    }

    public void setFriend(String friend) {
        this.friend = friend;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public boolean isExecute() {
        return isExecute;
    }

    public void setExecute(boolean execute) {
        isExecute = execute;
    }

}
