package com.zalrito.SYLATO_Phone.elder.news;

/**
 * 列表页的顶部编辑工具栏的交互码
 */
public enum EditButtonAction {
    /**
     * 点击编辑按钮
     */
    EDIT_BTN_CLICK,

    /**
     * 点击删除按钮
     */
    DELETE_BTN_CLICK,

    /**
     * 删除全部按钮（只限历史记录）
     */
    DELETE_ALL_BTN_CLICK
}
