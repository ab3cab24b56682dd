/*
 * Holds the optional paging and staff fields shared by request bodies. The boxed Integer fields
 * stay null until they are set.
 */
package com.zentazo.fskzhb.model.params.base;

/**
 * 各接口参数的基类：分页与员工id。未设置的项不会写进请求体。
 */
public class BaseParams {

    /**
     * 页码，从 1 开始
     */
    private Integer page;
    /**
     * 每页条数
     */
    private Integer pageSize;
    /**
     * 员工id
     */
    private String staffId;

    public Integer getPage() {
        return page;
    }

    /**
     * This setter takes a primitive int, so once page or pageSize has been set it can't be cleared
     * back to null through it.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }
}
