/*
 * Holds the user data returned after sign-in: status, ids, several tokens, session, channel and
 * account counters. All of these are plain fields with getters and setters and no validation. The
 * only logic is in getEnv, which falls back to "product" when no environment was set. The register
 * flag has both primitive and boxed accessors over a single boolean field.
 */
package com.belmenia.xmaster.entity.user;

import android.text.TextUtils;

public class SuperMasterGotUserInfo {

    private static final long serialVersionUID = 1L;

    private String status;
    private String user_id;
    /**
     * Stored separately from access_tokene, jwt_token and user_id_token; none of these is derived
     * from another here.
     */
    @Deprecated
    private String token;
    private String access_tokene;
    private String timestamp;
    private String extra;
    private String session_id;
    private String register_time;
    private String channel;
    /**
     * Int fields such as monney, age, pay_times and company_id are 0 until set.
     */
    private int monney;
    private int age;
    /**
     * Primitive, so it is false until set; isRegister and getRegister both read it.
     */
    private boolean register;
    private String gameId;
    private int pay_times;
    private String chanenelUid;
    private String channel_data;
    private String jwt_token;
    private int company_id;
    private String user_id_token;
    /**
     * May be null or empty until getEnv replaces it.
     */
    private String env;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccess_tokene() {
        return access_tokene;
    }

    public void setAccess_tokene(String access_tokene) {
        this.access_tokene = access_tokene;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getChannel_data() {
        return channel_data;
    }

    public void setChannel_data(String channel_data) {
        this.channel_data = channel_data;
    }

    /**
     * Fills in and stores the default on read. With env null or "", it sets env to "product" and
     * returns that. With env "test", it returns "test" unchanged.
     */
    public String getEnv() {
        if (TextUtils.isEmpty(env)) {
            env = "product";
        }
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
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
     * Boxes the primitive field, so the result is never null.
     */
    public Boolean getRegister() {
        return register;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException. A call with a plain
     * boolean literal resolves to the primitive overload instead.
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

    @Deprecated
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getUser_id_token() {
        return user_id_token;
    }

    public void setUser_id_token(String user_id_token) {
        this.user_id_token = user_id_token;
    }

    @Override
    public String toString() {
        // Reads env directly rather than through getEnv, so it shows null or an empty value until
        // getEnv has stored the default. company_id is printed inside quotes although it is an
        // int.
        return "SuperMasterGotUserInfo{" +
                "status='" + status + '\'' +
                ", user_id='" + user_id + '\'' +
                ", token='" + token + '\'' +
                ", access_tokene='" + access_tokene + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", extra='" + extra + '\'' +
                ", session_id='" + session_id + '\'' +
                ", register_time='" + register_time + '\'' +
                ", channel='" + channel + '\'' +
                ", monney=" + monney +
                ", age=" + age +
                ", register=" + register +
                ", gameId='" + gameId + '\'' +
                ", pay_times=" + pay_times +
                ", chanenelUid='" + chanenelUid + '\'' +
                ", channel_data='" + channel_data + '\'' +
                ", jwt_token='" + jwt_token + '\'' +
                ", company_id='" + company_id + '\'' +
                ", user_id_token='" + user_id_token + '\'' +
                ", env='" + env + '\'' +
                '}';
    }
}
