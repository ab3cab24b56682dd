/*
 * Plain holder for one service order's detail. It has the status code, the product's name, image
 * and summary, its price range and the price charged, and the package name. Start and end times
 * are long milliseconds, followed by a remark and the contact with a split address. Getters and
 * setters only, with no checks.
 */
package com.zentazo.fskzhb.model.order;

/**
 * 服务订单详情（order/findServiceOrderDetail）。服务起止时间为毫秒时间戳。
 */
public class OrderDetail {

    /**
     * 订单状态："0" 已预约 … "6" 退款
     */
    private String orderStatus;
    /**
     * 服务商品名称
     */
    private String serviceProductName;
    /**
     * 商品图片
     */
    private String productImgUrl;
    /**
     * 简介
     */
    private String briefInfo;
    /**
     * 最低价
     */
    private String minPrice;
    /**
     * 最高价
     */
    private String maxPrice;
    /**
     * 订单价格
     */
    private String orderPrice;
    /**
     * 套餐类型名称
     */
    private String serviceTypeName;
    /**
     * 服务开始时间
     */
    private long serviceStartTime;
    /**
     * 服务结束时间
     */
    private long serviceEndTime;
    /**
     * 备注
     */
    private String remark;
    /**
     * 联系人
     */
    private String consigneeName;
    /**
     * 联系电话
     */
    private String phone;
    /**
     * 省
     */
    private String provinceName;
    /**
     * 市
     */
    private String cityName;
    /**
     * 区
     */
    private String areaName;
    /**
     * 详细地址
     */
    private String detailAddress;

    /**
     * A code string, not a label; the field comment gives "0" and "6" as the ends of its range,
     * and it is null when absent.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getServiceProductName() {
        return serviceProductName;
    }

    public void setServiceProductName(String serviceProductName) {
        this.serviceProductName = serviceProductName;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public String getBriefInfo() {
        return briefInfo;
    }

    public void setBriefInfo(String briefInfo) {
        this.briefInfo = briefInfo;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * The charged amount, separate from the product's min and max; all three are strings and need
     * parsing before any comparison.
     */
    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    /**
     * Unlike in Order, the times here are primitive longs, so an unset time reads as 0, the epoch,
     * rather than null; check for 0 before formatting.
     */
    public long getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    /**
     * Same millisecond form; for example, start 3600000 and end 7200000 give end minus start of
     * 3600000 ms, one hour.
     */
    public long getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(long serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Province, city and area come as names only, with no ids, unlike Address.
     */
    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * Only the street part; the region names are the three fields before it.
     */
    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
