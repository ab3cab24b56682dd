/*
 * A mutable option for a single-select list: an id, the text shown, and a selected flag that
 * callers set through setSelect.
 */
package com.zentazo.fskzhb.model.base;

/**
 * 单选弹窗（FSKBaseSelectListAdapter）里的一项。
 */
public class SingleSelect {

    /**
     * 选项id
     */
    private String id;
    /**
     * 显示文字
     */
    private String name;
    /**
     * 是否选中
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * False until set, so a new item starts unselected.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
