package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Signature of a write request (comment, post, like, share, hide): _flag hashes the request's own
 * values with the app salt and the time in seconds, the way UrlParamUtils.addSignature signs a
 * sign_arg url. A request that carries _flag and _time is not signed again.
 */
public class SignUtils {

    public static HashMap<String, String> buildSignedParams(String... values) {
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        StringBuilder source = new StringBuilder("SIGN_SALT_PLACEHOLDER");
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                source.append(value);
            }
        }
        source.append(timeStamp);
        String hash = Md5Utils.md5Full(Md5Utils.md5Full(source.toString()).toLowerCase(Locale.CHINESE));
        HashMap<String, String> params = new HashMap<>();
        params.put("_flag", hash.toLowerCase(Locale.CHINESE));
        params.put("_time", timeStamp);
        return params;
    }
}
