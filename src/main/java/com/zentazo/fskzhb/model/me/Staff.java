/*
 * Holds one staff record of five String fields plus a boolean select flag, all with direct getters
 * and setters and no validation.
 */
package com.zentazo.fskzhb.model.me;

import java.io.Serializable;

public class Staff implements Serializable {

    private String serviceClientNum;
    private String staffGrade;
    private String staffId;
    private String staffName;
    private String staffTel;
    /**
     * select is the only non-String field and defaults to false; its getter uses the boolean form
     * isSelect rather than getSelect, and its setter is the only one that takes a primitive.
     */
    private boolean select;

    public String getServiceClientNum() {
        return serviceClientNum;
    }

    public String getStaffGrade() {
        return staffGrade;
    }

    public String getStaffId() {
        return staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public String getStaffTel() {
        return staffTel;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setServiceClientNum(String serviceClientNum) {
        this.serviceClientNum = serviceClientNum;
    }

    public void setStaffGrade(String staffGrade) {
        this.staffGrade = staffGrade;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public void setStaffTel(String staffTel) {
        this.staffTel = staffTel;
    }
}
