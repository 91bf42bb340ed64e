package com.sylato.support.util;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Reads Android system properties and caches ROM checks as 1 (match), -1 (no match), 0 (not checked).
 */
public class SystemPropertyUtils {

    /** The value of a system property, or "" when it is unset or unreadable. */
    public static String getSystemProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 1 when the property is set, -1 when not; a state already checked is returned as it is. */
    public static int checkProperty(int state, String key) {
        if (state != 0) {
            return state;
        }
        return TextUtils.isEmpty(getSystemProperty(key)) ? -1 : 1;
    }

    /** 1 when the property contains the value (ignoring case), else -1; a checked state is kept. */
    public static int matchProperty(int state, String key, String value) {
        if (state != 0) {
            return state;
        }
        return matchValue(0, getSystemProperty(key), value, 0);
    }

    /**
     * 1 when actual contains expected (ignoring case), else -1; a checked state is kept.
     * Mode 1 asks for the whole value to be equal instead.
     */
    public static int matchValue(int state, String actual, String expected, int mode) {
        if (state != 0) {
            return state;
        }
        if (TextUtils.isEmpty(actual) || TextUtils.isEmpty(expected)) {
            return -1;
        }
        String a = actual.toLowerCase(Locale.ROOT);
        String e = expected.toLowerCase(Locale.ROOT);
        return (mode == 1 ? a.equals(e) : a.contains(e)) ? 1 : -1;
    }
}
