/*
 * Bean for one recommended product, as listed in Home.getRecommendItems. Every field is a String,
 * and none is parsed or validated here.
 */
package com.zentazo.fskzhb.model.home;

public class RecommendItem  {

    /**
     * briefInfo :
     * maxPrice :
     * minPrice :
     * productImgUrl :
     * serviceProductId : 000af23e0c235fecf202d0b7a48912c8
     * serviceProductName :
     */

    private String briefInfo;
    /**
     * The price bounds are text, so any numeric use needs parsing by the caller, and nothing keeps
     * minPrice at or below maxPrice.
     */
    private String maxPrice;
    private String minPrice;
    private String productImgUrl;
    /**
     * Same id field that the AppointmentNurse entries carry in the Home sample, which lets a
     * recommendation be matched to a service product.
     */
    private String serviceProductId;
    private String serviceProductName;

    public String getBriefInfo() {
        return briefInfo;
    }

    public void setBriefInfo(String briefInfo) {
        this.briefInfo = briefInfo;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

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
}
