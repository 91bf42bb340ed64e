/*
 * Shows one banner: a rounded image held at a fixed height-to-width scale, a hidden title, and a
 * cover layer shown only while a GIF is loaded. bind stores the model, tags the root view with the
 * model's pk for the exposure tracker, starts image loading and sets edge margins from the first
 * and last flags. A click logs an analytics event, routes the model's open info and sends its stat
 * click URL. Image loading cancels any earlier request on the same view first, then shows the
 * placeholder, the GIF, or the static image followed by the GIF.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.CircularCoverView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

/**
 * des: "发现"页的广告Item
 */
public class DiscoverBannerItemViewHolder extends RecyclerView.ViewHolder {

    @NonNull
    private Context context;

    @NonNull
    private RoundedImageView imageView;

    @NonNull
    private SylatoTextView titleView;

    @NonNull
    private CircularCoverView coverView;

    @NonNull
    private View rootView;  //本身view

    private DiscoverBannerModel model;

    DiscoverBannerItemViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        imageView = itemView.findViewById(R.id.banner_img); //获取成员View
        imageView.setNeedFixedHeightWidthRadio(true); //固定宽高比
        // Height is 0.5625 of width, so an 893-pixel-wide item is about 502 pixels tall.
        imageView.setHeightWidthScale(0.5625f);
        titleView = itemView.findViewById(R.id.category_title);
        titleView.setVisibility(View.GONE); //不显示标题
        coverView = itemView.findViewById(R.id.circular_cover_view);
        // Shown until bind loads the first image.
        imageView.setImageResource(R.drawable.discover_banner_place_holder);
    }

    public void bind(@NonNull Context context, @Nullable DiscoverBannerModel viewModel,
                      boolean isFirst, boolean isRearmost) {
        // Binding a model equal to the current one returns early, leaving tag, image, click
        // listener and margins as set before; a null model leaves the holder unchanged.
        if (viewModel == null || viewModel.equals(this.model)) {
            return;
        }
        this.model = viewModel;

        rootView.setTag(model.getPk());  //设置pk, viewTag ...
        // Filled in although the title view was hidden in the constructor.
        titleView.setText(model.getTitle()); //更新标题

        // Reset to hidden; loadGif shows it again only when a GIF is loaded.
        coverView.setVisibility(View.INVISIBLE);  //更新上层 mask 显示

        loadImage(context, model.getImg(), model.getGifUrl());  //加载图片 ...

        // Replaced on each bind, so the viewModel it captures is the same object stored in
        // this.model at that moment.
        rootView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(context, viewModel); //处理点击事件
            }
        });

        int firstItemMarginLeft = this.context.getResources().getDimensionPixelOffset(R.dimen.discover_banner_first_item_margin_left);
        int itemPaddingLeft = this.context.getResources().getDimensionPixelOffset(R.dimen.discover_banner_item_padding_left);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        // The first item's left margin uses the first-item dimension and other items use the item
        // padding; only the last item gets a right margin, equal to the first-item left margin, so
        // both outer ends match.
        layoutParams.leftMargin = isFirst ? firstItemMarginLeft : itemPaddingLeft;
        layoutParams.rightMargin = isRearmost ? firstItemMarginLeft : 0;

    }

    private void handleClick(Context context, DiscoverBannerModel model) {
        // Without open info there is nowhere to route, so no event or stat is sent either.
        if (this.model == null || this.model.getItemOpenInfo() == null) {
            return;
        }
        if (context == null || model == null) {
            return;
        }

        //Event
        DiscoverEventTracker.trackEvent(this.context, "DiscoveryBannerClick");
        //jump
        RecommendItemRouter.dispatchItemWithStats(this.model.getItemOpenInfo(), this.context, null,
                OpenBlockType.OpenDefault, "DiscoverTab", "");

        // Read from the passed model while routing uses this.model; given how bind sets the
        // listener, both are the same object.
        String statClick = model.getStatClickUrl();

        if (!TextUtils.isEmpty(statClick)){
            HashMap<String, String> statArguments = ApiParamsUtils.getDefaultParams(context);
            EventStatManager.getInstance(this.context).sendLongDelayedWithParams(statClick, statArguments);
        }
    }

    /**
     * With no URLs the placeholder is shown. A GIF-only model loads the GIF
     * directly. With both URLs, the static image loads first and the GIF follows.
     */
    private void loadImage(@NonNull Context context, String url, final String gifUrl) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(gifUrl)) {
            ImageLoaderHelper.cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.discover_banner_place_holder);
            return;
        }

        //处理加载网络 GIF 图
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(gifUrl)) {
            ImageLoaderHelper.cancelDisplayTask(imageView);
            loadGif(context, gifUrl);
            return;
        }

        // Static image path: if the load does not complete, no GIF is loaded, since only
        // onLoadingComplete is overridden.
        ImageLoaderHelper.cancelDisplayTask(imageView);
        DisplayImageOptions options = buildDisplayOptions();
        ImageLoaderHelper.displayImage(url, imageView, options, context, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!(view instanceof ImageView)) {
                    return;
                }
                //加载原本图成功后， 如果还有 gif 图需要加载
                if (!TextUtils.isEmpty(gifUrl)) {
                    loadGif(context, gifUrl);
                }
            }
        });
    }

    private void loadGif(@NonNull Context context, String gifUrl) {
        //不满足条件
        if (TextUtils.isEmpty(gifUrl) || coverView == null || imageView == null) {
            return;
        }
        //显示层
        coverView.setVisibility(View.VISIBLE);
        // A new task is created for each call and given the image view to display into; the cover
        // shown just above stays visible until the next bind resets it.
        LoadGifTask loadGifTask = new LoadGifTask(imageView, gifUrl, context);
        loadGifTask.execute();
    }

    private DisplayImageOptions buildDisplayOptions() {
        return ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageOnLoading(R.drawable.discover_banner_place_holder) // 先显示placeHolder
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .bitmapConfig(Bitmap.Config.ALPHA_8) //节省内存占用
                .build();
    }

}
