/*
 * Shows one gallery cell: an image whose width follows the media's aspect ratio at a fixed row
 * height, plus an optional divider. The adapter calls setItemSize once after inflation and then
 * bindMedia for each position. Loading prefers an animated GIF URL and otherwise uses the image
 * loader, and the URL is stored as the image view's tag so that rebinding the same media skips a
 * reload. clearImage cancels both kinds of loading and resets the tag.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class HorizontalGalleryItemView extends LinearLayout {

    private ArticleMediaModel media;
    /**
     * Row height set by setItemSize; bindMedia sizes the image from it, so it must be set before
     * binding.
     */
    private int itemHeight;
    private ImageView imageView;
    private View divider;
    private DisplayImageOptions.Builder imageOptionsBuilder;
    private LoadGifTask loadGifTask;
    private Context context;

    public HorizontalGalleryItemView(Context context) {
        super(context);
        this.initView(context);
    }

    public HorizontalGalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.horizontal_gallery_item_view, this);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.setOrientation(HORIZONTAL);
        // The image view and divider come from the layout that initView inflates, so they exist
        // only after inflation finishes.
        this.imageOptionsBuilder = LifeListItemView.createImageOptions(false);
        this.imageView = (ImageView) findViewById(R.id.horizontal_gallery_item_imageview);
        this.divider = findViewById(R.id.horizontal_gallery_item_divider);
    }

    public void bindMedia(ArticleMediaModel media, boolean showDivider) {
        if (media == null) {
            return;
        }
        this.media = media;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int imageWidth = media.getW();
        int imageHeight = media.getH();
        if (imageHeight > 0) {
            // Scales the width to keep the aspect ratio with int math; e.g. height 200 and media
            // 800x600 give width 266. A non-positive media height keeps the previous size.
            layoutParams.width = this.itemHeight * imageWidth / imageHeight;
            layoutParams.height = this.itemHeight;
            imageView.setLayoutParams(layoutParams);
        }
        this.loadImage(media);
        if (showDivider) {
            divider.setVisibility(VISIBLE);
        } else {
            divider.setVisibility(GONE);
        }
    }

    /**
     * Needs the divider from onFinishInflate; the divider gets the given width and the row height.
     */
    public void setItemSize(int height, int width) {
        this.itemHeight = height;
        ViewGroup.LayoutParams layoutParams = this.divider.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = this.itemHeight;
        this.divider.setLayoutParams(layoutParams);

    }

    private void loadImage(ArticleMediaModel media) {
        if (this.imageView == null) {
            return;
        }
        if (media == null) {
            return;
        }
        if (this.context == null) {
            return;
        }
        String gifUrl = media.getGif_url();
        String url = media.getUrl();
        // A non-empty GIF URL that is not already the tag takes priority over the still image URL.
        if (!TextUtils.isEmpty(gifUrl) && !gifUrl.equals(this.imageView.getTag())) {
            this.imageView.setTag(gifUrl);
            this.loadGifTask = new LoadGifTask(this.imageView, gifUrl, this.context);
            this.loadGifTask.execute();

        } else if (!TextUtils.isEmpty(url)) {
            if (url.equals(this.imageView.getTag())) {
                // The same URL as the current tag means the image is already shown or loading, so
                // nothing is restarted.
                return;
            }
            this.imageView.setTag(url);
            // Any pending load for this recycled view is cancelled first, so an older image cannot
            // arrive after the new one.
            ImageLoaderHelper.cancelDisplayTask(this.imageView);
            // RGB_565 uses 2 bytes per pixel and has no alpha; the shared builder gets a new
            // pre-processor for this view on every load.
            ImageLoaderHelper.displayImage(url, this.imageView, this.imageOptionsBuilder.preProcessor(new ArticleImageProcessor(this.imageView, ItemCoordinateInfo.ViewType.ImageText, true, true)).bitmapConfig(Bitmap.Config.RGB_565).build(), this.context);
        }
    }

    public void clearImage() {
        ImageLoaderHelper.cancelDisplayTask(this.imageView);
        if (this.imageView != null) {
            // Clearing the tag makes the next bindMedia load again, even for the same URL.
            this.imageView.setTag(null);
        }
        if (this.loadGifTask != null) {
            this.loadGifTask.cancel(true);
            this.loadGifTask = null;
        }
    }
}
