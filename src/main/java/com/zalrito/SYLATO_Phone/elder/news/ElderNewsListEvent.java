package com.zalrito.SYLATO_Phone.elder.news;

/**
 * Events raised by list items and search bars. Both the item handler and the edit controller
 * switch on them.
 */
public enum ElderNewsListEvent {
    /**
     * 点击条目
     */
    ITEM_CLICK,

    /**
     * 勾选条目
     */
    ITEM_CHECK,

    /**
     * 长按条目，切换编辑模式
     */
    ITEM_LONG_CLICK,

    /**
     * item の footer 点击
     */
    ITEM_FOOTER_CLICK,

    /**
     * 点击刷新提示框
     */
    ITEM_REFRESH_TIP_CLICK,

    /**
     * 搜索框点击 -> 频道列表
     */
    HOT_DAILY_SEARCH_BAR_CLICK,

    /**
     * 搜索框点击 -> 检索页
     */
    FAV_SEARCH_BAR_CLICK,

    /**
     * 初次加载List数据结束
     */
    INIT_DATA_COMPLETE,
}
