/*
 * Base holder of a channel pk and a count string. The fields are protected so subclasses can read
 * them directly, and callers parse count themselves.
 */
package com.zalrito.SYLATO_Phone.model.ignoreobfuscate;

/**
 * 频道排序/点击记录的基类：频道 pk 和次数（十进制字符串）
 */
public class BaseSortModel implements Cloneable {
    protected String pk;
    protected String count;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
