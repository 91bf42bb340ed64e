package com.zalrito.SYLATO_Phone.view.components.url;

import android.net.Uri;
import android.text.TextUtils;

/** The host part of a link ("http://a.b.com/x" gives "a.b.com"); a link without a scheme counts as http. */
public class UrlDomainHelper {

    public static String extractDomain(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String link = url.trim();
        if (!link.contains("://")) {
            link = "http://" + link;
        }
        return Uri.parse(link).getHost();
    }
}
