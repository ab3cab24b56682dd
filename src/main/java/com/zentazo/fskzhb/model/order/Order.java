/*
 * Plain holder for one work order row. It has check-in and check-out data, an adjustment under
 * review, and rating fields. Every field is a String, including times, distances and star counts,
 * so callers parse before computing or comparing. The class does no conversion and no checks.
 */
package com.zentazo.fskzhb.model.order;

/**
 * 工单：工单历史、工单调整审核、工单审核列表的一项，也是服务评价（workOrder/findEvaluationById）的返回。
 * 时间都是毫秒时间戳的字符串。
 */
public class Order {

    /**
     * 审核记录id
     */
    private String id;
    /**
     * 工单id
     */
    private String workorderId;
    /**
     * 老人id
     */
    private String clientId;
    /**
     * 工单状态："2" 服务中，"3" 已签出
     */
    private String workorderStatus;
    /**
     * 工单状态名称
     */
    private String workorderStatusName;
    /**
     * 老人姓名
     */
    private String clientName;
    /**
     * 老人电话
     */
    private String clientPhone;
    /**
     * 老人地址
     */
    private String clientAddress;
    /**
     * 员工姓名
     */
    private String staffName;
    /**
     * 员工电话
     */
    private String staffTel;
    /**
     * 工单开始时间
     */
    private String workorderStartTime;
    /**
     * 工单结束时间
     */
    private String workorderEndTime;
    /**
     * 签入时间
     */
    private String checkinStartTime;
    /**
     * 签出时间
     */
    private String checkoutEndTime;
    /**
     * 签入地址
     */
    private String checkInAddress;
    /**
     * 签入地点离老人住址的距离（米）
     */
    private String checkInDistance;
    /**
     * 签出地址
     */
    private String checkoutAddress;
    /**
     * 签出地点离老人住址的距离（米）
     */
    private String checkOutDistance;
    /**
     * 审核类型："0" 时间调整，"1" 删除
     */
    private String auditType;
    /**
     * 调整原因
     */
    private String auditRemark;
    /**
     * 审核原因
     */
    private String auditReasons;
    /**
     * 调整后的开始时间
     */
    private String newWorkorderStartTime;
    /**
     * 调整后的结束时间
     */
    private String newWorkorderEndTime;
    /**
     * 备注、评价内容
     */
    private String remark;
    /**
     * 服务态度星数
     */
    private String serviceAttitude;
    /**
     * 上门星数
     */
    private String aging;
    /**
     * 整体服务星数
     */
    private String overallService;

    /**
     * The review record id, not the work order id; that one comes from getWorkorderId.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkorderId() {
        return workorderId;
    }

    public void setWorkorderId(String workorderId) {
        this.workorderId = workorderId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * A status code string; compare it with "2" or "3", since getWorkorderStatusName carries the
     * text to show.
     */
    public String getWorkorderStatus() {
        return workorderStatus;
    }

    public void setWorkorderStatus(String workorderStatus) {
        this.workorderStatus = workorderStatus;
    }

    public String getWorkorderStatusName() {
        return workorderStatusName;
    }

    public void setWorkorderStatusName(String workorderStatusName) {
        this.workorderStatusName = workorderStatusName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientPhone() {
        return clientPhone;
    }

    public void setClientPhone(String clientPhone) {
        this.clientPhone = clientPhone;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    public void setClientAddress(String clientAddress) {
        this.clientAddress = clientAddress;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getStaffTel() {
        return staffTel;
    }

    public void setStaffTel(String staffTel) {
        this.staffTel = staffTel;
    }

    /**
     * A millisecond timestamp held as a string; parse it with Long.parseLong before formatting or
     * comparing.
     */
    public String getWorkorderStartTime() {
        return workorderStartTime;
    }

    public void setWorkorderStartTime(String workorderStartTime) {
        this.workorderStartTime = workorderStartTime;
    }

    public String getWorkorderEndTime() {
        return workorderEndTime;
    }

    public void setWorkorderEndTime(String workorderEndTime) {
        this.workorderEndTime = workorderEndTime;
    }

    /**
     * The actual check-in time, in the same string form as the planned times but kept apart from
     * them, so planned and actual can differ.
     */
    public String getCheckinStartTime() {
        return checkinStartTime;
    }

    public void setCheckinStartTime(String checkinStartTime) {
        this.checkinStartTime = checkinStartTime;
    }

    public String getCheckoutEndTime() {
        return checkoutEndTime;
    }

    public void setCheckoutEndTime(String checkoutEndTime) {
        this.checkoutEndTime = checkoutEndTime;
    }

    public String getCheckInAddress() {
        return checkInAddress;
    }

    public void setCheckInAddress(String checkInAddress) {
        this.checkInAddress = checkInAddress;
    }

    /**
     * Metres as a string, for example "150"; parse it to the number 150 before comparing it with
     * anything.
     */
    public String getCheckInDistance() {
        return checkInDistance;
    }

    public void setCheckInDistance(String checkInDistance) {
        this.checkInDistance = checkInDistance;
    }

    public String getCheckoutAddress() {
        return checkoutAddress;
    }

    public void setCheckoutAddress(String checkoutAddress) {
        this.checkoutAddress = checkoutAddress;
    }

    public String getCheckOutDistance() {
        return checkOutDistance;
    }

    public void setCheckOutDistance(String checkOutDistance) {
        this.checkOutDistance = checkOutDistance;
    }

    /**
     * A code string. For "0", a time adjustment, the new start and end times carry the proposed
     * values.
     */
    public String getAuditType() {
        return auditType;
    }

    public void setAuditType(String auditType) {
        this.auditType = auditType;
    }

    /**
     * Separate from getAuditReasons: one holds the adjustment's reason, the other the review's,
     * and either may be null.
     */
    public String getAuditRemark() {
        return auditRemark;
    }

    public void setAuditRemark(String auditRemark) {
        this.auditRemark = auditRemark;
    }

    public String getAuditReasons() {
        return auditReasons;
    }

    public void setAuditReasons(String auditReasons) {
        this.auditReasons = auditReasons;
    }

    /**
     * The proposed start, in the same string timestamp form; the original stays in
     * workorderStartTime, so both can be read side by side.
     */
    public String getNewWorkorderStartTime() {
        return newWorkorderStartTime;
    }

    public void setNewWorkorderStartTime(String newWorkorderStartTime) {
        this.newWorkorderStartTime = newWorkorderStartTime;
    }

    public String getNewWorkorderEndTime() {
        return newWorkorderEndTime;
    }

    public void setNewWorkorderEndTime(String newWorkorderEndTime) {
        this.newWorkorderEndTime = newWorkorderEndTime;
    }

    /**
     * One field serves two roles: a note on work order rows and the review text on an evaluation.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Star counts are strings; for example "4" must be parsed to the int 4 before any arithmetic,
     * such as an average over the three ratings.
     */
    public String getServiceAttitude() {
        return serviceAttitude;
    }

    public void setServiceAttitude(String serviceAttitude) {
        this.serviceAttitude = serviceAttitude;
    }

    public String getAging() {
        return aging;
    }

    public void setAging(String aging) {
        this.aging = aging;
    }

    public String getOverallService() {
        return overallService;
    }

    public void setOverallService(String overallService) {
        this.overallService = overallService;
    }
}
