/*
 * Shows one randomly chosen media item of a FlockModel in a FrameLayout that inflates an entry
 * layout holding a single LoadGifImageView. setItemValue stores the model and, unless it equals
 * the one already held, picks a media item. It loads that item as a GIF when a GIF URL is present
 * and as a still image through Glide otherwise, then records its height-to-width ratio. When fixed
 * scaling is switched on, onMeasure derives the height from the measured width using that ratio.
 * The chosen media item stays readable through getArticleMediaModel.
 */
package com.zalrito.SYLATO_Phone.view.flockentry;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockModel;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.LoadGifImageView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;

import java.util.Random;

public class FlockEntryItemView extends FrameLayout {
    private LoadGifImageView imageView;
    private FlockModel flockModel;
    /**
     * Height divided by width of the chosen media; it stays 1.0 until a media item with nonzero
     * width is bound, so a fixed-scale view is square by default.
     */
    private float heightWidthScale = 1.0f;
    private boolean fixedHeightWidthScale = false;
    private ArticleMediaModel articleMediaModel;

    public FlockEntryItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public FlockEntryItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    public FlockEntryItemView(Context context) {
        this(context, null);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.zha_dui_entry_item_layout, this, true);
        imageView = findViewById(R.id.zhadui_entry_item_img_iv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's result is replaced only when fixed scaling is on; e.g. a measured width of
        // 300 with a scale of 0.5 gives a height of 150.
        if(fixedHeightWidthScale){
            int width = getMeasuredWidth();
            int height = (int) (width*heightWidthScale);
            setMeasuredDimension(width, height);
        }
    }

    public void setItemValue(FlockModel flock) {

        // An equal model arriving again is skipped, so repeated calls do not pick a new random
        // media item and reload the image.
        if (flockModel != null && flockModel.equals(flock)) {
            return;
        }

        flockModel = flock;
        bindRandomMedia();

    }


    private void bindRandomMedia() {
        if (flockModel == null || flockModel.getMedias() == null || flockModel.getMedias().isEmpty()) {
            return;
        }

        int mediaCount = flockModel.getMedias().size();
        // Picks evenly among all media; with three items the index is 0, 1 or 2. Empty lists were
        // rejected above, since nextInt(0) throws.
        int index = new Random().nextInt(mediaCount);

        ArticleMediaModel articleMediaModel = flockModel.getMedias().get(index);
        if (articleMediaModel == null) {
            return;
        }

        // Stored before loading so click and exposure handling read the media actually shown.
        this.articleMediaModel =articleMediaModel;

        String imgUrl = articleMediaModel.getUrl();
        String gifUrl = articleMediaModel.getGif_url();
        // A non-empty GIF URL takes precedence; otherwise the still URL is loaded with
        // resource-level disk caching and no animation.
        if (!TextUtils.isEmpty(gifUrl)) {
            imageView.setGifUrl(gifUrl);
        } else {
            Context context = getContext();
            ImageLoaderHelper.applyOptions(context, GlideProvider.with(context).load(imgUrl))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().into(imageView);
        }

        updateScale(articleMediaModel.getW(), articleMediaModel.getH());

    }

    private void updateScale(int w, int h) {
        // A zero width would divide by zero, so the previous scale is kept; otherwise e.g. w 400
        // and h 300 give 0.75.
        if (w == 0 || imageView == null) {
            return;
        }

        heightWidthScale = h * 1.0f / w;
        if (imageView != null) {
            imageView.setHeightWidthScale(heightWidthScale);
        }
    }

    public ArticleMediaModel getArticleMediaModel() {
        return articleMediaModel;
    }

    /**
     * Also forwards the flag to the image view; onMeasure reads this field on the next layout
     * pass.
     */
    public void setFixedHeightWidthScale(boolean fixedHeightWidthScale) {
        this.fixedHeightWidthScale = fixedHeightWidthScale;
        if (imageView != null) {
            imageView.setFixedHeightWidthScale(fixedHeightWidthScale);
        }
    }


    /**
     * Only the image content is cleared; the bound model and chosen media stay, so passing an
     * equal model again will not reload the image.
     */
    public void release() {
        if (imageView != null) {
            imageView.clear();
        }
    }
}
