/*
 * Gson target for the server's WeChat payment parameters, which PayUtils copies field by field
 * into a PayReq. Field names match the JSON keys exactly, except package: it is a Java keyword, so
 * SerializedName maps it onto packageValue.
 */
package com.zentazo.fskzhb.utils.pay;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付下单结果（order/wxPayServiceOrder），调起微信支付所需的参数，由服务端签名。
 */
public class WeChatPayReq {

    /**
     * 应用id
     */
    private String appid;
    /**
     * 商户号
     */
    private String partnerid;
    /**
     * 预支付交易会话id
     */
    private String prepayid;
    /**
     * 扩展字段，固定为 Sign=WXPay
     */
    @SerializedName("package")
    private String packageValue;
    /**
     * 随机字符串
     */
    private String noncestr;
    /**
     * 时间戳（秒）
     */
    private String timestamp;
    /**
     * 签名
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    /**
     * Named after the JSON key rather than the field, so callers see package as it appears in the
     * payload.
     */
    public String getPackage() {
        return packageValue;
    }

    public void setPackage(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    /**
     * Kept as a string because PayReq.timeStamp is a string, and the value is passed through
     * unchanged.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
