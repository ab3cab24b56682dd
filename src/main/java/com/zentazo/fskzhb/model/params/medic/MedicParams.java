/*
 * Request body for medical service calls. It holds the order number, the nurse's description and
 * the photo addresses on top of the shared paging and staff fields.
 */
package com.zentazo.fskzhb.model.params.medic;

import com.zentazo.fskzhb.model.params.base.BaseParams;

import java.util.List;

/**
 * 医疗服务接口参数
 */
public class MedicParams extends BaseParams {
    /**
     * 医疗服务订单号
     */
    private String orderNo;
    /**
     * 护士填写的病情描述
     */
    private String staffDiseaseDes;
    /**
     * 护士上传的病情照片地址
     */
    private List<String> images;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStaffDiseaseDes() {
        return staffDiseaseDes;
    }

    public void setStaffDiseaseDes(String staffDiseaseDes) {
        this.staffDiseaseDes = staffDiseaseDes;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Stores the given list reference itself, so later changes to the caller's list show up in
     * this object.
     */
    public void setImages(List<String> images) {
        this.images = images;
    }
}
