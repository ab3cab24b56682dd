/*
 * Plain serializable holder for one person's data, covering both a customer account and a staff
 * member. Every field is private, with a matching getter and setter and no logic. Any field the
 * source leaves out stays null, or 0 for the primitive userInfoId, isLead and staffGrade.
 */
package com.zentazo.fskzhb.model;

import java.io.Serializable;

/**
 * 用户信息：客户登录、注册（user/login、user/registration）、员工测试登录（loginBackDoor）、
 * userInfo/findUserInfo 的返回，也是 client/findClientDutyDetail 列表里的护理员。
 * MeEditActivity 以 KEY_USER 接收它，故可序列化。
 */
public class User implements Serializable {

    /**
     * 客户用户id，登录后存入 KEY_USER_ID
     */
    private long userInfoId;
    /**
     * 客户手机号
     */
    private String userTel;
    /**
     * 登录令牌
     */
    private String token;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 头像地址
     */
    private String avatar;
    /**
     * 性别："1" 男，"2" 女
     */
    private String gender;
    /**
     * 员工id
     */
    private String staffId;
    /**
     * 员工姓名
     */
    private String staffName;
    /**
     * 员工头像
     */
    private String staffAvatar;
    /**
     * 是否领班：1 是，0 否
     */
    private int isLead;
    /**
     * 员工星级
     */
    private int staffGrade;
    /**
     * 所属机构
     */
    private String orgName;
    /**
     * 岗位名称
     */
    private String staffPositionName;
    /**
     * 护理员在该老人处值班的星期，文字
     */
    private String weekNumAll;
    /**
     * 手机号（SPUtils 本地读出）
     */
    private String phone;
    /**
     * 用户id（SPUtils 本地读出）
     */
    private String userId;
    /**
     * 纬度（SPUtils 本地读出）
     */
    private String latitude;
    /**
     * 经度（SPUtils 本地读出）
     */
    private String longitude;

    /**
     * A primitive long, so an unset id reads as 0 rather than null, and a missing id cannot be
     * told apart from id 0.
     */
    public long getUserInfoId() {
        return userInfoId;
    }

    public void setUserInfoId(long userInfoId) {
        this.userInfoId = userInfoId;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Returns the raw code string, "1" or "2", not a display label; compare with "1".equals(...)
     * so a null value does not throw.
     */
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffAvatar() {
        return staffAvatar;
    }

    public void setStaffAvatar(String staffAvatar) {
        this.staffAvatar = staffAvatar;
    }

    /**
     * An int flag rather than a boolean; test with == 1, since an unset value is 0 and reads as
     * not a lead.
     */
    public int getIsLead() {
        return isLead;
    }

    public void setIsLead(int isLead) {
        this.isLead = isLead;
    }

    /**
     * A primitive int, so it reads 0 when the source sends no grade.
     */
    public int getStaffGrade() {
        return staffGrade;
    }

    public void setStaffGrade(int staffGrade) {
        this.staffGrade = staffGrade;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getStaffPositionName() {
        return staffPositionName;
    }

    public void setStaffPositionName(String staffPositionName) {
        this.staffPositionName = staffPositionName;
    }

    /**
     * Free text, not a number or a list of weekday values, so it can only be shown as it is.
     */
    public String getWeekNumAll() {
        return weekNumAll;
    }

    public void setWeekNumAll(String weekNumAll) {
        this.weekNumAll = weekNumAll;
    }

    /**
     * Independent of userTel; the two are set separately, so one may be null while the other holds
     * a number.
     */
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * A String, unlike the long userInfoId, so comparing the two needs a conversion first.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Latitude and longitude are kept as strings; parse them, for example Double.parseDouble,
     * before any arithmetic.
     */
    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
