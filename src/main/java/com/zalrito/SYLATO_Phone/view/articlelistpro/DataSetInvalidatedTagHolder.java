package com.zalrito.SYLATO_Phone.view.articlelistpro;

/**
 * 持有数据集失效标记。
 */
public interface DataSetInvalidatedTagHolder {
    /** 获取当前的数据变更标记 */
    int getDataSetInvalidatedTag();

    /** 设置新的数据变更标记 */
    void setDataSetInvalidatedTag(int tag);
}
