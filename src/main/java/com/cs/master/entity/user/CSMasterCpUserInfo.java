/*
 * Holds one game role's account, level, balance, zone and recharge fields, plus a signature, its
 * timestamp and a signing mode. Objects are made through the nested Builder: a caller sets values
 * with chained setters and calls build(), and the constructor copies every Builder field once into
 * the new object, so later Builder changes do not reach it. After building, every field can still
 * be changed through its public setter. Fields never set stay null, or 0 for the two long fields.
 */
package com.cs.master.entity.user;

public class CSMasterCpUserInfo {

    /**
     * 角色id
     */
    private String roleId;
    /**
     * 角色名子
     */
    private String roleName;
    /**
     * 游戏等级
     */
    private String gameLevel;
    /**
     * 游戏VIP等级
     */
    private String vipLevel;
    /**
     * Account id; on the Builder it is set through a setter that returns nothing, so it cannot sit
     * inside a setter chain.
     */
    private String user_id;
    /**
     * 充值金额
     */
    private String firstRechargeAmount;
    /**
     * Kept as text like the first amount, with no numeric check, so whatever format the caller
     * passes is stored unchanged.
     */
    private String totalRechargeAmount;

    /**
     * 平台的签名
     */
    private String cpSign;
    /**
     * 平台签名的时间戳
     */
    private long cpTimestamp;
    /**
     * cp 签名模式
     */
    private String cpSignMode;

    /**
     * 角色余额
     */
    private String balance;
    /**
     * 所在区服ID
     */
    private String zoneId;
    /**
     * 所在区服名称
     */
    private String zoneName;
    /**
     * Role creation time as a long; it reads 0 when the Builder never set it, and its unit is
     * whatever the caller supplies.
     */
    private long roleCTime;
    /**
     * 用户名
     */
    private String userName;

    /**
     * Public and taking a Builder so a subclass constructor can hand its own Builder to super, as
     * CSMasterPlatformSubUserInfo does; each of the fifteen fields is assigned once from the
     * Builder here.
     */
    public CSMasterCpUserInfo(Builder builder) {
        this.roleId = builder.roleId;
        this.roleName = builder.roleName;
        this.gameLevel = builder.gameLevel;
        this.vipLevel = builder.vipLevel;
        this.balance = builder.balance;
        this.zoneId = builder.zoneId;
        this.zoneName = builder.zoneName;
        this.roleCTime = builder.roleCTime;
        this.userName = builder.userName;
        this.user_id = builder.user_id;
        this.firstRechargeAmount = builder.firstRechargeAmount;
        this.totalRechargeAmount = builder.totalRechargeAmount;
        this.cpSign = builder.cpSign;
        this.cpTimestamp = builder.cpTimestamp;
        this.cpSignMode = builder.cpSignMode;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns 0 when no timestamp was given to the Builder, since the field is a primitive long.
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

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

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

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
    }

    //建造者模式的核心，链式添加指定参数
    public static class Builder {
        /**
         * Builder fields mirror the outer class one for one; each starts as null or 0 and changes
         * only through its setter.
         */
        private String roleId;
        private String roleName;
        private String gameLevel;
        private String vipLevel;
        private String user_id;
        private String userName;
        private String firstRechargeAmount;
        private String totalRechargeAmount;
        private String cpSign;
        private long cpTimestamp;
        private String cpSignMode;

        private String balance;
        private String zoneId;
        private String zoneName;
        private long roleCTime;

        /**
         * Each call makes a new object from the Builder's current values, so one Builder can
         * produce several objects; a subclass Builder overrides this to return its own type.
         */
        public CSMasterCpUserInfo build() {
            return new CSMasterCpUserInfo(this);
        }

        /**
         * Returns this Builder so calls chain, e.g. new
         * Builder().setRoleId("1").setUserName("a").build().
         */
        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public String getUser_id() {
            return user_id;
        }

        /**
         * Returns nothing, unlike the chained setters, so it must be called as its own statement
         * before build(); the value still reaches the built object through the constructor.
         */
        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public Builder setCpSign(String mCpSign) {
            this.cpSign = mCpSign;
            return this;
        }


        public Builder setCpTimestamp(long mCpTimestamp) {
            this.cpTimestamp = mCpTimestamp;
            return this;
        }

        public Builder setCpSignMode(String mCpSignMode) {
            this.cpSignMode = mCpSignMode;
            return this;
        }


        public Builder setRoleId(String mRoleId) {
            this.roleId = mRoleId;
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


        public Builder setRoleName(String mRoleName) {
            this.roleName = mRoleName;
            return this;
        }


        public Builder setGameLevel(String mGameLevel) {
            this.gameLevel = mGameLevel;
            return this;
        }


        public Builder setVipLevel(String mVipLevel) {
            this.vipLevel = mVipLevel;
            return this;
        }


        public Builder setBalance(String mBalance) {
            this.balance = mBalance;
            return this;
        }


        public Builder setZoneId(String mZoneId) {
            this.zoneId = mZoneId;
            return this;
        }


        public Builder setZoneName(String mZoneName) {
            this.zoneName = mZoneName;
            return this;
        }


        public Builder setRoleCTime(long mRoleCTime) {
            this.roleCTime = mRoleCTime;
            return this;
        }
    }

    /**
     * Renders all fifteen fields in one line, quoting the strings, so an unset string shows as
     * roleName='null' while the two long fields appear unquoted, e.g. cpTimestamp=0.
     */
    @Override
    public String toString() {
        return "CSMasterCpUserInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", gameLevel='" + gameLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", balance='" + balance + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", userName='" + userName + '\'' +
                ", user_id='" + user_id + '\'' +
                ", firstRechargeAmount='" + firstRechargeAmount + '\'' +
                ", totalRechargeAmount='" + totalRechargeAmount + '\'' +
                ", cpSign='" + cpSign + '\'' +
                ", cpTimestamp=" + cpTimestamp +
                ", cpSignMode='" + cpSignMode + '\'' +
                ", roleCTime=" + roleCTime +
                '}';
    }
}
