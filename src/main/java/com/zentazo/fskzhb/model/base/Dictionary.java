/*
 * Holds only the dictionary value string, with a getter and setter.
 */
package com.zentazo.fskzhb.model.base;

/**
 * 数据字典项（common/findDictionaryByType），类型 196 的 name 是客服热线。
 */
public class Dictionary {

    /**
     * 字典值
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
