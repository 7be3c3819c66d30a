/*
 * Extends the role info with extra channel details: profession, gender, guild, power, a transition
 * number and a list of friend maps. Its Builder adds setters for these on top of the base builder.
 * The constructor first lets the base constructor copy the shared fields and then copies the extra
 * ones. The friend list can be rendered as a JSON array string, with a fixed fallback text when no
 * list is present.
 */
package com.belmenia.xmaster.entity.user;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * 辅助渠道参数的支持UserInfo
 */
public class SuperMasterPlatformSubUserInfo extends SuperMasterCpUserInfo {

    /**
     * Public key-name constants; no method in this class reads them.
     */
    public static final String KEY_NEXUS_ID = "nexusid";
    public static final String KEY_NEXUS_NAME = "nexusname";
    public static final String KEY_ROLE_ID = "roleid";
    public static final String KEY_INTIMACY = "intimacy";


    private int professionId;
    private String profession;

    private String gender;

    private int guildId;

    private String guildName;

    private int guildTitleId;

    private String guildTitleName;

    private int power;

    private int transitionNumber;

    /**
     * Held by reference: the list given to the builder is the one stored here and the one
     * getFriendsList returns.
     */
    private ArrayList<Map<String,Object>> friendsList;

    /**
     * super(builder) runs first and copies the base fields, then the 10 fields below are read from
     * the same builder.
     */
    public SuperMasterPlatformSubUserInfo(SuperMasterPlatformSubUserInfo.Builder builder){
        super(builder);
        professionId = builder.professionId;
        profession = builder.profession;
        gender = builder.gender;
        guildId = builder.guildId;
        guildName = builder.guildName;
        guildTitleId = builder.guildTitleId;
        guildTitleName = builder.guildTitleName;
        power = builder.power;
        friendsList = builder.friendsList;
        transitionNumber = builder.transitionNumber;
    }

    /**
     * A non-empty list is wrapped in a JSONArray, which turns each Map into a JSON object. A list
     * holding one map with key "roleid" becomes a one-element array string containing that object.
     * A null or empty list returns the fixed text "无" instead.
     */
    public String buildQihoo360FriendList() {
            if (friendsList != null && friendsList.size() > 0) {
                JSONArray friendList = new JSONArray(friendsList);
                return friendList.toString();
            } else {
            return "无";
        }
    }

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
     * Returns the stored list itself, so changes made through it alter what the friend-list method
     * renders.
     */
    public ArrayList<Map<String, Object>> getFriendsList() {
        return friendsList;
    }

    public int getTransitionNumber() {
        return transitionNumber;
    }

    /**
     * Prints only this class's fields; role id, names and the other base fields are left out.
     */
    @Override
    public String toString() {
        return "SuperMasterPlatformSubUserInfo{" +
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

    /**
     * The base setters return SuperMasterCpUserInfo.Builder. After one of them, the chain loses
     * access to the setters below unless those come first or the result is cast back to this type.
     */
    public static class Builder extends SuperMasterCpUserInfo.Builder {

        private int professionId;
        private String profession;
        private String gender;
        private int guildId;
        private String guildName;
        private int guildTitleId;
        private String guildTitleName;
        private int power;
        private int transitionNumber;

        private ArrayList<Map<String,Object>> friendsList;

        public SuperMasterPlatformSubUserInfo.Builder setProfessionId(int professionId) {
            this.professionId = professionId;
            return this;
        }

        public SuperMasterPlatformSubUserInfo.Builder setProfession(String profession) {
            this.profession = profession;
            return this;
        }

        public SuperMasterPlatformSubUserInfo.Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public SuperMasterPlatformSubUserInfo.Builder setGuildId(int guildId) {
            if(guildId >Integer.MAX_VALUE ){
                this.guildId = 0;
            } else{
                this.guildId = guildId;
            }
            return this;
        }

        public SuperMasterPlatformSubUserInfo.Builder setGuildName(String guildName) {
            this.guildName = guildName;
            return this;
        }


        public SuperMasterPlatformSubUserInfo.Builder setGuildTitleId(int guildTitleId) {
            if(guildId >Integer.MAX_VALUE ){
                this.guildTitleId = 0;
            } else {
                this.guildTitleId = guildTitleId;
            }
            return this;
        }

        public SuperMasterPlatformSubUserInfo.Builder setGuildTitleName(String guildTitleName) {
            this.guildTitleName = guildTitleName;
            return this;
        }

        public SuperMasterPlatformSubUserInfo.Builder setPower(int power) {
            this.power = power;
            return this;
        }

        public SuperMasterPlatformSubUserInfo.Builder setTransitionNumber(int transitionNumber) {
            this.transitionNumber = transitionNumber;
            return this;
        }

        /**
         * Keeps the caller's list by reference; it is not copied here or in the constructor.
         */
        public  SuperMasterPlatformSubUserInfo.Builder setFriendsList(ArrayList<Map<String,Object>> friendsList ) {
            this.friendsList = friendsList;
            return this;

        }

        /**
         * Overrides the base build() to return the subclass, so extra fields are kept even when
         * called through a base-typed Builder reference.
         */
        @Override
        public SuperMasterPlatformSubUserInfo build() {
            return new SuperMasterPlatformSubUserInfo(this);
        }
    }
}
