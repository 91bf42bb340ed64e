/*
 * Two URL helpers used by ThirdAppOpener: a regex guess at the site domain, and the host as
 * Android's Uri parser reads it.
 */
package com.zalrito.SYLATO_Phone.view.components.adblock;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlHelper {
    //就是这样一个表达式：[\w-]+\.(com.cn|net.cn|gov.cn|org.cn|com|net|org|gov|cc|biz|info|cn|co)\b()*
    static String extractDomain(String url) {
        String regex = "[\\w-]+\\.(com.cn|net.cn|gov.cn|org.cn|com|net|org|gov|cc|biz|info|cn|co)\\b()*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        String result = null;
        if (m.find()) {
            result = m.group();
        }
        if (result == null || result.trim().equals("")) {
            return null;
        } else {
            return result;
        }
    }

    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        try {
            return Uri.parse(url).getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
