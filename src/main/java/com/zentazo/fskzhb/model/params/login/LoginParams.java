/*
 * Carries login request values as a plain mutable bean: every field is a String that starts as
 * null, and each getter returns exactly what the matching setter last stored, with no validation,
 * trimming or defaults.
 */
package com.zentazo.fskzhb.model.params.login;

/**
 * Unlike the other param classes here, it does not extend BaseParams, so it carries only the
 * fields declared below.
 */
public class LoginParams {
 
    /*用户手机号*/
    private String mobile;
    /*用户手机号*/
    private String userTel;
    /*平台类型*/
    private String loginType;
    /*文件标识符*/
    private String type;
    /*店铺标识码*/
    private String code;
    /*验证码*/
    private String verificationCode;
    /*版本和手机类型**/
    private String appVersion;
    /**
     * The device and version fields are independent strings; nothing links mobileType to
     * mobileSystemVersion or checks the format of either.
     */
    private String mobileType;
    private String mobileSystemVersion;
    private String mobileUUid;
    
    public String getAppVersion() {
        return appVersion;
    }
    
    public String getCode() {
        return code;
    }
    
    public String getLoginType() {
        return loginType;
    }
    
    /**
     * mobile and userTel are separate fields with separate accessors, so setting one leaves the
     * other null and a caller reading the wrong one gets null.
     */
    public String getMobile() {
        return mobile;
    }
    
    public String getMobileSystemVersion() {
        return mobileSystemVersion;
    }
    
    public String getMobileType() {
        return mobileType;
    }
    
    public String getMobileUUid() {
        return mobileUUid;
    }
    
    public String getType() {
        return type;
    }
    
    public String getUserTel() {
        return userTel;
    }
    
    /**
     * Returns the code exactly as stored; no length or digit check is made on it.
     */
    public String getVerificationCode() {
        return verificationCode;
    }
    
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public void setMobileSystemVersion(String mobileSystemVersion) {
        this.mobileSystemVersion = mobileSystemVersion;
    }
    
    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }
    
    public void setMobileUUid(String mobileUUid) {
        this.mobileUUid = mobileUUid;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }
    
    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
