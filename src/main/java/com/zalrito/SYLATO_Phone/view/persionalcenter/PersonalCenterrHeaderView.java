/*
 * Builds a vertical header from a promotion model. bind adds an image view, sized from the model's
 * image dimensions scaled to a width cached across instances, then adds a divider view. It then
 * waits for the first global layout pass before loading the promotion image, when the view has
 * been measured. The loaded bitmap is rescaled to the header's current width, and a click reports
 * the recommend item to the supplied listener.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarBaseModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.BoxSidebarPromoteModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class PersonalCenterrHeaderView extends LinearLayout {

    /**
     * Shared by every instance. It stays at -1 or 0 until a bind runs while the view already has a
     * width, and that width is then reused by all later binds.
     */
    private static int cachedWidth = -1;

    public PersonalCenterrHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void bind(final BoxSidebarBaseModel model, final RecommendClickListener listener) {
        if (cachedWidth <= 0) {
            cachedWidth = getWidth();
        }

        final ImageView imageView = new ImageView(getContext());
        int height = -1;
        int width = -1;

        // The cast, the nested getters or the parsing can throw, for example on a model of another
        // type or on missing fields. Any failure leaves width or height at -1, which skips the
        // sizing below.
        try {
            height = Integer.valueOf(((BoxSidebarPromoteModel) model).getRecommendItemModel().getImg_height());
            width = Integer.valueOf(((BoxSidebarPromoteModel) model).getRecommendItemModel().getImg_width());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // missing or malformed size: keep the default height
        }

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Scales the stated image size to the cached width. For example, a cachedWidth of 1080 and
        // a 540x300 image give a rate of 2.0 and a height of 600 pixels. Without all three values
        // the image view keeps the wrap-content height.
        if (height > 0 && width > 0 && cachedWidth > 0) {
            final float rate = (float) cachedWidth / (float) width;
            final int imgHeight = (int) (rate * (float) height);
            layoutParams.height = imgHeight;

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.content_loading);
        }
        addView(imageView, layoutParams);

        layoutParams.height = 1;
        View line = new View(getContext());
        line.setBackgroundResource(R.drawable.box_sidebar_line);
        addView(line, layoutParams);

        // load the image once, after the first layout pass
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Guards against a second callback arriving before the listener removal takes effect,
            // so the image loads only once.
            private boolean done = false;

            @Override
            public void onGlobalLayout() {
                if (!done) {
                    loadPromotionImage(imageView, model, listener, getContext());
                    done = true;
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

            }
        });
    }

    /**
     * Returns before setting a click listener or starting a load when the model, its recommend
     * item or the promotion URL is null or empty.
     */
    private void loadPromotionImage(ImageView imageView, BoxSidebarBaseModel model, final RecommendClickListener listener, Context context) {
        if (model == null) {
            return;
        }


        final RecommendItemModel recommendItem = ((BoxSidebarPromoteModel) model).getRecommendItemModel();
        if (recommendItem == null) {
            return;
        }

        final String url = recommendItem.getPromotion_img();
        if (url == null || "".equals(url)) {
            return;
        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRecommendClick(recommendItem);
                }
            }
        });


        ImageLoaderHelper.displayImage(url, imageView, buildDisplayOptions(imageView, url), context);
    }


    /**
     * The loading drawable stands in for an empty URI, for a failed load and during the 100 ms
     * delay. The post-processor then resamples the result to this view's width while keeping its
     * aspect ratio.
     */
    private DisplayImageOptions buildDisplayOptions(final ImageView imageView, final String url) {
        return ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .showImageOnFail(R.drawable.content_loading)
                .showStubImage(R.drawable.content_loading)
                .delayBeforeLoading(100)
                .postProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap orginBitmap) {
                        try {
                            int viewWidth = getWidth();
                            int bitmapWidth = orginBitmap.getWidth();
                            // For example, a view 1080 wide and a 720x400 bitmap give a rate of
                            // 1.5 and a 1080x600 copy. The source is recycled because only the
                            // copy is returned. Equal widths, or a view not yet measured, return
                            // the bitmap as loaded.
                            if (viewWidth > 0 && viewWidth != bitmapWidth) {
                                float rate = (float) viewWidth / (float) bitmapWidth;
                                float bitmapHeight = rate * orginBitmap.getHeight();
                                Bitmap bitmap = Bitmap.createScaledBitmap(orginBitmap, viewWidth, (int) bitmapHeight, true);
                                orginBitmap.recycle();
                                return bitmap;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return orginBitmap;
                    }
                })
                .build();
    }


}
