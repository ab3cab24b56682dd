/*
 * Gathers every field the work-order calls may send (audits, check-in and check-out positions,
 * duty times, evaluation scores, health readings, postponement times and list filters) in one
 * mutable bean that extends BaseParams and implements Serializable. Each getter returns its field
 * and each setter overwrites it without validation, so a request can fill any subset and the rest
 * keep Java defaults: null for Strings and the two Long fields, 0 or 0.0 for primitives. No
 * serialVersionUID is declared, so Java computes one from the class shape, and changing the
 * members changes that value.
 */
package com.zentazo.fskzhb.model.params.order;

import com.zentazo.fskzhb.model.params.base.BaseParams;

import java.io.Serializable;

/**
 * 各种订单相关参数
 */
public class OrderParams extends BaseParams implements Serializable {
    /**
     * 老龄化
     */
    private String aging;
    /**
     * 审核原因
     */
    private String auditReason;
    /**
     * 审核备注
     */
    private String auditRemark;
    /**
     * 审核状态
     */
    private String auditStatus;
    /**
     * 审核类型
     */
    private String auditType;
    /**
     * 审核类型集合
     */
    private String autitType;
    /**
     * 签到地址
     */
    private String checkinAddressByPhone;
    /**
     * 签到纬度
     */
    private double checkinLatitude;
    /**
     * 签到经度
     */
    private double checkinLongitude;
    /**
     * 签退地址
     */
    private String checkoutAddressByPhone;
    /**
     * 签退纬度
     */
    private double checkoutLatitude;
    /**
     * 签退经度
     */
    private double checkoutLongitude;
    /**
     * 老人分级
     */
    private String clientGrade;
    /**
     * 老人id
     */
    private String clientId;
    /**
     * 老人护理计划id
     */
    private String clientNursingplanId;
    /**
     * 创建人id
     */
    private String createdUserId;
    /**
     * 结束分钟
     */
    private String dutyEndMinute;
    /**
     * 结束时间
     */
    private String dutyEndTime;
    /**
     * 开始分钟
     */
    private String dutyStartMinute;
    /**
     * 开始时间
     */
    private String dutyStartTime;
    /**
     * 面色
     */
    private String facecolour;
    /**
     * 处理节点类型集合
     */
    private String flowType;
    /**
     * 高压
     */
    private double highPressure;
    /**
     * id
     */
    private String id;
    /**
     * 是否是领班
     */
    private String isLead;
    /**
     * 列表类型
     */
    private String listType;
    /**
     * 低压
     */
    private double lowPressure;
    /**
     * 延期接单选择的结束时间
     */
    private Long newWorkorderEndTime;
    /**
     * 延期接单选择的开始时间
     */
    private Long newWorkorderStartTime;
    /**
     * 工单护理计划编号
     */
    private String nursingplanCode;
    /**
     * 总体评分
     */
    private String overallService;
    /**
     * 备注
     */
    private String remark;
    /**
     * 服务态度
     */
    private String serviceAttitude;
    /**
     * 服务质量
     */
    private String serviceQuality;
    /**
     * 睡眠
     */
    private String sleep;
    /**
     * 员工姓名
     */
    private String staffName;
    /**
     * 标识
     */
    private String type;
    /**
     * 修改人id
     */
    private String updatedUserId;
    /**
     * 用户id
     */
    private long userId;
    /**
     * 第几周
     */
    private String weekNum;
    /**
     * 工单排班id
     */
    private String workorderDutyId;
    /**
     * 工单评估id
     */
    private long workorderEvaluationId;
    /**
     * 工单订单id
     */
    private String workorderId;
    /**
     * 工单订单状态
     */
    private String workorderStatus;
    
    public String getAging() {
        return aging;
    }
    
    public String getAuditReason() {
        return auditReason;
    }
    
    public String getAuditRemark() {
        return auditRemark;
    }
    
    public String getAuditStatus() {
        return auditStatus;
    }
    
    /**
     * auditType and autitType are two distinct fields with their own accessors; setting one leaves
     * the other unchanged, so a caller must fill the one its request reads.
     */
    public String getAuditType() {
        return auditType;
    }
    
    /**
     * The field comment speaks of a collection, but the field holds one String, so several types
     * would have to be packed into that string by the caller.
     */
    public String getAutitType() {
        return autitType;
    }
    
    public String getCheckinAddressByPhone() {
        return checkinAddressByPhone;
    }
    
