/*
 * Extends the role data of CSMasterCpUserInfo with profession, gender, guild, power, rebirth level
 * and a friends list, again built through a nested Builder. The subclass Builder extends the
 * parent one, so one chain can set both kinds of field; its build() calls the subclass
 * constructor, which passes the Builder to super and then copies the added fields. The friends
 * list can also be rendered as JSON array text.
 */
package com.cs.master.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class CSMasterPlatformSubUserInfo extends CSMasterCpUserInfo {

    /**
     * 职业id
     */
    private int professionId;
    /**
     * 角色职业名称
     */
    private String profession;
    /**
     * 角色性别
     */
    private String gender;
    /**
     * 角色公会id
     */
    private int guildId;
    /**
     * 该角色所在公会名字
     */
    private String guildName;
    /**
     * 该角色公会职位id
     */
    private int guildTitleId;
    /**
     * 该角色公会职位名称
     */
    private String guildTitleName;
    /**
     * 该角色总的战斗力
     */
    private int power;
    /**
     * 该角色的好友列表
     */
    private ArrayList<Map<String, Object>> friendsList;
    /**
     * 角色转生级别
     */
    private int transitionNumber;

    /**
     * super(builder) copies the inherited fields first; the friends list is kept by reference, so
     * later changes to the caller's list show in this object.
     */
    public CSMasterPlatformSubUserInfo(Builder builder) {
        super(builder);
        this.professionId = builder.professionId;
        this.profession = builder.profession;
        this.gender = builder.gender;
        this.guildId = builder.guildId;
        this.guildName = builder.guildName;
        this.guildTitleId = builder.guildTitleId;
        this.guildTitleName = builder.guildTitleName;
        this.power = builder.power;
        this.friendsList = builder.friendsList;
        this.transitionNumber = builder.transitionNumber;
    }


    public static final String KEY_INTIMACY = "intimacy";
    public static final String KEY_NEXUS_NAME = "nexusname";
    public static final String KEY_NEXUS_ID = "nexusid";
    public static final String KEY_ROLE_ID = "roleid";

    /**
     * 构建360好友关系列表
     *
     * @return 返回json字符串
     */
    public String buildQihoo360FriendList() {

        // A null or empty list yields the fixed text 无 rather than []; otherwise each map becomes
        // a JSON object, e.g. one friend {roleid=5} gives [{"roleid":5}].
        if (friendsList != null && friendsList.size() > 0) {

            JSONArray jsonArray = new JSONArray(friendsList);
            return jsonArray.toString();
        }
        return "无";
    }

    /**
     * Int fields such as this read 0 when the Builder never set them.
     */
    public int getProfessionId() {
        return professionId;
    }

    public String getProfession() {
        return profession;
    }

    public String getGender() {
        return gender;
    }

    public int getGuildId() {
        return guildId;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getGuildTitleId() {
        return guildTitleId;
    }

    public String getGuildTitleName() {
        return guildTitleName;
    }

    public int getPower() {
        return power;
    }

    /**
     * Returns the stored list itself, which is null if the Builder never set one.
     */
    public ArrayList<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    public int getTransitionNumber() {
        return transitionNumber;
    }


    /**
     * Parent setters return the parent Builder type, so set subclass fields first in a chain, e.g.
     * new Builder().setPower(9).setRoleId("1").build(); because build() is overridden, the call
     * still creates a CSMasterPlatformSubUserInfo.
     */
    public static class Builder extends CSMasterCpUserInfo.Builder {


        /**
         * 职业id
         */
        private int professionId;
        /**
         * 角色职业名称
         */
        private String profession;
        /**
         * 角色性别
         */
        private String gender;
        /**
         * 角色公会id
         */
        private int guildId;
        /**
         * 该角色所在公会名字
         */
        private String guildName;
        /**
         * 该角色公会职位id
         */
        private int guildTitleId;
        /**
         * 该角色公会职位名称
         */
        private String guildTitleName;
        /**
         * 该角色总的战斗力
         */
        private int power;
        /**
         * 该角色的好友列表
         */
        private ArrayList<Map<String, Object>> friendsList;
        /**
         * 角色转生级别
         */
        private int transitionNumber;

        public Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setGuildId(int guildId) {
            this.guildId = guildId;
            return this;
        }

        public Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            this.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public Builder setTransitionNumber(int transitionNumber) {
            this.transitionNumber = transitionNumber;
            return this;
        }

        public Builder setFriendsList(ArrayList<Map<String, Object>> friendsList) {
            this.friendsList = friendsList;
            return this;
        }

        /**
         * The narrower return type gives callers holding this Builder type a
         * CSMasterPlatformSubUserInfo without a cast.
         */
        @Override
        public CSMasterPlatformSubUserInfo build() {
            return new CSMasterPlatformSubUserInfo(this);
        }


    }

    /**
     * Prints only the fields declared in this class; the inherited role, zone and signing fields
     * do not appear, since the parent toString is not called.
     */
    @Override
    public String toString() {
        return "CSMasterPlatformSubUserInfo{" +
                "professionId=" + professionId +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", guildId=" + guildId +
                ", guildName='" + guildName + '\'' +
                ", guildTitleId=" + guildTitleId +
                ", guildTitleName='" + guildTitleName + '\'' +
                ", power=" + power +
                ", friendsList=" + friendsList +
                ", transitionNumber=" + transitionNumber +
                '}';
    }
}
