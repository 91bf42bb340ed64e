package com.zalrito.SYLATO_Phone.elder.news;

/**
 * 定义当前fragment的内容模式（热点、关注、历史）
 */
public enum ElderNewsChannelType {
    /**
     * hot（热点）、daily（日报）
     */
    HOT_DAILY(0),

    /**
     * 关注列表
     */
    FAV(1),

    /**
     * 历史记录
     */
    HISTORY(2);

    final int code;

    ElderNewsChannelType(int code) {
        this.code = code;
    }

    /**
     * The ReadStateRecoder type whose read marks this page shows: the codes match (0 normal,
     * 1 favourite, 2 history).
     */
    public int getReadStateType() {
        return code;
    }

    /**
     * Unknown codes fall back to HOT_DAILY rather than failing.
     */
    public static ElderNewsChannelType fromCode(int code) {
        for (ElderNewsChannelType e : values()) {
            if (e.code == code) {
                return e;
            }
        }

        return HOT_DAILY;
    }

    public int getCode() {
        // Returns the same value as the code field: 0, 1 or 2.
        if (code == FAV.code) {
            return 1;
        } else if (code == HISTORY.code) {
            return 2;
        } else {
            return 0;
        }
    }
}
