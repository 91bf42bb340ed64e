package com.zalrito.SYLATO_Phone.view.sns;

/**
 * Sns View 通用简单逻辑，枚举数值
 */
public enum SnsLoadState {
    // 初始化加载数据
    isLoadInit,
    // 初始化时本地加载
    isLoadInitFromLocal,
    // 初始化时网络加载
    isLoadInitFromNet,
    // 加载下一组数据
    isLoadNext,
    // 加载更新数据
    isLoadUpdate,

    // 其他方式
    isOther
}
