package com.zalrito.SYLATO_Phone.pay.alipay;

import android.text.TextUtils;

/**
 * The answer of Alipay's PayTask.pay: "resultStatus={9000};memo={...};result={...}". 9000 is
 * paid, 8000 still being confirmed, 6001 cancelled, 6002 a network error.
 */
public class AliPayResult {
    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            }
        }
    }

    /**
     * The text between the braces after key={.
     */
    private static String valueOf(String part, String key) {
        String prefix = key + "={";
        int end = part.lastIndexOf("}");
        if (!part.startsWith(prefix) || end < prefix.length()) {
            return "";
        }
        return part.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
