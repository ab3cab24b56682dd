/*
 * Bundles a user's profile values with one client's latest readings in a mutable bean that extends
 * BaseParams: each getter returns its field and each setter overwrites it, with no validation or
 * unit conversion. The numeric readings are primitive doubles and isLead is an int, so every unset
 * measurement reads 0.0 or 0 rather than null, and a missing reading cannot be told from a real
 * zero. The sleep score is the one reading kept as a String.
 */
package com.zentazo.fskzhb.model.params.me;

import com.zentazo.fskzhb.model.params.base.BaseParams;

/**
 * 用户相关参数
 */
public class UserParams extends BaseParams {
    /**
     * 头像
     */
    private String avatar;
    /**
     * 心跳数
     */
    private double clientHeartBeat;
    /**
     * 老人编号
     */
    private String clientId;
    /**
     * 老人姓名
     */
    private String clientName;
    /**
     * 睡眠评分
     */
    private String clientSleeppingScore;
    /**
     * 体温
     */
    private double clientTemperature;
    /**
     * 饮水量
     */
    private double clientWaterNum;
    /**
     * 体重
     */
    private double clientWeight;
    /**
     * 性别
     */
    private String gender;
    /**
     * 高压
     */
    private double highPressure;
    /**
     * 是否是领班
     */
    private int isLead;
    /**
     * 低压
     */
    private double lowPressure;
    
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 员工姓名
     */
    private String staffName;
    /**
     * 员工id
     */
    private long userId;
    
    public String getAvatar() {
        return avatar;
    }
    
    /**
     * Returns 0.0 when never set, as the other double readings do; a caller that needs to mark "no
     * data" must track it outside this object.
     */
    public double getClientHeartBeat() {
        return clientHeartBeat;
    }
    
    public String getClientId() {
        return clientId;
    }
    
    public String getClientName() {
        return clientName;
    }
    
    public String getClientSleeppingScore() {
        return clientSleeppingScore;
    }
    
    public double getClientTemperature() {
        return clientTemperature;
    }
    
    public double getClientWaterNum() {
        return clientWaterNum;
    }
    
    public double getClientWeight() {
        return clientWeight;
    }
    
    public String getGender() {
        return gender;
    }
    
    /**
     * highPressure and lowPressure are stored independently; nothing checks that high exceeds low
     * or that either is positive.
     */
    public double getHighPressure() {
        return highPressure;
    }
    
    /**
     * Returns the int flag as stored; any int is accepted, not only 0 and 1.
     */
    public int getIsLead() {
        return isLead;
    }
    
    public double getLowPressure() {
        return lowPressure;
    }
    
    public String getNickName() {
        return nickName;
    }
    
    public String getStaffName() {
        return staffName;
    }
    
    public long getUserId() {
        return userId;
    }
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    
    public void setClientHeartBeat(double clientHeartBeat) {
        this.clientHeartBeat = clientHeartBeat;
    }
    
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }
    
    /**
     * Kept as a String, so a score such as "85" is neither parsed nor range-checked here.
     */
    public void setClientSleeppingScore(String clientSleeppingScore) {
        this.clientSleeppingScore = clientSleeppingScore;
    }
    
    public void setClientTemperature(double clientTemperature) {
        this.clientTemperature = clientTemperature;
    }
    
    public void setClientWaterNum(double clientWaterNum) {
        this.clientWaterNum = clientWaterNum;
    }
    
    public void setClientWeight(double clientWeight) {
        this.clientWeight = clientWeight;
    }
    
    public void setGender(String gender) {
        this.gender = gender;
    }
    
    public void setHighPressure(double highPressure) {
        this.highPressure = highPressure;
    }
    
    public void setIsLead(int isLead) {
        this.isLead = isLead;
    }
    
    public void setLowPressure(double lowPressure) {
        this.lowPressure = lowPressure;
    }
    
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    
    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
    
    /**
     * userId is a primitive long, so an id that was never set reads 0.
     */
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
