/*
 * Reports whether any given string is null or empty; with no arguments it returns false.
 */
package com.zalrito.SYLATO_Phone.webkit;

import android.text.TextUtils;

public final class EmptyChecks {
    static boolean anyEmpty(String... strArr) {
        for (String str : strArr) {
            if (TextUtils.isEmpty(str)) {
                return true;
            }
        }
        return false;
    }
}