    /**
     * Check-in latitude and longitude are primitive doubles, so an unset position reads as 0.0,
     * 0.0, which is a real point on the map rather than a marker for "absent".
     */
    public double getCheckinLatitude() {
        return checkinLatitude;
    }
    
    public double getCheckinLongitude() {
        return checkinLongitude;
    }
    
    /**
     * The check-out values mirror the check-in ones and are set independently; nothing requires
     * check-in to be filled before check-out.
     */
    public String getCheckoutAddressByPhone() {
        return checkoutAddressByPhone;
    }
    
    public double getCheckoutLatitude() {
        return checkoutLatitude;
    }
    
    public double getCheckoutLongitude() {
        return checkoutLongitude;
    }
    
    public String getClientGrade() {
        return clientGrade;
    }
    
    public String getClientId() {
        return clientId;
    }
    
    public String getClientNursingplanId() {
        return clientNursingplanId;
    }
    
    public String getCreatedUserId() {
        return createdUserId;
    }
    
    /**
     * Duty start and end are each split into a time string and a minute string; none of the four
     * is parsed or combined here, so how they join into one moment is up to the caller.
     */
    public String getDutyEndMinute() {
        return dutyEndMinute;
    }
    
    public String getDutyEndTime() {
        return dutyEndTime;
    }
    
    public String getDutyStartMinute() {
        return dutyStartMinute;
    }
    
    public String getDutyStartTime() {
        return dutyStartTime;
    }
    
    public String getFacecolour() {
        return facecolour;
    }
    
    /**
     * Like autitType, flowType is a single String even though its comment speaks of a set.
     */
    public String getFlowType() {
        return flowType;
    }
    
    /**
     * Returns 0.0 when unset; highPressure and lowPressure are never checked against each other.
     */
    public double getHighPressure() {
        return highPressure;
    }
    
    public String getId() {
        return id;
    }
    
    /**
     * isLead is a String here but an int in UserParams, so copying the flag between the two
     * classes needs a conversion.
     */
    public String getIsLead() {
        return isLead;
    }
    
    public String getListType() {
        return listType;
    }
    
    public double getLowPressure() {
        return lowPressure;
    }
    
    /**
     * The postponement times are boxed Long values, so they return null until set; unboxing one,
     * as in long end = p.getNewWorkorderEndTime(), throws NullPointerException when it was never
     * set.
     */
    public Long getNewWorkorderEndTime() {
        return newWorkorderEndTime;
    }
    
    /**
     * Nothing checks that the new start precedes the new end: a start of 2000 with an end of 1000
     * is stored as given.
     */
    public Long getNewWorkorderStartTime() {
        return newWorkorderStartTime;
    }
    
    public String getNursingplanCode() {
        return nursingplanCode;
    }
    
    /**
     * The three rating fields (overall, attitude and quality) are Strings, so no score is parsed
     * or range-checked here.
     */
    public String getOverallService() {
        return overallService;
    }
    
    public String getRemark() {
        return remark;
    }
    
    public String getServiceAttitude() {
        return serviceAttitude;
    }
    
    public String getServiceQuality() {
        return serviceQuality;
    }
    
    public String getSleep() {
        return sleep;
    }
    
    public String getStaffName() {
        return staffName;
    }
    
    public String getType() {
        return type;
    }
    
    public String getUpdatedUserId() {
        return updatedUserId;
    }
    
    /**
     * userId is a primitive long and reads 0 when never set, unlike createdUserId and
     * updatedUserId, which are Strings and read null.
     */
    public long getUserId() {
        return userId;
    }
    
    /**
     * weekNum is a String, so a week such as "3" is neither parsed nor limited to a range here.
     */
    public String getWeekNum() {
        return weekNum;
    }
    
    public String getWorkorderDutyId() {
        return workorderDutyId;
    }
    
    /**
     * workorderEvaluationId is a primitive long and reads 0 when unset, while workorderId and
     * workorderDutyId are Strings that read null, so a caller testing for a missing id must test
     * each kind differently.
     */
    public long getWorkorderEvaluationId() {
        return workorderEvaluationId;
    }
    
    public String getWorkorderId() {
        return workorderId;
    }
    
    public String getWorkorderStatus() {
        return workorderStatus;
    }
    
