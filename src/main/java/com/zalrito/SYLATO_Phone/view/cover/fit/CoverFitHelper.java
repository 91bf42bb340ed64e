/*
 * Resolves the minimum bottom logo height for cover fitting. It falls back to a resource dimension
 * when the cover model, its fit params or their min height string are missing or unusable.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverFitParamsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;

public final class CoverFitHelper {

    public static int getMinBottomLogoHeight(@Nullable CoverModel coverModel, @NonNull Context context) {

        // getDimensionPixelOffset yields whole pixels; this default is computed first because
        // every fallback branch returns it.
        int defaultMin = context.getResources().getDimensionPixelOffset(R.dimen.cover_min_bottom_logo_default_height);

        if (coverModel == null) {
            return defaultMin;
        }
        CoverFitParamsModel coverFitParamsModel = coverModel.getCoverFitParamsModel();

        if (coverFitParamsModel == null) {
            return defaultMin;
        }

        String minHeightStr = coverFitParamsModel.getMinHeight();
        if (!TextUtils.isEmpty(minHeightStr)) {
            try {
                // The parsed number is returned as is, with no unit conversion, and a negative
                // value passes through unchanged.
                return Integer.parseInt(minHeightStr);
            } catch (NumberFormatException e) {
                return defaultMin;
            }
        }

        return defaultMin;
    }
}
