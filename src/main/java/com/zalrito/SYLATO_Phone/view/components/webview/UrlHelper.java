/*
 * Wraps java.net.URL to read the query and fragment of a URL string, treating an unparsable string
 * as having neither. Static helpers cut off or append a #fragment. setUrl must be called first;
 * until it succeeds, the getters return null or false.
 */
package com.zalrito.SYLATO_Phone.view.components.webview;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.net.URL;
import java.net.URLEncoder;

public class UrlHelper {

    /**
     * Null until setUrl parses a string. A later failed parse keeps the previous value, since the
     * assignment never happens.
     */
    private URL url;
    public static void warmUpUrl(@NonNull URL url) {
        if(url == null) {
            return;
        }
        try {
            System.currentTimeMillis();
            System.currentTimeMillis();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUrl(@NonNull String urlString) {
        try {
            this.url = new URL(urlString);
            warmUpUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * getRef gives the text after the '#' without the '#' itself.
     */
    public String getFragment() {
        if(url == null) {
            return null;
        }
        return url.getRef();
    }

    public String getQueryString() {
        if(url == null) {
            return null;
        }
        return url.getQuery();

    }

    public boolean hasFragment() {
        if(url == null) {
            return false;
        }
        return !TextUtils.isEmpty(url.getRef());
    }

    public boolean hasQuery() {
        if(url == null) {
            return false;
        }
        return !TextUtils.isEmpty(url.getQuery());
    }

    /**
     * 去除anchor部分
     */
    public static String stripFragment(@NonNull String urlString) {
        // Empty input returns null rather than the input.
        if(TextUtils.isEmpty(urlString)) {
            return null;
        }
        UrlHelper urlHelper = new UrlHelper();
        urlHelper.setUrl(urlString);
        if(!urlHelper.hasFragment()) {
            return urlString;
        }
        String fragmentString = urlHelper.getFragment();
        int startIndex = urlString.indexOf(fragmentString.indexOf("#") < 0 ? "#" + fragmentString : fragmentString);
        if(startIndex < 0) {
            return urlString;
        }
        return urlString.substring(0, startIndex);
    }

    /**
     * @param needEncode 是否需要经过一次urlencode
     */
    public static String appendFragment(@NonNull String url, String fragmentString, boolean needEncode) {
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(fragmentString)) {
            return url;
        }
        // A URL that already ends with the fragment is returned unchanged, so repeated calls do
        // not append it twice.
        if(url.endsWith(fragmentString.indexOf("#") < 0 ? "#" + fragmentString : fragmentString)) {
            return url;
        }
        // A '#' is added only when the fragment has none. "#top" brings its own.
        if(fragmentString.indexOf("#") < 0) {
            url = url + "#";
        }
        try {
            // With needEncode, the text after a leading '#' is encoded and the '#' kept, so "#a b"
            // becomes "#a+b". If encoding throws, url keeps only the '#' added above.
            url += needEncode ? (fragmentString.startsWith("#") ? "#" + URLEncoder.encode(fragmentString.substring(1), "utf-8") : URLEncoder.encode(fragmentString, "utf-8")) : fragmentString;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
