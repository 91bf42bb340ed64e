package com.zalrito.SYLATO_Phone.elder.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.elder.ElderModeManager;

public class DimenUtils {
    public static int getElderDimenPixelOffset(@NonNull Context context, @DimenRes int resId) {
        return context.getResources().getDimensionPixelOffset(getElderDimenResId(context, resId));
    }

    /**
     * Maps a resource to the one of the same type whose name has the prefix "elders_", e.g.
     * sylato_headbar_text_size to elders_sylato_headbar_text_size. Returns resId unchanged when
     * elder mode is off or no such resource exists.
     */
    public static int getElderDimenResId(@NonNull Context context, int resId) {
        if (!ElderModeManager.getInstance().isEnabled()) {
            return resId;
        }
        int result = 0;
        try {
            String identifier = getElderResourceName(context, resId);
            String resourceTypeName = context.getResources().getResourceTypeName(resId);
            result = context.getResources().getIdentifier(identifier, resourceTypeName, context.getPackageName());
        } catch (Resources.NotFoundException e) {
            //原资源id无法解析时，沿用原资源id
        }
        // getIdentifier returns 0 when no resource matches.
        return result == 0 ? resId : result;
    }

    private static String getElderResourceName(@NonNull Context context, int resId) {
        return "elders_" + context.getResources().getResourceEntryName(resId);
    }
}
