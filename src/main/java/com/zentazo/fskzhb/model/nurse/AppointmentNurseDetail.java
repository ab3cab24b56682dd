/*
 * Serializable holder for a service product's full detail. It has the list fields, a detail image
 * address, a banner list, the offered package types, and a chosen package id and name that callers
 * fill in. The setters store values as given, and nothing ties the chosen id to an entry of
 * productTypeOutDtoList.
 */
package com.zentazo.fskzhb.model.nurse;

import com.zentazo.fskzhb.model.home.FSKBanner;
import com.zentazo.fskzhb.model.home.ProductType;

import java.io.Serializable;
import java.util.List;

/**
 * 护理服务商品详情（serviceProduct/findServiceProductDetail）。以 KEY_PRODUCT 传给提交预约页，故可序列化；
 * serviceProductTypeId / serviceProductTypeName 是用户选中的套餐类型。
 */
public class AppointmentNurseDetail implements Serializable {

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
     * 详情图片地址
     */
    private String detailInfo;
    /**
     * 选中的套餐类型id
     */
    private String serviceProductTypeId;
    /**
     * 选中的套餐类型名称
     */
    private String serviceProductTypeName;
    /**
     * 轮播图
     */
    private List<FSKBanner> relationImageOutDtoList;
    /**
     * 可选套餐类型
     */
    private List<ProductType> productTypeOutDtoList;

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

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getServiceProductTypeId() {
        return serviceProductTypeId;
    }

    /**
     * Stores whatever id is passed without checking it against productTypeOutDtoList; set it
     * together with setServiceProductTypeName so the chosen id and name stay in step.
     */
    public void setServiceProductTypeId(String serviceProductTypeId) {
        this.serviceProductTypeId = serviceProductTypeId;
    }

    public String getServiceProductTypeName() {
        return serviceProductTypeName;
    }

    /**
     * Without a matching setServiceProductTypeId call, the name and id can describe different
     * packages.
     */
    public void setServiceProductTypeName(String serviceProductTypeName) {
        this.serviceProductTypeName = serviceProductTypeName;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object; null when
     * never set.
     */
    public List<FSKBanner> getRelationImageOutDtoList() {
        return relationImageOutDtoList;
    }

    public void setRelationImageOutDtoList(List<FSKBanner> relationImageOutDtoList) {
        this.relationImageOutDtoList = relationImageOutDtoList;
    }

    /**
     * Also returns the stored list itself rather than a copy, and null when never set, so check
     * for null before iterating.
     */
    public List<ProductType> getProductTypeOutDtoList() {
        return productTypeOutDtoList;
    }

    public void setProductTypeOutDtoList(List<ProductType> productTypeOutDtoList) {
        this.productTypeOutDtoList = productTypeOutDtoList;
    }
}
