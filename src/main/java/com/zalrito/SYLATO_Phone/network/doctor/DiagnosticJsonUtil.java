package com.zalrito.SYLATO_Phone.network.doctor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.network.ApiResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class DiagnosticJsonUtil {
    /**
     * Invalid JSON or a missing or non-numeric "stat" prints the trace and returns null; a missing
     * "msg" becomes an empty string.
     */
    @Nullable
    static ApiResult parseResponse(@NonNull String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            int statue = jsonObject.getInt("stat");
            String msg = jsonObject.optString("msg");
            ApiResult apiResult = new ApiResult();
            apiResult.setStatusCode(statue);
            apiResult.setMessage(msg);
            return apiResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    static String decodeUnicodeEscapes(String inString) {
        try {
            Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
            Matcher matcher = pattern.matcher(inString);
            char ch;
            while (matcher.find()) {
                ch = (char) Integer.parseInt(matcher.group(2), 16);
                inString = inString.replace(matcher.group(1), ch + "");
            }
        } catch (Exception e) {
            return inString;
        }
        return inString;
    }
}
