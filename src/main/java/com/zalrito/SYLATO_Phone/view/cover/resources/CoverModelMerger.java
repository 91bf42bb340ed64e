/*
 * Copies third-party ad fields onto the original play model by reflection. Every non-static field
 * declared on the DSP model's class whose value is not null overwrites the field of the same name
 * in the original, so null fields in the DSP model leave the original values in place. The
 * original object is changed in place and returned; if any reflective step throws, including a
 * field missing from the original class, the DSP model is returned instead.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

final class CoverModelMerger {
    static CoverAdPlayModel merge(@NonNull CoverAdPlayModel originAdPlayModel, @NonNull CoverAdPlayModel dspAdPlayModel) {
        //通过反射搜索dspAdPlayModel中的非null字段
        Class<? extends CoverAdPlayModel> srcClass = dspAdPlayModel.getClass();
        CoverAdPlayModel newPlayModel = originAdPlayModel;
        try {
            Field[] fields = srcClass.getDeclaredFields();
            for (Field field : fields) {
                // Static fields belong to the class, so only instance fields are copied.
                if ((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC) {
                    continue;
                }
                boolean isAccessible = field.isAccessible();
                field.setAccessible(true);
                Object updateFieldValue = field.get(dspAdPlayModel);
                if (updateFieldValue == null) {
                    continue;
                }
                Field originField = originAdPlayModel.getClass().getDeclaredField(field.getName());
                if (originField == null) {
                    continue;
                }
                boolean isOriginAccessible = originField.isAccessible();
                originField.setAccessible(true);
                originField.set(originAdPlayModel, updateFieldValue);
                originField.setAccessible(isOriginAccessible);
                field.setAccessible(isAccessible);
                CoverResourceLoader.log("incrementalUpdate originField set: " + field.getName()
                        + " updateFieldObj: " + updateFieldValue);
            }
        } catch (Exception | Error ex) {
            CoverResourceLoader.log("incrementalUpdate error: " + ex.getMessage());
            newPlayModel = dspAdPlayModel;
        }
        return newPlayModel;
    }
}
