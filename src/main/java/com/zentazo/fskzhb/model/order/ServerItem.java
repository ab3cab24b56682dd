/*
 * Pairs a nursing-plan code and name with a selection flag that only the page uses. Every member
 * is a bare getter or setter with no checks, so a null code or name passes through unchanged.
 */
package com.zentazo.fskzhb.model.order;

/**
 * 工单的服务项目（workorder/getServiceItems 的一项）；selected 是页面上的选中状态。
 */
public class ServerItem {

    /**
     * 护理计划项编码
     */
    private String nursingplanCode;
    /**
     * 护理计划项名称
     */
    private String nursingplanName;
    /**
     * 是否选中
     */
    private boolean selected;

    public String getNursingplanCode() {
        return nursingplanCode;
    }

    public void setNursingplanCode(String nursingplanCode) {
        this.nursingplanCode = nursingplanCode;
    }

    public String getNursingplanName() {
        return nursingplanName;
    }

    public void setNursingplanName(String nursingplanName) {
        this.nursingplanName = nursingplanName;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * A new instance starts unselected, because Java boolean fields default to false.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
