/*
 * An overlay that can paint a translucent full-size color layer and draws a corner tag image that
 * loads asynchronously. setTagImage resizes the tag box. When the URL changes or no image is held,
 * it posts a task that loads the bitmap through ImageLoaderHelper into a NonViewAware of the tag
 * size; the completion callback stores the drawable and invalidates. onDraw computes the tag
 * bounds lazily through layoutTag while needLayout is set; markDirty, setNeedShape and recycle set
 * that flag.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 单列图片分类和图片TAG遮罩装饰view
 */
public class TableShapeView extends View {
    /**
     * Position used until setTagPosition supplies one.
     */
    private static final String defaultTagPosition = BoxPromoteItemView.TagPosition.RIGHT_TOP.label;
    private int shapeColor;                     //图片的颜色简介
    private Rect tagBounds;                     //TAG Bounds信息
    private int tagWidth;                       //TAG的宽
    private int tagHeight;                      //TAG的高
    private int topPadding;                     //TAG上面的padding
    private boolean adState;                    //图片的状态 true or false
    private String tagText;
    private String tagPosition = defaultTagPosition;
    private ImageAware imageAware;
    private Runnable loadTask = null;
    private boolean needLayout = true;                  //是否需要layout
    private boolean needShape = false;                  //是否需要设置
    private Drawable shapeDrawable;
    private Drawable tagDrawable;               //角标

    public TableShapeView(Context context) {
        super(context);
        initDefaults();
    }

    public TableShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    private void initDefaults() {
        shapeColor = 0xff000000;
        shapeDrawable = new ColorDrawable(shapeColor);
        // Alpha 0x80 is 128 of 255, so the default layer is roughly half-transparent black.
        shapeDrawable.setAlpha(0x80);
        tagWidth = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        tagHeight = getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        topPadding = getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While shapeDrawable is null, nothing is drawn, not even the tag.
        if(shapeDrawable != null) {
            super.onDraw(canvas);
            if (this.needShape) {
                shapeDrawable.setBounds(0, 0, getWidth(), getHeight());
                shapeDrawable.draw(canvas);
            }
            // Bounds depend on the final width and height, so they are computed at draw time;
            // clearing the flag avoids a new Rect on every frame.
            if (needLayout) {
                layoutTag();
                needLayout = false;
            }
            if (tagDrawable != null) {
                // tagBounds is set before its first use here, because needLayout starts true.
                tagDrawable.setBounds(tagBounds);
                tagDrawable.draw(canvas);
            }
        }
    }

    /**
     * The new drawable is fully opaque, because the 0x80 alpha from initDefaults is not applied
     * again; it also does not invalidate.
     */
    public final void setShapeColor(int color) {
        this.shapeColor = color;
        try {
            shapeDrawable = new ColorDrawable(color);
        } catch (Exception e) {
            // ignore
        }
    }

    private void layoutTag() {
        int right = getWidth();
        int bottom = getHeight();
        // The default branch covers RIGHT_TOP and any other value fromLabel returns.
        BoxPromoteItemView.TagPosition position = BoxPromoteItemView.TagPosition.fromLabel(tagPosition);
        switch (position) {
            case LEFT_BOTTOM:
                // Example: height 300, topPadding 10, tagHeight 40 gives top 250 and bottom 290,
                // with the tag spanning 0 to tagWidth horizontally.
                tagBounds = new Rect(0, bottom - topPadding - tagHeight, tagWidth, bottom - topPadding);
                break;
            case LEFT_TOP:
                tagBounds = new Rect(0, topPadding, tagWidth, topPadding + tagHeight);
                break;
            case RIGHT_BOTTOM:
                tagBounds = new Rect(right - tagWidth, bottom - topPadding - tagHeight, right, bottom - topPadding);
                break;
            case RIGHT_TOP:
            default:
                tagBounds = new Rect(right - tagWidth, topPadding, right, topPadding + tagHeight);
                break;
        }
    }

    public void setTagPosition(String tagPosition) {
        // The bounds are not marked stale here; a new position takes effect only after markDirty,
        // setNeedShape or recycle sets needLayout.
        this.tagPosition = tagPosition;
    }

    public void setTagImage(String imageUrl, int width, int height) {
        // If computeScaledSize returns null, the previous tag size stays.
        Pair<Integer, Integer> size = RecommendCardView.computeScaledSize(getContext(), width, height, R.dimen.SpecialBigImageHeight);
        if (size != null) {
            tagWidth = size.first;
            tagHeight = size.second;
        }
        String old = this.tagText;
        this.tagText = imageUrl;
        // An empty URL drops the drawable at once, so no tag is drawn.
        if (TextUtils.isEmpty(this.tagText)) {
            tagDrawable = null;
        } else {
            // A reload happens only when the URL changes or no drawable is held; the same URL with
            // a loaded image keeps it.
            if (!TextUtils.equals(old, this.tagText) || tagDrawable == null) {
                tagDrawable = null;
                loadTagImage();
            }
        }
    }

    public void setAdState(boolean isAd) {
        adState = isAd;
    }

    private void loadTagImage() {
        if (this.tagDrawable != null || TextUtils.isEmpty(this.tagText)) {
            return;
        }
        // Removes a task still in the queue so only the latest URL gets loaded.
        if (this.loadTask != null) {
            removeCallbacks(loadTask);
        }
        if (imageAware != null) {
            ImageLoaderHelper.cancelImage(imageAware, getContext());
            imageAware = null;
        }
        // The task is posted to this view's queue, and it reads tagWidth and tagHeight only when
        // it runs.
        loadTask = new Runnable() {
            @Override
            public void run() {
                ImageSize size = new ImageSize(tagWidth, tagHeight);
                imageAware = new NonViewAware(size, ViewScaleType.FIT_INSIDE);
                ImageLoaderHelper.loadImage(ImageLoaderHelper.toImageUri(tagText), imageAware, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        tagDrawable = new BitmapDrawable(getResources(), loadedImage);
                        // adState is read when loading finishes; ad tags are drawn at alpha 127,
                        // about half opacity.
                        if (adState) {
                            tagDrawable.setAlpha(127);
                        } else {
                            tagDrawable.setAlpha(255);
                        }
                        invalidate();
                    }
                }, getContext());
            }
        };
        post(loadTask);
    }

    public void markDirty() {
        this.needLayout = true;
        invalidate();
    }

    public void recycle() {
        // Removes the queued task first, then cancels a request already started, so no late
        // callback replaces the drawable.
        cancelLoad();
        if (imageAware != null) {
            ImageLoaderHelper.cancelImage(imageAware, getContext());
            imageAware = null;
        }
        needLayout = true;
    }

    public void clearTag() {
        // Only the URL is cleared and the drawable stays; any later non-empty URL then counts as a
        // change and reloads.
        tagText = null;
    }

    public void setNeedShape(boolean needShape) {
        this.needShape = needShape;
        markDirty();
    }

    private void cancelLoad() {
        if (loadTask != null) {
            removeCallbacks(loadTask);
            loadTask = null;
        }
    }
}
