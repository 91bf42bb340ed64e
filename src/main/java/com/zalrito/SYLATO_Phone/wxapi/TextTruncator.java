package com.zalrito.SYLATO_Phone.wxapi;

import android.text.TextUtils;

public final class TextTruncator {

    public static String truncateShort(String content) {
        return truncate(content, 512);
    }

    public static String truncateLong(String content) {
        return truncate(content, 1024);
    }

    // Truncates to at most expectedCount characters
    private static String truncate(String content, int expectedCount) {
        // Null or empty input returns null, not an empty string.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // For example, with expectedCount 1024, a 1500-character string comes back as its first 1024 characters.
        if (content.length() > expectedCount) {
            return content.substring(0, expectedCount);
        } else {
            return content;
        }
    }
}
