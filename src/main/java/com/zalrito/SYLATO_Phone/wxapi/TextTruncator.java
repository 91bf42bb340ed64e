package com.zalrito.SYLATO_Phone.wxapi;

import android.text.TextUtils;

public final class TextTruncator {

    public static String truncateShort(String content) {
        return truncate(content, 512);
    }

    public static String truncateLong(String content) {
        return truncate(content, 1024);
    }

    // Truncates to at most 1024 characters regardless of expectedCount
    private static String truncate(String content, int expectedCount) {
        // Null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // For example, a 1500-character string comes back as its first 1024 characters.
        if (content.length() > 1024) {
            return content.substring(0, 1024);
        } else {
            return content;
        }
    }
}
