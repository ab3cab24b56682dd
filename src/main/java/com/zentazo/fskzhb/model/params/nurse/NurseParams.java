/*
 * Collects the inputs of nurse service requests (product, product type, address, time window,
 * order number and remark) in a mutable bean that extends BaseParams. Each setter stores its
 * argument as given and each getter returns it, with no parsing or cross-field checks. The two ids
 * held as primitive longs read 0 when unset, while the String fields read null.
 */
package com.zentazo.fskzhb.model.params.nurse;

import com.zentazo.fskzhb.model.params.base.BaseParams;

/**
 * 护工接口参数
 */
public class NurseParams extends BaseParams {
    /**
     * 收货地址id
     */
    private long consigneeAddressId;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 护工关系
     */
    private String relationType;
    /**
     * 备注
     */
    private String remark;
    /**
     * 服务订单号
     */
    private String serviceOrderNo;
    /**
     * 服务商品
     */
    private String serviceProductId;
    /**
     * 服务商品类型
     */
    private String serviceProductTypeId;
    /**
     * 服务商品类型名字
     */
    private String serviceProductTypeName;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 标识符
     */
    private String type;
    /**
     * 用户id
     */
    private long userId;
    
    /**
     * Returns 0 when no address was set, since the field is a primitive long.
     */
    public long getConsigneeAddressId() {
        return consigneeAddressId;
    }
    
    public String getEndTime() {
        return endTime;
    }
    
    public String getRelationType() {
        return relationType;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public String getServiceOrderNo() {
        return serviceOrderNo;
    }
    
    public String getServiceProductId() {
        return serviceProductId;
    }
    
    public String getServiceProductTypeId() {
        return serviceProductTypeId;
    }
    
    public String getServiceProductTypeName() {
        return serviceProductTypeName;
    }
    
    /**
     * startTime and endTime are plain strings and are never parsed, so both their format and the
     * rule that the start comes before the end are left to whoever fills and reads them.
     */
    public String getStartTime() {
        return startTime;
    }
    
    public String getType() {
        return type;
    }
    
    public long getUserId() {
        return userId;
    }
    
    public void setConsigneeAddressId(long consigneeAddressId) {
        this.consigneeAddressId = consigneeAddressId;
    }
    
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    
    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public void setServiceOrderNo(String serviceOrderNo) {
        this.serviceOrderNo = serviceOrderNo;
    }
    
    public void setServiceProductId(String serviceProductId) {
        this.serviceProductId = serviceProductId;
    }
    
    public void setServiceProductTypeId(String serviceProductTypeId) {
        this.serviceProductTypeId = serviceProductTypeId;
    }
    
    /**
     * The type name is stored apart from serviceProductTypeId; setting one never updates the
     * other, so callers must keep the pair consistent.
     */
    public void setServiceProductTypeName(String serviceProductTypeName) {
        this.serviceProductTypeName = serviceProductTypeName;
    }
    
    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
    
    /**
     * Accepts any string as the type flag; no set of allowed values is enforced here.
     */
    public void setType(String type) {
        this.type = type;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
