/*
 * Reads the value of a field declared directly on targetClass from targetObject, lifting access
 * checks with setAccessible; null arguments, an empty name, a missing field or an access failure
 * all give null.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;

public class ReflectUtils {

    public static Object getFieldValue(Object targetObject, Class targetClass, String disVarName) {
        if (targetClass == null || targetObject == null || TextUtils.isEmpty(disVarName)) {
            return null;
        }
        Object mdataObject = null;
        try {
            Field mData = targetClass.getDeclaredField(disVarName);
            if (mData == null) {
                return null;
            }
            mData.setAccessible(true);
            mdataObject = mData.get(targetObject);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return mdataObject;
    }
}
