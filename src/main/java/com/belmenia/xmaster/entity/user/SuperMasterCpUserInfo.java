/*
 * Holds a game role's details for one user: ids, names, levels, balance, zone, recharge totals and
 * a signature with its timestamp and mode. An object is made through the nested Builder: chained
 * setters fill the builder, and build() passes it to the constructor, which copies every field
 * once. After that the builder and the object share no fields, and the object's own setters can
 * still change values. Strings stay null and the two long fields stay 0 unless set.
 */
package com.belmenia.xmaster.entity.user;

/**
 * The only constructor shown takes a Builder, so instances come from build() or from passing a
 * Builder directly.
 */
public class SuperMasterCpUserInfo {

    /**
     * 角色id
     */
    private String roleId;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 游戏等级
     */
    private String gameLevel;

    /**
     * vip等级
     */
    private String vipLevel;

    /**
     * 账户余额
     */
    private String balance;

    /**
     * 区服ID
     */
    private String zoneId;

    /**
     * 区服名称
     */
    private String zoneName;

    /**
     * 角色创建时间
     */
    private long roleCTime;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 首次充值金额
     */
    private String firstRechargeAmount;

    /**
     * 总充值金额
     */
    private String totalRechargeAmount;

    /**
     * 签名
     */
    private String cpSign;

    /**
     * 签名时间戳
     */
    private long cpTimestamp;

    /**
     * 签名方式
     */
    private String cpSignMode;

    /**
     * Long fields print bare and strings print in quotes; an unset string prints as 'null', for
     * example roleId='null'. The order differs from declaration order, with roleCTime last.
     */
    @Override
    public String toString() {
        return "SuperMasterCpUserInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", gameLevel='" + gameLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", balance='" + balance + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", userName='" + userName + '\'' +
                ", firstRechargeAmount='" + firstRechargeAmount + '\'' +
                ", totalRechargeAmount='" + totalRechargeAmount + '\'' +
                ", cpSign='" + cpSign + '\'' +
                ", cpTimestamp=" + cpTimestamp +
                ", cpSignMode='" + cpSignMode + '\'' +
                ", roleCTime=" + roleCTime +
                '}';
    }

    /**
     * Reads each of the 14 builder fields once; later builder calls do not reach this object. A
     * null builder throws NullPointerException on the first read.
     */
    public SuperMasterCpUserInfo(Builder builder){
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameLevel = builder.gameLevel;
        this.vipLevel = builder.vipLevel;
        this.balance = builder.balance;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.roleCTime = builder.roleCTime;
        this.userName = builder.userName;
        this.firstRechargeAmount = builder.firstRechargeAmount;
        this.totalRechargeAmount = builder.totalRechargeAmount;
        this.cpSign = builder.cpSign;
        this.cpTimestamp = builder.cpTimestamp;
        this.cpSignMode = builder.cpSignMode;
    }


    public String getUserName() {

        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Stays 0 unless set; no unit or range is checked.
     */
    public long getCpTimestamp() {
        return cpTimestamp;
    }

    public void setCpTimestamp(long cpTimestamp) {
        this.cpTimestamp = cpTimestamp;
    }

    public String getCpSignMode() {
        return cpSignMode;
    }

    public void setCpSignMode(String cpSignMode) {
        this.cpSignMode = cpSignMode;
    }

    /**
     * cpSign, cpTimestamp and cpSignMode are stored as given; this class neither computes nor
     * verifies a signature.
     */
    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    /**
     * Recharge amounts are kept as text and never parsed, so any string, including an empty one,
     * is accepted.
     */
    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public void setFirstRechargeAmount(String firstRechargeAmount) {
        this.firstRechargeAmount = firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public void setTotalRechargeAmount(String totalRechargeAmount) {
        this.totalRechargeAmount = totalRechargeAmount;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(String gameLevel) {
        this.gameLevel = gameLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Returns 0 when the builder never called setRoleCTime.
     */
    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }


    /**
     * Mutable collector of field values. Each setter stores its value and returns this same
     * Builder so calls chain in any order. Calling a setter twice keeps the last value, and
     * build() may be called repeatedly, each time making a new object from the current values.
     */
    public static class Builder {

        /**
         * 角色id
         */
        private String roleId;

        /**
         * 角色名称
         */
        private String roleName;

        /**
         * 游戏等级
         */
        private String gameLevel;

        /**
         * vip等级
         */
        private String vipLevel;

        /**
         * 账户余额
         */
        private String balance;

        /**
         * 区服ID
         */
        private String zoneId;

        /**
         * 区服名称
         */
        private String zoneName;


        /**
         * 角色创建时间
         */
        private  long roleCTime;

        /**
         * 用户名
         */
        private  String userName;

        /**
         * 首次充值金额
         */
        private String firstRechargeAmount;

        /**
         * 总充值金额
         */
        private String totalRechargeAmount;

        /**
         * 签名
         */
        private String cpSign;

        /**
         * 签名时间戳
         */
        private long cpTimestamp;

        /**
         * 签名方式
         */
        private String cpSignMode;

        /**
         * Subclass builders override this, so build() on a base-typed reference can still yield a
         * subclass object.
         */
        public SuperMasterCpUserInfo build() {
            return new SuperMasterCpUserInfo(this);
        }

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            this.cpSign = cpSign;
            return this;
        }
        public Builder setCpTimestamp(long cpTimestamp) {
            this.cpTimestamp = cpTimestamp;
            return this;
        }
        public Builder setCpSignMode(String cpSignMode) {
            this.cpSignMode = cpSignMode;
            return this;
        }
        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            this.firstRechargeAmount = firstRechargeAmount;
            return this;
        }
        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            this.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            this.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        public Builder setBalance(String balance) {
            this.balance = balance;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            this.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            this.zoneName = zoneName;
            return this;
        }

        public Builder setRoleCTime(long roleCTime) {
            this.roleCTime = roleCTime;
            return this;
        }
    }
}
