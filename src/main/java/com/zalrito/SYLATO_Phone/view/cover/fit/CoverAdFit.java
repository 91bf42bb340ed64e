/*
 * Pairs an ad media model with the fit chosen for it. The fit result is null when no candidate
 * could be fitted, and only code in this package can create one.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;

public class CoverAdFit {

    @NonNull
    public final CoverAdMediaModel media;
    @Nullable
    public final FitResult fitResult;

    CoverAdFit(@NonNull CoverAdMediaModel media, @Nullable FitResult fitResult) {
        this.media = media;
        this.fitResult = fitResult;
    }
}
