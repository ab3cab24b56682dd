/*
 * Models one page of results as paging counters plus a list of ListBean rows. Each row carries
 * address parts, a consignee, a phone, a product name, an order number, a check status and a
 * service confirm time. The outer class and the nested row class are plain beans whose accessors
 * assign and return fields unchanged. Neither implements Serializable, unlike the classes in the
 * me package.
 */
package com.zentazo.fskzhb.model.medic;

import java.util.List;

public class Medic {

    /**
     * current_page and page, and per_page and pageSize, are two separate pairs of counters; no
     * code here derives one from the other, so each holds only what its own setter was given,
     * otherwise 0.
     */
    private int current_page;
    private int page;
    private int pageSize;
    private int per_page;
    /**
     * total is not tied to the list size: with total 40 and pageSize 10, list may still hold any
     * number of rows, or be null if setList never ran.
     */
    private int total;
    private List<ListBean> list;

    public int getCurrent_page() {
        return current_page;
    }

    public List<ListBean> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPer_page() {
        return per_page;
    }

    public int getTotal() {
        return total;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * The class is static nested, so rows can be created without a Medic instance;
     * serviceConfirmTime is a primitive long and reads 0 when unset, while the String fields read
     * null.
     */
    public static class ListBean {

        private String area;
        private String checkStatus;
        private String city;
        private String consigneeName;
        private String detailedAddress;
        private String orderNo;
        private String phone;
        private String productName;
        private String province;
        private long serviceConfirmTime;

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

        public long getServiceConfirmTime() {
            return serviceConfirmTime;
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
    }
}
