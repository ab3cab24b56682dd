/*
 * Models the detail of one order: an OrderInfoMapBean with the order's fields and two lists of
 * advice entries, held in three fields with pass-through accessors. The two list element types,
 * DocAdviceList1Bean and DocAdviceList2Bean, declare the same five fields with the same accessors
 * yet are distinct, unrelated classes, so a list of one cannot be stored in the other's field
 * without copying each entry. OrderInfoMapBean repeats every field of Medic.ListBean and adds
 * diseaseDes and staffDiseaseDes, but it does not extend that class, so a list row cannot stand in
 * for it. None of these classes implements Serializable.
 */
package com.zentazo.fskzhb.model.medic;

import java.util.List;

public class MedicDetail {

    /**
     * Both list fields and orderInfoMap start null and stay null until their setters run; the
     * setters keep the given references as they are, without copying.
     */
    private List<DocAdviceList1Bean> docAdviceList1;
    private List<DocAdviceList2Bean> docAdviceList2;
    private OrderInfoMapBean         orderInfoMap;

    public List<DocAdviceList1Bean> getDocAdviceList1() {
        return docAdviceList1;
    }

    public List<DocAdviceList2Bean> getDocAdviceList2() {
        return docAdviceList2;
    }

    public OrderInfoMapBean getOrderInfoMap() {
        return orderInfoMap;
    }

    public void setDocAdviceList1(List<DocAdviceList1Bean> docAdviceList1) {
        this.docAdviceList1 = docAdviceList1;
    }

    public void setDocAdviceList2(List<DocAdviceList2Bean> docAdviceList2) {
        this.docAdviceList2 = docAdviceList2;
    }

    public void setOrderInfoMap(OrderInfoMapBean orderInfoMap) {
        this.orderInfoMap = orderInfoMap;
    }

    /**
     * It is declared before DocAdviceList1Bean, which has no effect in Java; its fields match that
     * class one for one, so a field change made to one is not reflected in the other.
     */
    public static class DocAdviceList2Bean {

        private String      docAdviceImage;
        private String      orderNo;
        private String      orderRefundId;
        private String      orderRefundType;
        /**
         * refundCreatTime is a primitive long, so an entry whose setter never ran reports 0, while
         * the four String fields report null.
         */
        private long        refundCreatTime;

        public String getDocAdviceImage() {
            return docAdviceImage;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderRefundId() {
            return orderRefundId;
        }

        public String getOrderRefundType() {
            return orderRefundType;
        }

        public long getRefundCreatTime() {
            return refundCreatTime;
        }

        public void setDocAdviceImage(String docAdviceImage) {
            this.docAdviceImage = docAdviceImage;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderRefundId(String orderRefundId) {
            this.orderRefundId = orderRefundId;
        }

        public void setOrderRefundType(String orderRefundType) {
            this.orderRefundType = orderRefundType;
        }

        public void setRefundCreatTime(long refundCreatTime) {
            this.refundCreatTime = refundCreatTime;
        }
    }

    /**
     * It has the same shape as DocAdviceList2Bean; values are kept per instance with no link to
     * the order held in orderInfoMap, even where orderNo matches.
     */
    public static class DocAdviceList1Bean {

        private String      docAdviceImage;
        private String      orderNo;
        private String      orderRefundId;
        private String      orderRefundType;
        private long        refundCreatTime;

        public String getDocAdviceImage() {
            return docAdviceImage;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderRefundId() {
            return orderRefundId;
        }

        public String getOrderRefundType() {
            return orderRefundType;
        }

        public long getRefundCreatTime() {
            return refundCreatTime;
        }

        public void setDocAdviceImage(String docAdviceImage) {
            this.docAdviceImage = docAdviceImage;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setOrderRefundId(String orderRefundId) {
            this.orderRefundId = orderRefundId;
        }

        public void setOrderRefundType(String orderRefundType) {
            this.orderRefundType = orderRefundType;
        }

        public void setRefundCreatTime(long refundCreatTime) {
            this.refundCreatTime = refundCreatTime;
        }
    }

    /**
     * The class is static nested, so it can be built without a MedicDetail; every setter stores
     * its argument unchanged, and none checks format or presence.
     */
    public static class OrderInfoMapBean {

        private String area;
        private String checkStatus;
        private String city;
        private String consigneeName;
        private String detailedAddress;
        /**
         * diseaseDes and staffDiseaseDes are the two fields absent from Medic.ListBean; they are
         * independent Strings, and setting one leaves the other as it was.
         */
        private String diseaseDes;
        private String orderNo;
        private String phone;
        private String productName;
        private String province;
        /**
         * serviceConfirmTime defaults to 0 when unset, the only field in this class that does not
         * default to null.
         */
        private long   serviceConfirmTime;
        private String staffDiseaseDes;

        public String getArea() {
            return area;
        }

        public String getCheckStatus() {
            return checkStatus;
        }

        public String getCity() {
            return city;
        }

        public String getConsigneeName() {
            return consigneeName;
        }

        public String getDetailedAddress() {
            return detailedAddress;
        }

        public String getDiseaseDes() {
            return diseaseDes;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getPhone() {
            return phone;
        }

        public String getProductName() {
            return productName;
        }

        public String getProvince() {
            return province;
        }

        /**
         * Returns the raw long with no formatting or conversion, so any display form has to be
         * built by the caller.
         */
        public long getServiceConfirmTime() {
            return serviceConfirmTime;
        }

        public String getStaffDiseaseDes() {
            return staffDiseaseDes;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setCheckStatus(String checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setConsigneeName(String consigneeName) {
            this.consigneeName = consigneeName;
        }

        public void setDetailedAddress(String detailedAddress) {
            this.detailedAddress = detailedAddress;
        }

        public void setDiseaseDes(String diseaseDes) {
            this.diseaseDes = diseaseDes;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setServiceConfirmTime(long serviceConfirmTime) {
            this.serviceConfirmTime = serviceConfirmTime;
        }

        public void setStaffDiseaseDes(String staffDiseaseDes) {
            this.staffDiseaseDes = staffDiseaseDes;
        }
    }
}
