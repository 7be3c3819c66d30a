/*
 * Holds a flat set of account, session and channel fields as a mutable bean with a getter and
 * setter for each. Nothing is computed here: values go in through the setters and come back
 * unchanged, with int fields defaulting to 0, the boolean to false and strings to null. Two text
 * renderings, toString and toString1, print different subsets of the fields.
 */
package com.cs.master.entity.user;

public class CSMasterGotUserInfo {

    /**
     * Covers referer, last login time, the three is_ flags and user_id, but leaves out
     * user_id_token, which only toString1 prints.
     */
    @Override
    public String toString() {
        return "CSMasterGotUserInfo{" +
                "status='" + status + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", monney=" + monney + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", register_time='" + register_time + '\'' +
                ", extra='" + extra + '\'' +
                ", register=" + register + '\'' +
                ", session_id='" + session_id + '\'' +
                ", pay_times=" + pay_times + '\'' +
                ", chanenelUid='" + chanenelUid + '\'' +
                ", platform=" + platform + '\'' +
                ", channel_data='" + channel_data + '\'' +
                ", jwt_token='" + jwt_token + '\'' +
                ", referer='" + referer + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", age=" + age + '\'' +
                ", is_bind_mobile=" + is_bind_mobile + '\'' +
                ", is_register=" + is_register + '\'' +
                ", is_ad_user=" + is_ad_user + '\'' +
                ", user_id='" + user_id + '\'' +
                ", age=" + age + '\'' +
                '}';
    }

    private static final long serialVersionUID = 1L;

    /**
     * Int flags read back exactly as set; nothing here limits them to 0 or 1.
     */
    private int is_bind_mobile;

    private int is_register;

    private String status;

    private String userName;

    private String token;

    /**
     * Whole-number amount as an int; any scaling or unit comes from whoever sets it.
     */
    private int monney;

    /**
     * Kept as a String, as are register_time and last_login_time; no parsing or format check
     * happens here.
     */
    private String timestamp;

    private String register_time;

    private String extra;

    private String session_id;

    private int pay_times;

    private String chanenelUid;

    private int platform;

    private String channel_data;

    private String jwt_token;

    private int age;


    /**
     * Stored separately from user_id and token; only toString1 includes it in its text.
     */
    private String user_id_token;

    private String user_id;

    /**
     * Reached through two accessor pairs, isRegister/setRegister(boolean) and
     * getRegister/setRegister(Boolean), which all read or write this one field.
     */
    private boolean register;


    private String referer;

    private String last_login_time;

    private int is_ad_user;

    public int getIs_bind_mobile() {
        return is_bind_mobile;
    }

    public void setIs_bind_mobile(int is_bind_mobile) {
        this.is_bind_mobile = is_bind_mobile;
    }

    public int getIs_register() {
        return is_register;
    }

    public void setIs_register(int is_register) {
        this.is_register = is_register;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public int getIs_ad_user() {
        return is_ad_user;
    }

    public void setIs_ad_user(int is_ad_user) {
        this.is_ad_user = is_ad_user;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getChannel_data() {
        return channel_data;
    }

    public void setChannel_data(String channel_data) {
        this.channel_data = channel_data;
    }

    public String getJwt_token() {
        return jwt_token;
    }

    public void setJwt_token(String jwt_token) {
        this.jwt_token = jwt_token;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getChanenelUid() {
        return chanenelUid;
    }

    public void setChanenelUid(String chanenelUid) {
        this.chanenelUid = chanenelUid;
    }

    public int getPay_times() {
        return pay_times;
    }

    public void setPay_times(int pay_times) {
        this.pay_times = pay_times;
    }

    /**
     * Boxes the primitive field, so it never returns null.
     */
    public Boolean getRegister() {
        return register;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException; a primitive literal such
     * as true selects the boolean overload instead.
     */
    public void setRegister(Boolean register) {
        this.register = register;
    }

    public String getRegister_time() {
        return register_time;
    }

    public void setRegister_time(String register_time) {
        this.register_time = register_time;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getMonney() {
        return monney;
    }

    public void setMonney(int monney) {
        this.monney = monney;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id_token() {
        return user_id_token;
    }

    public void setUser_id_token(String user_id_token) {
        this.user_id_token = user_id_token;
    }

    /**
     * Alternative rendering that adds user_id_token but omits referer, last_login_time, user_id
     * and the three is_ flags; on a fresh object it shows, for example, monney=0 and
     * register=false unquoted.
     */
    public String toString1() {
        return "CSMasterGotUserInfo{" +
                "status='" + status + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", monney=" + monney +
		", timestamp='" + timestamp + '\'' +
                ", register_time='" + register_time + '\'' +
                ", extra='" + extra + '\'' +
                ", register=" + register +
                ", session_id='" + session_id + '\'' +
                ", pay_times=" + pay_times +
                ", chanenelUid='" + chanenelUid + '\'' +
                ", platform=" + platform +
                ", channel_data='" + channel_data + '\'' +
                ", jwt_token='" + jwt_token + '\'' +
                ", user_id_token='" + user_id_token + '\'' +
                ", age=" + age +
                '}';
    }
}
