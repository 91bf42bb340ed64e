/*
 * Picks which of an ArticleMediaModel's three image addresses (full, medium, minimum) to load,
 * through one process-wide instance that holds a Context. resolveImageUrl tries the candidates in
 * a fixed order using AppService.getPicPath lookups, the Wi-Fi state and the image-loading
 * setting. getImageUrl and getDefaultImageUrl only set its two flags.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

public class ArticleImageHelper {

    public static ArticleImageHelper ins;
    private Context context;

    private ArticleImageHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's Context is kept; later callers get that instance whatever Context they
     * pass.
     */
    public static synchronized ArticleImageHelper getInstance(Context context) {
        if (ins == null) {
            ins = new ArticleImageHelper(context);
        }
        return ins;
    }

    /**
     * Order: the full url if it and its getPicPath result are non-empty; the medium url on the
     * same test unless preferMinThumbnail; the min url unless preferThumbnail, when
     * isSnsAccountLinked holds and it is non-empty; the medium url off Wi-Fi unless
     * preferMinThumbnail, even if empty; else the full url. A null context or model gives null.
     */
    private String resolveImageUrl(ArticleMediaModel mediaModel, boolean preferThumbnail, boolean preferMinThumbnail) {
        if (context != null && mediaModel != null) {
            String imageUrl = mediaModel.getUrl();
            String imagePath = AppService.getInstance().getPicPath(imageUrl);
            if (!TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(imagePath)) {
                return imageUrl;
            }

            String mediumUrl = mediaModel.getM_url();
            String mediumPath = AppService.getInstance().getPicPath(mediumUrl);
            if (!preferMinThumbnail && !TextUtils.isEmpty(mediumUrl) && !TextUtils.isEmpty(mediumPath)) {
                return mediumUrl;
            }

            String minUrl = mediaModel.getMinUrl();
            if (!preferThumbnail && this.isSnsAccountLinked() && !TextUtils.isEmpty(minUrl)) {
                return minUrl;
            }

            if (!preferMinThumbnail && !NetworkUtils.isWifiConnected(this.context)) {
                return mediumUrl;
            }

            return imageUrl;
        } else {
            return null;
        }
    }


    public String getImageUrl(ArticleMediaModel mediaModel, boolean preferImage) {
        return this.resolveImageUrl(mediaModel, preferImage, false);
    }

    public String getDefaultImageUrl(ArticleMediaModel mediaModel) {
        // With preferMinThumbnail set, both medium steps are skipped, so the result is the full
        // url or the min url.
        return this.resolveImageUrl(mediaModel, false, true);
    }


    public void markUseBigPic(ArticleMediaModel mediaModel) {
        if (mediaModel != null) {
            // The min url step is skipped here. On Wi-Fi with no getPicPath hits, the full url is
            // returned, so the model is flagged.
            String imageUrl = this.getImageUrl(mediaModel, true);
            if (!TextUtils.isEmpty(imageUrl) && imageUrl.equals(mediaModel.getUrl())) {
                mediaModel.setIsNeedUseBigPic(true);
            }

        }
    }

    public boolean isSnsAccountLinked() {
        // True only with a Context, no Wi-Fi connection and PersonalizeSettings.isLoadImages
        // enabled.
        return this.context != null && !NetworkUtils.isWifiConnected(this.context) && PersonalizeSettings.isLoadImages(this.context);
    }
}