    public void setAging(String aging) {
        this.aging = aging;
    }
    
    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }
    
    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }
    
    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }
    
    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }
    
    public void setAutitType(String autitType) {
        this.autitType = autitType;
    }
    
    public void setCheckinAddressByPhone(String checkinAddressByPhone) {
        this.checkinAddressByPhone = checkinAddressByPhone;
    }
    
    /**
     * Any double is accepted, including values outside -90 to 90 for a latitude; nothing here
     * checks the range.
     */
    public void setCheckinLatitude(double checkinLatitude) {
        this.checkinLatitude = checkinLatitude;
    }
    
    public void setCheckinLongitude(double checkinLongitude) {
        this.checkinLongitude = checkinLongitude;
    }
    
    public void setCheckoutAddressByPhone(String checkoutAddressByPhone) {
        this.checkoutAddressByPhone = checkoutAddressByPhone;
    }
    
    public void setCheckoutLatitude(double checkoutLatitude) {
        this.checkoutLatitude = checkoutLatitude;
    }
    
    public void setCheckoutLongitude(double checkoutLongitude) {
        this.checkoutLongitude = checkoutLongitude;
    }
    
    public void setClientGrade(String clientGrade) {
        this.clientGrade = clientGrade;
    }
    
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
    
    public void setClientNursingplanId(String clientNursingplanId) {
        this.clientNursingplanId = clientNursingplanId;
    }
    
    public void setCreatedUserId(String createdUserId) {
        this.createdUserId = createdUserId;
    }
    
    public void setDutyEndMinute(String dutyEndMinute) {
        this.dutyEndMinute = dutyEndMinute;
    }
    
    public void setDutyEndTime(String dutyEndTime) {
        this.dutyEndTime = dutyEndTime;
    }
    
    public void setDutyStartMinute(String dutyStartMinute) {
        this.dutyStartMinute = dutyStartMinute;
    }
    
    public void setDutyStartTime(String dutyStartTime) {
        this.dutyStartTime = dutyStartTime;
    }
    
    public void setFacecolour(String facecolour) {
        this.facecolour = facecolour;
    }
    
    public void setFlowType(String flowType) {
        this.flowType = flowType;
    }
    
    public void setHighPressure(double highPressure) {
        this.highPressure = highPressure;
    }
    
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * Any string is accepted as the leader flag and stored without conversion.
     */
    public void setIsLead(String isLead) {
        this.isLead = isLead;
    }
    
    public void setListType(String listType) {
        this.listType = listType;
    }
    
    public void setLowPressure(double lowPressure) {
        this.lowPressure = lowPressure;
    }
    
    /**
     * Accepts null, which returns the field to its unset state, so callers that unbox the getter
     * afterwards must allow for it.
     */
    public void setNewWorkorderEndTime(Long newWorkorderEndTime) {
        this.newWorkorderEndTime = newWorkorderEndTime;
    }
    
    public void setNewWorkorderStartTime(Long newWorkorderStartTime) {
        this.newWorkorderStartTime = newWorkorderStartTime;
    }
    
    public void setNursingplanCode(String nursingplanCode) {
        this.nursingplanCode = nursingplanCode;
    }
    
    public void setOverallService(String overallService) {
        this.overallService = overallService;
    }
    
    public void setRemark(String remark) {
        this.remark = remark;
    }
    
    public void setServiceAttitude(String serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }
    
    public void setServiceQuality(String serviceQuality) {
        this.serviceQuality = serviceQuality;
    }
    
    public void setSleep(String sleep) {
        this.sleep = sleep;
    }
    
    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }
    
    /**
     * type and listType are separate selectors; setting one does not change the other.
     */
    public void setType(String type) {
        this.type = type;
    }
    
    public void setUpdatedUserId(String updatedUserId) {
        this.updatedUserId = updatedUserId;
    }
    
    public void setUserId(long userId) {
        this.userId = userId;
    }
    
    public void setWeekNum(String weekNum) {
        this.weekNum = weekNum;
    }
    
    public void setWorkorderDutyId(String workorderDutyId) {
        this.workorderDutyId = workorderDutyId;
    }
    
    public void setWorkorderEvaluationId(long workorderEvaluationId) {
        this.workorderEvaluationId = workorderEvaluationId;
    }
    
    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }
    
    /**
     * Stores the status string as given; no rules for moving between statuses are enforced here.
     */
    public void setWorkorderStatus(String workorderStatus) {
        this.workorderStatus = workorderStatus;
    }
}
