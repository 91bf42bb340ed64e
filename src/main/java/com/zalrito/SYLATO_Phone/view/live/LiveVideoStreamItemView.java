/*
 * Builds one cell of the horizontal stream list in code: a fixed-size, center-cropped cover image,
 * a half-transparent shade of the same size on top of it, and a label centered below the middle by
 * a top margin. bindVideo loads the cover and switches the cell between the current-item look
 * (shade hidden, fixed label on a background) and the other-item look (shade shown, video title on
 * a transparent background). A cover loads from the GIF URL when there is one, otherwise from the
 * static URL, and the image view's tag records the URL last started. A click on the cell itself
 * posts LiveIndexHolder(-1), while clicks on the shade are handled by the listener the adapter
 * sets.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VideoModel;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.life.LifeListItemView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

public class LiveVideoStreamItemView extends FrameLayout {
    private ImageView coverImage;
    private LoadGifTask gifTask;
    private DisplayImageOptions.Builder imageOptions;
    private View shadeView;
    private TextView titleView;

    public LiveVideoStreamItemView(Context context) {
        super(context);
        initViews(context);
    }

    public LiveVideoStreamItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        // On the current item the shade is gone, and the cover image does not handle clicks, so a
        // tap on the cover reaches this listener.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new LiveIndexHolder(-1));
            }
        });
        // This builder is kept and changed by every loadCover call, which sets a new pre-processor
        // and bitmap config on it before building.
        this.imageOptions = LifeListItemView.createImageOptions(false);
        // Wraps its width and fills the list's height.
        setLayoutParams(new RecyclerView.LayoutParams(-2, -1));
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_padding);
        setPadding(dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset, dimensionPixelOffset);
        this.coverImage = new ImageView(context);
        this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_width), getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_height));
        layoutParams.gravity = Gravity.CENTER;
        addView(this.coverImage, layoutParams);
        this.shadeView = new View(context);
        // Half-transparent black.
        this.shadeView.setBackgroundColor(Color.parseColor("#80000000"));
        // Same size and gravity as the cover, so the shade covers the image exactly.
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_width), getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_iamge_height));
        layoutParams2.gravity = Gravity.CENTER;
        addView(this.shadeView, layoutParams2);
        this.titleView = new TextView(context);
        this.titleView.setBackgroundResource(R.drawable.live_video_stream_item_current_bg);
        this.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
        // The unit is pixels, matching the pixel dimension read here.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.sylato_small_text_size));
        // The label's side padding and height come from the subscribe button's radius and height
        // dimensions.
        int dimensionPixelOffset2 = getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_radius);
        this.titleView.setPadding(dimensionPixelOffset2, 0, dimensionPixelOffset2, 0);
        // Starts with the current-item text, which bindVideo sets again when the item is current.
        this.titleView.setText(getResources().getString(R.string.live_video_stream_item_current));
        this.titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, getResources().getDimensionPixelOffset(R.dimen.live_subscribe_button_height));
        layoutParams3.gravity = Gravity.CENTER;
        // Centered like the other children, then pushed below the middle by this top margin.
        layoutParams3.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.live_video_stream_item_current_margin_top), 0, 0);
        addView(this.titleView, layoutParams3);
    }

    public void bindVideo(VideoModel videoModel, boolean isCurrent) {
        // The cover loads in both branches below.
        loadCover(videoModel.getCover_media());
        if (isCurrent) {
            this.shadeView.setVisibility(View.GONE);
            this.titleView.setText(getResources().getString(R.string.live_video_stream_item_current));
            this.titleView.setBackgroundResource(R.drawable.live_video_stream_item_current_bg);
            return;
        }
        this.shadeView.setVisibility(View.VISIBLE);
        this.titleView.setText(videoModel.getTitle());
        this.titleView.setBackgroundResource(R.color.transparent);
    }

    private void loadCover(ArticleMediaModel articleMediaModel) {
        // If the image view, media or context is null, nothing is loaded and the cover already
        // shown stays.
        if (this.coverImage != null && articleMediaModel != null && getContext() != null) {
            String gif_url = articleMediaModel.getGif_url();
            String url = articleMediaModel.getUrl();
            // GIF covers come first, and comparing with the tag stops a load for a URL already
            // started on this view from starting again.
            if (!TextUtils.isEmpty(gif_url) && !gif_url.equals(this.coverImage.getTag())) {
                this.coverImage.setTag(gif_url);
                // Only the newest GIF task is kept in the field.
                this.gifTask = new LoadGifTask(this.coverImage, gif_url, getContext());
                this.gifTask.execute();
            } else if (!TextUtils.isEmpty(url) && !url.equals(this.coverImage.getTag())) {
                this.coverImage.setTag(url);
                // Cancels any display still pending for this view before starting the new one.
                ImageLoaderHelper.cancelDisplayTask(this.coverImage);
                // RGB_565 stores 2 bytes per pixel and has no alpha channel.
                ImageLoaderHelper.displayImage(url, this.coverImage, this.imageOptions.preProcessor(new ArticleImageProcessor(this.coverImage, ItemCoordinateInfo.ViewType.ImageText, true, true)).bitmapConfig(Bitmap.Config.RGB_565).build(), getContext());
            }
        }
    }

    public View getShadeView() {
        return this.shadeView;
    }
}
