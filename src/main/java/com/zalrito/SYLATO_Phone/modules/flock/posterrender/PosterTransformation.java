/*
 * A Glide transformation that ignores the bitmap it is given and returns a newly drawn poster
 * instead. buildPoster loads every image the poster refers to through the FlockPosterRenderer and
 * collects them in a PosterBitmaps. transform then passes that object to drawPoster and copies the
 * renderer's Picture into a fresh ARGB_8888 bitmap. The bitmaps are built first, drawn next, and
 * the Picture is read last. buildPoster chooses between a custom poster image and a default layout
 * made from the flock logo, a bundled background and per-item logos and covers. The share user
 * logo and the QR code are loaded in both cases.
 */
package com.zalrito.SYLATO_Phone.modules.flock.posterrender;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.modules.flock.FlockPosterRenderer;
import com.zalrito.SYLATO_Phone.modules.flock.poster.PosterBitmaps;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * 创建组队分享长图
 */
public class PosterTransformation extends BitmapTransformation {

    /**
     * May be null, and then transform returns null.
     */
    private FlockPosterModel poster;
    @NonNull
    private FlockPosterRenderer pictureBuilder;

    public PosterTransformation(FlockPosterModel poster, @NonNull FlockPosterRenderer pictureBuilder) {
        this.poster = poster;
        this.pictureBuilder = pictureBuilder;
    }

    /**
     * The pool, toTransform and the requested size are not used. The output takes the Picture's
     * own size, so a 750x3000 picture gives a 750x3000 bitmap whatever outWidth and outHeight are.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap posterBitmap = null;
        if (poster != null) {
            PosterBitmaps posterBitmaps = buildPoster(poster);
            pictureBuilder.drawPoster(posterBitmaps);
            Picture picture = pictureBuilder.getPicture();
            // ARGB_8888 uses 4 bytes per pixel, so a 750x3000 poster takes about 9,000,000 bytes.
            posterBitmap  = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(posterBitmap);
            canvas.drawPicture(picture);
        }
        return posterBitmap;
    }

    private PosterBitmaps buildPoster(@NonNull FlockPosterModel poster) {
        PosterBitmaps posterBitmaps = new PosterBitmaps();
        posterBitmaps.setPoster(poster);
        String posterUrl = poster.getPosterUrl();
        String flockLogoUrl = poster.getFlockLogo();
        String shareUserLogoUrl = poster.getShareUserLogo();
        String mpQrcodeUrl = poster.getMpQrcode();

        // When posterUrl is set, only the poster image, share logo and QR code are filled. Logos,
        // medias and the blurred background stay null.
        if (!TextUtils.isEmpty(posterUrl)) {
            // 自定义海报
            posterBitmaps.setPosterImage(pictureBuilder.loadPoster(posterUrl));
        } else {
            // Default Page Style
            if (!TextUtils.isEmpty(flockLogoUrl)) {
                // The same flock logo URL is loaded twice: once blurred and once as the round
                // logo.
                posterBitmaps.setFlockLogo(pictureBuilder.loadBlurredPoster(flockLogoUrl));
                posterBitmaps.setFlockLogoRound(pictureBuilder.loadLogo(flockLogoUrl));
            }
            // The blurred background comes from a bundled asset and is loaded in the default style
            // even when there is no flock logo.
            posterBitmaps.setBlurBackground(pictureBuilder.loadBackground("file:///android_asset/flock/flock_poster_blur_bg.png"));

            // Both lists stay null when posterData is null or empty, so the renderer gets null
            // rather than empty lists.
            ArrayList<Bitmap> logos = null;
            ArrayList<Bitmap> medias = null;
            ArrayList<FlockItemModel> posterData = poster.getPosterData();
            if (posterData != null && !posterData.isEmpty()) {
                logos = new ArrayList<>(posterData.size());
                medias = new ArrayList<>(posterData.size());
                for (int i = 0; i < posterData.size(); i++) {
                    FlockItemModel flockItemModel = posterData.get(i);
                    AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfoModel();
                    // An item with no author info, or with neither logo, adds nothing to logos.
                    // For example, with 3 items where the second has no author, logos has 2
                    // entries and medias has 3, so their indexes do not line up.
                    if (authorInfoModel != null) {
                        ArticleMediaModel mediaCustomLogo = authorInfoModel.getMediaCustomLogo();
                        ArticleMediaModel logo = authorInfoModel.getLogo();
                        // A custom media logo takes priority over the author logo, and the two are
                        // loaded through different renderer methods.
                        if (mediaCustomLogo != null) {
                            String url = mediaCustomLogo.getUrl();
                            logos.add(pictureBuilder.loadListImage(url));
                        } else if (logo != null) {
                            String url = logo.getUrl();
                            logos.add(pictureBuilder.loadAvatar(url));
                        }
                    }
                    // Every item adds exactly one cover to medias, even one with no media. In that
                    // case the URL stays an empty string.
                    String itemImageUrl = "";
                    ArrayList<ArticleMediaModel> itemMedias = flockItemModel.getMedias();
                    if (itemMedias != null && !itemMedias.isEmpty()) {
                        // Only the first media is used, and its minUrl is preferred. The full url
                        // is used when minUrl is empty.
                        ArticleMediaModel articleMediaModel = itemMedias.get(0);
                        itemImageUrl = articleMediaModel.getMinUrl();
                        if (TextUtils.isEmpty(itemImageUrl)) {
                            itemImageUrl = articleMediaModel.getUrl();
                        }
                    }
                    // getPicPath is tried first, and getPicPath_OL is used only when it returns an
                    // empty path.
                    String coverPath = AppService.getInstance().getPicPath(itemImageUrl);
                    if (TextUtils.isEmpty(coverPath)) {
                        coverPath = AppService.getInstance().getPicPath_OL(itemImageUrl);
                    }
                    medias.add(pictureBuilder.loadCover(coverPath));
                }
            }
            posterBitmaps.setItemLogos(logos);
            posterBitmaps.setItemMedias(medias);
        }

        if (!TextUtils.isEmpty(shareUserLogoUrl)) {
            // The poster model is passed along with the URL. This runs in both the custom and the
            // default style.
            posterBitmaps.setShareUserLogo(pictureBuilder.loadShareCover(shareUserLogoUrl, poster));
        }

        if (!TextUtils.isEmpty(mpQrcodeUrl)) {
            posterBitmaps.setMpQrcode(pictureBuilder.loadThumbnail(mpQrcodeUrl));
        }
        return posterBitmaps;
    }

    /**
     * Nothing is written to the digest, so the cache key does not change with the poster's
     * contents.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }
}
