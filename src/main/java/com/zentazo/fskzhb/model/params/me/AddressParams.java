/*
 * One request body serves the address query, create, update and delete calls. It adds owner,
 * address id, contact, default flag and the province, city and district ids and names to the
 * shared paging and staff fields. Each caller fills only the fields its call needs and leaves the
 * rest at their defaults.
 */
package com.zentazo.fskzhb.model.params.me;

import com.zentazo.fskzhb.model.params.base.BaseParams;

/**
 * 地址接口参数：查询（userId），新增、修改（地址各项），删除（consigneeAddressId）。
 */
public class AddressParams extends BaseParams {

    /**
     * 用户id
     */
    private long userId;
    /**
     * 地址id
     */
    private long consigneeAddressId;
    /**
     * 联系人
     */
    private String consigneeName;
    /**
     * 联系电话
     */
    private String phone;
    /**
     * 是否默认地址："1" 是，"0" 否
     */
    private String isDefault;
    /**
     * 省id
     */
    private long provinceId;
    /**
     * 省
     */
    private String provinceName;
    /**
     * 市id
     */
    private long cityId;
    /**
     * 市
     */
    private String cityName;
    /**
     * 区id
     */
    private long areaId;
    /**
     * 区
     */
    private String areaName;
    /**
     * 详细地址
     */
    private String detailAddress;

    /**
     * The id fields are primitive long, unlike the boxed base-class fields. They can't be null,
     * and they read 0 when not set.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getConsigneeAddressId() {
        return consigneeAddressId;
    }

    public void setConsigneeAddressId(long consigneeAddressId) {
        this.consigneeAddressId = consigneeAddressId;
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

    public String getIsDefault() {
        return isDefault;
    }

    /**
     * Takes the string "1" or "0", not a boolean. The edit page writes one of these two values
     * from its checkbox state.
     */
    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public long getProvinceId() {
        return provinceId;
    }

    /**
     * Each id travels with its name. The edit page sets the names from its labels at the same time
     * as the ids, so the two stay in step only if both are updated together.
     */
    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getAreaId() {
        return areaId;
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
