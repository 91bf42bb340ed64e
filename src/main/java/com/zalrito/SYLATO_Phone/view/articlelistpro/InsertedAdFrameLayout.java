/*
 * A full-page ad view that inflates an ad image, a corner tag image and a close tip, each driven
 * by a setter the pager adapter calls while binding. The ad image is loaded through
 * ImageLoaderHelper with a displayer that fits and centers the bitmap within this frame over a
 * background color. As a DataSetInvalidatedTagHolder it carries the adapter's invalidation mark.
 * As an ArticleListCallback it releases its images when hidden or recycled, so it can be reused
 * for another ad.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public class InsertedAdFrameLayout extends DropOutFrameLayout implements DataSetInvalidatedTagHolder, ArticleListCallback {

    private ImageView adImageView, tagImageView;
    /**
     * Holds the adapter's POSITION_NONE/POSITION_UNCHANGED mark; it is 0 until first set.
     */
    private int dataSetInvalidatedTag;
    private String imageUrl, tagUrl, tagPosition;
    private View closeTipView;
    /**
     * tagTopPadding is applied as a top margin or a bottom margin depending on the tag's corner.
     */
    private int backgroundColor, tagTopPadding;
    private boolean showCloseTip = false;

    public InsertedAdFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public InsertedAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.inserted_ad_layout, this);
        adImageView = findViewById(R.id.inserted_ad_iv);
        tagImageView = findViewById(R.id.inserted_ad_tag);
        closeTipView = findViewById(R.id.inserted_ad_close_tip);
        tagTopPadding = getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        // Children added without explicit params fill the whole frame.
        return new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAdImage(final String imageUrl, final int backgroundColor) {
        this.imageUrl = imageUrl;
        this.backgroundColor = backgroundColor;
        // Loading is posted rather than run inline, so it happens on a later pass of this view's
        // queue and uses whatever imageUrl is current at that time.
        post(new Runnable() {
            @Override
            public void run() {
                loadImage();
            }
        });
    }

    private void loadImage() {
        if (adImageView == null) {
            return;
        }
        // An empty URL clears the previous ad's bitmap instead of leaving it visible on a reused
        // view.
        if (TextUtils.isEmpty(imageUrl)) {
            adImageView.setImageBitmap(null);
            return;
        }

        // 图片配置
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder().displayer(
                new FadeInBitmapDisplayer(300, true, false, false) {
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                        if (imageAware == null || bitmap == null || bitmap.isRecycled()) {
                            return;
                        }
                        ImageView imageView = (ImageView) imageAware.getWrappedView();
                        // 图片尺寸适应
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        Matrix matrix = new Matrix();
                        // These are the sizes of this frame, not of the image view.
                        final int ivWidth = getWidth();
                        final int ivHeight = getHeight();
                        final int bWidth = bitmap.getWidth();
                        final int bHeight = bitmap.getHeight();
                        float scaleX = 1.0f;
                        float scaleY = 1.0f;
                        // Fit-center: both axes use the smaller ratio, and the result is centered.
                        // For a 1080x1920 frame and a 540x1200 bitmap, the ratios are 2.0 and 1.6,
                        // so the scale is 1.6, the scaled size is 864x1920, dx = 108 and dy = 0.
                        // If either size is zero, the scale stays 1 and the bitmap is still
                        // centered.
                        if (ivWidth * ivHeight != 0 && bWidth * bHeight != 0) {
                            scaleX = Math.min((float)ivWidth / bWidth, (float)ivHeight / bHeight);
                            scaleY = scaleX;
                        }
                        matrix.setScale(scaleX, scaleY);
                        float dx = (ivWidth - bWidth * scaleX) / 2;
                        float dy = (ivHeight - bHeight * scaleY) / 2;
                        matrix.postTranslate(dx, dy);
                        // The background color fills the bars left around the fitted bitmap.
                        imageView.setImageMatrix(matrix);
                        // 显示图片
                        imageView.setImageBitmap(bitmap);
                        // 背景颜色
                        imageView.setBackgroundColor(backgroundColor);
                    }
                }
        ).build();

        ImageLoaderHelper.displayImage(imageUrl, adImageView, options, getContext());
    }

    public void setInsertedAdTagUrl(String url) {
        tagUrl = url;
        loadTagImage();
    }

    private void loadTagImage() {
        if (tagImageView == null) {
            return;
        }
        if (TextUtils.isEmpty(tagUrl)) {
            tagImageView.setImageBitmap(null);
            return;
        }

        // 图片配置
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder().build();

        ImageLoaderHelper.displayImage(tagUrl, tagImageView, options, getContext());
    }

    public void setShouldShowCloseTip(boolean show) {
        showCloseTip = show;
        updateCloseTip();
    }

    private void updateCloseTip() {
        if (closeTipView == null) {
            return;
        }
        if (showCloseTip) {
            closeTipView.setVisibility(View.VISIBLE);
        } else {
            closeTipView.setVisibility(View.GONE);
        }
    }

    public void setTagPosition(String tagPosition) {
        // An empty position is ignored and the tag keeps its previous placement.
        if (TextUtils.isEmpty(tagPosition)) {
            return;
        }
        this.tagPosition = tagPosition;
        updateTagLayout();
    }

    private void updateTagLayout() {
        // 位置
        BoxPromoteItemView.TagPosition tagPosition = BoxPromoteItemView.TagPosition.fromLabel(this.tagPosition);

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) tagImageView.getLayoutParams();

        // Any label that does not map to one of the three cases below puts the tag at the top
        // right.
        switch (tagPosition) {
            default:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                params.topMargin = tagTopPadding;
                break;
            case LEFT_TOP:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.topMargin = tagTopPadding;
                break;
            case LEFT_BOTTOM:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                params.bottomMargin = tagTopPadding;
                break;
            case RIGHT_BOTTOM:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                params.bottomMargin = tagTopPadding;
                break;
        }
        tagImageView.setLayoutParams(params);
    }

    @Override
    public void setDataSetInvalidatedTag(int tag) {
        dataSetInvalidatedTag = tag;
    }

    @Override
    public int getDataSetInvalidatedTag() {
        return dataSetInvalidatedTag;
    }

    @Override
    public void onItemHidden() {
        // Clearing imageUrl means a loadImage already posted by setAdImage but run after hiding
        // finds no URL and just clears the image.
        if (adImageView != null) {
            ImageLoaderHelper.releaseImage(adImageView, getContext());
            adImageView.setImageBitmap(null);
            imageUrl = null;
        }
        if (tagImageView != null) {
            ImageLoaderHelper.releaseImage(tagImageView, getContext());
        }
    }

    @Override
    public void onItemRecycled() {
        // 抛给自身处理
        onItemHidden();
    }

    /**
     * Does nothing; this view has no gesture state to reset on reuse.
     */
    @Override
    public void initGesture() {
        // empty implementation
    }

}
