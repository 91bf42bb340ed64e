package com.zalrito.SYLATO_Phone.Helper;

/**
 * 计算文本长度
 */
public class CountTextLength {

    /**
     * 大于\u00ff的字符算2个字符，其他字符算1个字符
     *
     * @param value    要计算长度的字符串
     * @param maxValue 字符串最大长度
     * @return 返回剩余字符数目（汉字当做1个字符处理）
     */
    public int countText(String value, int maxValue) {
        int valueLength = 0;
        int maxNum = maxValue;
        /* 获取字段值的长度，如果含大于\u00ff的字符，则每个这样的字符长度为2，否则为1 */
        for (int i = 0; i < value.length(); i++) {
            /* 判断是否为双字节字符 */
            if (value.charAt(i) > '\u00ff') {
                /* 双字节字符长度为2 */
                valueLength += 2;
            } else {
                /* 其他字符长度为1 */
                valueLength += 1;
            }
        }
        // Halves are rounded up: "ab中" gives 1+1+2=4 and ceil(4/2)=2, so maxValue 10 returns 8; a
        // lone "a" gives ceil(0.5)=1.
        return (int) (maxNum - Math.ceil(valueLength * 1.0f / 2));

    }
}
