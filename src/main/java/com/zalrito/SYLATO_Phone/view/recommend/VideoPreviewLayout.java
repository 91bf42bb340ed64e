/*
 * Shows a video's preview image at a fixed height-to-width ratio, overlaid by a label, a waiting
 * view and a Wi-Fi tip, all from an inflated layout. Images arrive by two paths. loadFacePreview
 * uses Glide and crops to a face box when face data is given. setPreviewImage uses Universal Image
 * Loader with a fade-in. Both paths skip a URL equal to currentImageUrl and store the loaded
 * bitmap in currentBitmap, which onDraw re-applies to the picture.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.utils.FadeInBitmapDisplayer2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class VideoPreviewLayout extends FrameLayout {
    /**
     * Last bitmap delivered by either loader; it is null after clearing, after a failure, or while
     * a setPreviewImage load is pending.
     */
    private Bitmap currentBitmap;
    /**
     * URL of the image now shown; it is set only on success, so a repeat request for a URL that is
     * still loading starts another load.
     */
    private String currentImageUrl;
    private TextView controllerTotalText;
    /**
     * Created on the first setPreviewImage call and reused for later ones.
     */
    private ImageLoadingListener imageLoadingListener;
    private RoundedImageView picture;
    private final float ratio = 0.5636071f;
    private View shutterWaitView;
    private View shutterWifiTipView;

    public VideoPreviewLayout(@NonNull Context context) {
        super(context);
        initViews();
    }

    public VideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = 21)
    public VideoPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.video_preview_layout, this, true);
        setBackgroundResource(R.drawable.round_image_bg);
        this.picture = findViewById(R.id.video_preview_pic);
        this.shutterWaitView = findViewById(R.id.shutter_wait);
        this.controllerTotalText = findViewById(R.id.controller_total_tv);
        this.shutterWifiTipView = findViewById(R.id.shutter_wifi_tip_iv);
        this.picture.setNeedDrawBorder(true);
        // Uses the same constant that onMeasure applies to the whole layout.
        this.picture.setHeightWidthScale(0.5636071f);
    }

    public void loadFacePreview(@Nullable final String url, @Nullable FaceDataModel faceDataModel) {
        Context context = getContext();
        if (this.picture == null || context == null) {
            return;
        }
        // Null and empty URLs both take the clearing branch below, which also clears any Glide
        // request on the picture.
        if (url != null && !TextUtils.isEmpty(url)) {
            if (TextUtils.equals(url, this.currentImageUrl)) {
                return;
            }
            ImageLoaderHelper.cancelDisplayTask(this.picture);
            this.picture.setVisibility(View.VISIBLE);
            // Requests a bitmap at the layout's current width and height, caching both the
            // original and the transformed image on disk. The transform crops to the face box when
            // face data is present and center-crops otherwise.
            GlideProvider.with(context).asBitmap().load(url).override(getWidth(), getHeight()).diskCacheStrategy(DiskCacheStrategy.ALL).transform(faceDataModel == null ? new CenterCrop() : new FaceCropTransformation(faceDataModel.getLeftTopPoint(), faceDataModel.getRightBottomPoint())).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    VideoPreviewLayout.this.picture.setImageBitmap(resource);
                    VideoPreviewLayout.this.currentBitmap = resource;
                    VideoPreviewLayout.this.currentImageUrl = url;
                    // Returning true tells Glide the listener has handled the result, so the
                    // bitmap is set here by hand rather than by the target.
                    return true;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    VideoPreviewLayout.this.picture.setImageBitmap(null);
                    VideoPreviewLayout.this.currentBitmap = null;
                    // Clearing the URL lets the next call with the same URL try again.
                    VideoPreviewLayout.this.currentImageUrl = null;
                    return true;
                }
            }
            ).into(this.picture);
        } else {
            ImageLoaderHelper.cancelDisplayTask(this.picture);
            GlideProvider.with(context).clear(this.picture);
            this.picture.setImageBitmap(null);
            this.currentBitmap = null;
            this.currentImageUrl = null;
        }
    }

    /**
     * Universal Image Loader path. An empty url clears the picture along with currentImageUrl and
     * currentBitmap.
     */
    public void setPreviewImage(String url) {
        if (TextUtils.isEmpty(url)) {
            if (this.picture != null) {
                ImageLoaderHelper.cancelDisplayTask(this.picture);
                this.picture.setImageBitmap(null);
                this.currentBitmap = null;
                this.currentImageUrl = null;
                return;
            }
            return;
        }
        // Repeating the URL already shown, or a missing picture view, does nothing.
        if (url.equals(this.currentImageUrl) || this.picture == null) {
            return;
        }
        this.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture stays hidden until the loader reports completion or failure. The state is
        // cleared first so onDraw cannot restore the previous image.
        this.picture.setVisibility(View.GONE);
        this.currentBitmap = null;
        this.currentImageUrl = null;
        // RGB_565 stores two bytes per pixel with no alpha, half of ARGB_8888; an empty URI shows
        // the content_loading drawable.
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        if (this.imageLoadingListener == null) {
            this.imageLoadingListener = new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Records the URI the loader reports, then reveals the picture with a fade-in.
                    VideoPreviewLayout.this.currentImageUrl = imageUri;
                    VideoPreviewLayout.this.currentBitmap = loadedImage;
                    if (VideoPreviewLayout.this.picture != null) {
                        VideoPreviewLayout.this.picture.setVisibility(View.VISIBLE);
                        FadeInBitmapDisplayer2.fadeInDefault(VideoPreviewLayout.this.picture);
                        VideoPreviewLayout.this.picture.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // On failure the picture is only made visible again; currentImageUrl stays
                    // null, so the same URL is retried on the next call.
                    if (VideoPreviewLayout.this.picture != null) {
                        VideoPreviewLayout.this.picture.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        ImageLoaderHelper.displayImage(url, this.picture, options, getContext(), this.imageLoadingListener);
    }

    public void setLabel(String tip) {
        if (this.controllerTotalText == null) {
            return;
        }
        // Null or empty hides the label rather than showing blank text.
        if (TextUtils.isEmpty(tip)) {
            this.controllerTotalText.setVisibility(View.GONE);
        } else {
            this.controllerTotalText.setText(tip);
            this.controllerTotalText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY, so the width is kept and the height is forced to
        // width times 0.5636071, whatever the parent asked for. For example, 1080 px wide gives
        // 608 px high.
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, 1073741824), MeasureSpec.makeMeasureSpec((int) (widthSize * 0.5636071f), 1073741824));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.picture != null) {
            // Re-applies currentBitmap on every draw; when it is null, this blanks the picture.
            this.picture.setImageBitmap(this.currentBitmap);
        }
    }

    public void setWifiTipVisible(boolean visible) {
        View view = this.shutterWifiTipView;
        if (view == null || this.shutterWaitView == null) {
            return;
        }
        // The tip and the waiting view are shown alternately; nothing changes unless both were
        // found in the layout.
        view.setVisibility(visible ? VISIBLE : GONE);
        this.shutterWaitView.setVisibility(visible ? GONE : VISIBLE);
    }

    public boolean isWifiTipShown() {
        View view = this.shutterWifiTipView;
        // isShown also requires every ancestor to be visible, so this is false while the layout
        // itself is hidden.
        return view != null && view.isShown();
    }
}
