/*
 * Plain holder for one bookable service product in a list: id, name, summary, price range and
 * image address. All are strings with getters and setters, and any value the source omits stays
 * null.
 */
package com.zentazo.fskzhb.model.nurse;

/**
 * 可预约的护理服务商品（serviceProduct/findServiceProductList 的一项）。
 */
public class AppointmentNurse {

    /**
     * 服务商品id
     */
    private String serviceProductId;
    /**
     * 服务商品名称
     */
    private String serviceProductName;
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
     * 商品图片
     */
    private String productImgUrl;

    /**
     * The id is a String, not a number, so it is passed on as given.
     */
    public String getServiceProductId() {
        return serviceProductId;
    }

    public void setServiceProductId(String serviceProductId) {
        this.serviceProductId = serviceProductId;
    }

    public String getServiceProductName() {
        return serviceProductName;
    }

    public void setServiceProductName(String serviceProductName) {
        this.serviceProductName = serviceProductName;
    }

    public String getBriefInfo() {
        return briefInfo;
    }

    public void setBriefInfo(String briefInfo) {
        this.briefInfo = briefInfo;
    }

    /**
     * The prices are strings, so parse them before comparing or adding. Nothing here checks that
     * minPrice is at most maxPrice.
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

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }
}
