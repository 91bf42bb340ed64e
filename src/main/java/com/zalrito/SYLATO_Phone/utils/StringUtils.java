/*
 * String helpers for byte-length truncation, choosing a default, regex capture and dotted version
 * comparison.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * 按照byte.length的长度截取str的字符
     */
    public static String truncateUtf8(String str, int truncateLength) throws UnsupportedEncodingException {
        // Text whose UTF-8 length fits the limit is returned as is; null, empty text or a
        // non-positive limit gives "".
        if (!TextUtils.isEmpty(str) && str.getBytes("UTF-8").length <= truncateLength) {
            return str;
        }
        if (null == str || "".equals(str) || truncateLength <= 0 || truncateLength >= str.getBytes("UTF-8").length) {
            return "";
        }
        StringBuffer buff = new StringBuffer();
        int index = 0;
        // Each char above 255 lowers the limit by one and is dropped when its index then equals
        // the limit. For example, "ab中文" with limit 5 keeps a, b and 中 (limit 4) and drops 文
        // (limit 3), giving 5 UTF-8 bytes.
        while (index < truncateLength && str.length() > index) {
            char c = str.charAt(index);
            if (c > 255) {
                truncateLength--;
                if (index != truncateLength) {
                    buff.append(c);
                }
            } else {
                buff.append(c);
            }
            index++;
        }
        return new String(buff.toString().getBytes(), "UTF-8");

    }

    /**
     * 根据需要，返回 str 或 defaultStr
     */
    public static String chooseString(String str, String defaultStr, boolean isNeedDefault) {
        // Empty str always yields defaultStr; otherwise the flag picks which one to return.
        if (TextUtils.isEmpty(str)) {
            return defaultStr;
        }

        return isNeedDefault ? defaultStr : str;
    }

    public static String extractRegexGroup(String regexStr, String sourceStr) {
        String tempString = "";
        try {
            if (TextUtils.isEmpty(regexStr) || TextUtils.isEmpty(sourceStr)) {
                return tempString;
            }
            Pattern tpatter = Pattern.compile(regexStr);
            Matcher tmatcher = tpatter.matcher(sourceStr);
            // Each find overwrites the result, so the last match's group 1 is returned:
            // "id=(\\d+)" over "id=1&id=2" gives "2". A pattern that fails to compile or has no
            // group 1 leaves the value held before the failure.
            while (tmatcher.find()) {
                tempString = tmatcher.group(1);
            }
        } catch (Exception e) {

        }

        return tempString;
    }


    /**
     * 版本比较
     *
     * 字符串相同返回0；不足三段或低于目标版本返回1；否则返回-1；解析失败返回0
     */
    public static int compareVersions(@NonNull String currentVersion, @NonNull String targetVersion) {
        if (currentVersion.equals(targetVersion)) {
            return 0;
        }
        String[] currentVersions = currentVersion.split("\\.");
        String[] targetVersions = targetVersion.split("\\.");

        if (currentVersions.length < 3 || targetVersions.length < 3) {
            return 1;
        }
        int ret = 1;
        try {
            if (Integer.parseInt(currentVersions[0]) < Integer.parseInt(targetVersions[0])) {
                ret = 1;
            } else if (Integer.parseInt(currentVersions[0]) == Integer.parseInt(targetVersions[0]) && Integer.parseInt(currentVersions[1]) < Integer.parseInt(targetVersions[1])) {
                ret = 1;
            } else if (Integer.parseInt(currentVersions[0]) == Integer.parseInt(targetVersions[0]) && Integer.parseInt(currentVersions[1]) == Integer.parseInt(targetVersions[1]) && Integer.parseInt(currentVersions[2]) < Integer.parseInt(targetVersions[2])) {
                ret = 1;
            } else {
                ret = -1;
            }
        } catch (Exception e) {
            ret = 0;
            e.printStackTrace();
        }
        return ret;
    }
}
