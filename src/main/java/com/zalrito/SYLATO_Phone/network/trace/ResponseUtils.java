package com.zalrito.SYLATO_Phone.network.trace;

import android.text.TextUtils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What RequestHelper reports of a reply: its declared length and whether its body is JSON.
 */
public class ResponseUtils {

    /**
     * The entity's declared length; -1 without a reply, an entity or a declared length.
     */
    public static long getResponseLength(HttpResponse response) {
        if (response == null) {
            return -1;
        }
        HttpEntity entity = response.getEntity();
        return entity == null ? -1 : entity.getContentLength();
    }

    public static boolean isJson(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String trimmed = text.trim();
        try {
            if (trimmed.startsWith("{")) {
                new JSONObject(trimmed);
                return true;
            }
            if (trimmed.startsWith("[")) {
                new JSONArray(trimmed);
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        return false;
    }
}
