/*
 * Holds a service order's number, status, reason and user id as a serializable mutable bean that
 * extends BaseParams; setters store values unchanged and getters return them, with userId reading
 * 0 until set.
 */
package com.zentazo.fskzhb.model.params.order;

import com.zentazo.fskzhb.model.params.base.BaseParams;

import java.io.Serializable;

/**
 * 服务订单相关参数
 */
public class ServiceOrderParams extends BaseParams implements Serializable {
    
    /**
     * 订单状态
     */
    private String orderStatus;
    /**
     * 理由
     */
    private String reason;
    /**
     * 服务订单号
     */
    private String serviceOrderNo;
    /**
     * 用户id
     */
    private long userId;
    
    public String getOrderStatus() {
        return orderStatus;
    }
    
    public String getReason() {
        return reason;
    }
    
    public String getServiceOrderNo() {
        return serviceOrderNo;
    }
    
    public long getUserId() {
        return userId;
    }
    
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
    
    /**
     * The reason is stored as given with no link to orderStatus, so nothing requires a reason for
     * any particular status.
     */
    public void setReason(String reason) {
        this.reason = reason;
    }
    
    public void setServiceOrderNo(String serviceOrderNo) {
        this.serviceOrderNo = serviceOrderNo;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }
}
