/*
 * Maps the code strings "1" to "7" to bubble display styles, and falls back to isNothing when no
 * code matches.
 */
package com.zalrito.SYLATO_Phone.view.bubble;

public enum BubbleDisplayType {
    isNothing("1"),
    isNumber("2"),
    isPop("3"),
    isPoint("4"),
    isFriendNotice("5"),
    isSubText("6"),
    isImage("7");

    public String code;
    BubbleDisplayType(String code) {
        this.code = code;
    }

    /**
     * A match on the corner code returns at once; otherwise the callback code's match is used,
     * else isNothing. Example: fromCodes("2", "7") gives isImage, while fromCodes("2", "9") gives
     * isNumber.
     */
    public static BubbleDisplayType fromCodes(String callbackCode, String cornerCode) {
        BubbleDisplayType defaultType = isNothing;
        for (BubbleDisplayType pattern : values()) {
            if (pattern.code.equals(cornerCode)) {
                return pattern;
            } else if (pattern.code.equals(callbackCode)) {
                defaultType = pattern;
            }
        }
        return defaultType;
    }

    public static BubbleDisplayType fromCode(String code) {
        for (BubbleDisplayType pattern : values()) {
            if (pattern.code.equals(code)) return pattern;
        }
        return isNothing;
    }
}
