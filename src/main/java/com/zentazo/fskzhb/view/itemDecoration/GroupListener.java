/*
 * StickyDecoration asks this for each adapter position; a null or empty name marks a row that has
 * no group header.
 */
package com.zentazo.fskzhb.view.itemDecoration;

/**
 * 给出列表某一行所属分组的名称，相邻行名称相同即同组
 */
public interface GroupListener {
    String getGroupName(int position);
}
