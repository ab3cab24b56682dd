/*
 * Holds one entry of the service order list: the order number, the status code and its display
 * names, the product name and image, the service time window and the prices. Every member is a
 * bare getter or setter with no validation or conversion, so values stay exactly as they were
 * deserialised and nulls pass through.
 */
package com.zentazo.fskzhb.model.order;

/**
 * 我的服务订单（order/findServiceOrderList 的一项）。服务起止时间为毫秒时间戳。
 */
public class ServiceOrder {

    /**
     * 服务订单号
     */
    private String serviceOrderNo;
    /**
     * 订单状态："0" 已预约，"1" 待支付，"2" 已支付，"3"-"5" 其他，"6" 退款
     */
    private String orderStatus;
    /**
     * 订单状态名称
     */
    private String orderStatusName;
    /**
     * 退款状态名称
     */
    private String refundStatusName;
    /**
     * 服务商品名称
     */
    private String serviceProductName;
    /**
     * 商品图片
     */
    private String productImgUrl;
    /**
     * 服务开始时间
     */
    private long serviceStartTime;
    /**
     * 服务结束时间
     */
    private long serviceEndTime;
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

    public String getServiceOrderNo() {
        return serviceOrderNo;
    }

    public void setServiceOrderNo(String serviceOrderNo) {
        this.serviceOrderNo = serviceOrderNo;
    }

    /**
     * The status is a string code, so compare it with equals against values such as "2", not with
     * ==. A null status matches none of the codes.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getRefundStatusName() {
        return refundStatusName;
    }

    public void setRefundStatusName(String refundStatusName) {
        this.refundStatusName = refundStatusName;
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

    /**
     * Start and end are primitive long, so a missing value reads as 0. Formatted as a millisecond
     * timestamp, 0 is the epoch start, not an empty time.
     */
    public long getServiceStartTime() {
        return serviceStartTime;
    }

    public void setServiceStartTime(long serviceStartTime) {
        this.serviceStartTime = serviceStartTime;
    }

    public long getServiceEndTime() {
        return serviceEndTime;
    }

    public void setServiceEndTime(long serviceEndTime) {
        this.serviceEndTime = serviceEndTime;
    }

    /**
     * Prices are kept as strings, so callers must parse them before comparing or adding them. A
     * null or unparsable value is not rejected here.
     */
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
}
