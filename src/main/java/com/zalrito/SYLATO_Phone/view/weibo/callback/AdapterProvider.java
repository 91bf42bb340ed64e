/*
 * Gives list adapters read access by position to items that are held elsewhere.
 */
package com.zalrito.SYLATO_Phone.view.weibo.callback;

/**
 * 列表适配器的数据来源：加载器或搜索结果持有条目，适配器按位置读取。
 */
public interface AdapterProvider {
    int getCount();

    Object getItem(int position);
}
