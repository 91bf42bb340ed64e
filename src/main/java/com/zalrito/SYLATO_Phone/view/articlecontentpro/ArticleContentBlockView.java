/*
 * Shows a block (channel) card under an article: an article title, the block's icon, name and
 * slogan, a subscribe toggle and an optional banner. bindBlock fills these views from a
 * BlockInfoModel, wires their click handlers and registers a local broadcast receiver. The
 * receiver keeps the subscribe icon in step with add and delete broadcasts for the same block pk.
 * The icon is loaded with DisplayImageOptions cached on the view, whose preprocessor scales and
 * frames the bitmap. The receiver's registration follows window attachment, and refreshTheme and
 * onDraw pick day or night colors.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LinkInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import de.greenrobot.event.EventBus;

public class ArticleContentBlockView extends LinearLayout {
    private TextView titleView;
    private ImageView iconView;
    private RelativeLayout authorLayout;
    private TextView blockTitleView;
    private TextView blockSloganView;
    private ImageView subscribeButton;
    private ImageView bannerView;
    /**
     * Built lazily by buildDisplayOptions and returned as-is while non-null; setBlockIcon nulls it
     * so the next build captures that media's values.
     */
    private DisplayImageOptions displayOptions;
    private BlockInfoModel blockInfo;
    private ShortVideoPauser shortVideoPauseCallback;
    /**
     * Pixel width and height from SystemUtils2, read once in initView; the decoder listener uses
     * them to skip downsampling for images that fit on screen.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Assigned in bindBlock only when the block has link info, so a later bind without link info
     * keeps the earlier value; read by openLink when the banner is tapped.
     */
    private RecommendItemModel openInfo;
    /**
     * Non-null exactly while registered with LocalBroadcastManager, which lets register and
     * unregister be called repeatedly without double registration.
     */
    private BlockChangeReceiver blockChangeReceiver;

    public ArticleContentBlockView(Context context) {
        super(context);
        initView();
    }

    public ArticleContentBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ArticleContentBlockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every view field is looked up here, so each setter depends on this having run; inflating
     * with attachToRoot true makes the layout's views children of this LinearLayout.
     */
    private void initView() {
        final Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.article_content_block_view_layout_new, this, true);
        this.titleView = (TextView) findViewById(R.id.short_video_title);
        this.iconView = (ImageView) findViewById(R.id.short_video_block_icon);
        this.authorLayout = (RelativeLayout) findViewById(R.id.short_video_author);
        this.blockTitleView = (TextView) findViewById(R.id.short_video_block_title);
        this.blockSloganView = (TextView) findViewById(R.id.short_video_block_slogan);
        this.subscribeButton = (ImageView) findViewById(R.id.short_video_block_subscribe);
        this.bannerView = (ImageView) findViewById(R.id.short_video_block_banner);
        this.setOrientation(VERTICAL);
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        // Index 0 is taken as the width and index 1 as the height.
        int[] screenInfo = SystemUtils2.getScreenInfo(context);
        screenWidth = screenInfo[0];
        screenHeight = screenInfo[1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With the subscribe button hidden (for example after bindBlock(null)), no divider is
        // drawn.
        if (subscribeButton.getVisibility() == View.GONE) {
            return;
        }
        int x = subscribeButton.getLeft();
        int t = authorLayout.getTop() + authorLayout.getPaddingTop();
        int b = authorLayout.getBottom() - authorLayout.getPaddingBottom();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (PersonalizeSettings.isNightMode(getContext())) {
            paint.setColor(getResources().getColor(R.color.divider_color_night));
        } else {
            paint.setColor(getResources().getColor(R.color.divider_color));
        }
        paint.setStrokeWidth(1.0f);
        // With a density of 2, dp is 2 px; for a button left of 500 the line runs from (498, t) to
        // (499, b).
        float dp = DensityUtils.dipToPx(getContext(), 1f);
        canvas.drawLine(x - dp, t, x + 1 - dp, b, paint);
    }

    /**
     * A null block only hides the block views and returns, leaving earlier text, listeners and
     * receiver as they were.
     */
    public void bindBlock(BlockInfoModel blockInfo, ArticleMediaModel blockMedia) {
        if (blockInfo == null) {
            this.setContentVisible(false);
            return;
        }
        this.blockInfo = blockInfo;
        LinkInfoModel linkInfo = blockInfo.getLinkInfo();
        if (linkInfo != null) {
            // openInfo is set before setBlockBanner so the banner click already has its target.
            openInfo = linkInfo.getOpenInfo();
        }
        this.setContentVisible(true);
        // The block_title field wins; the general title is the fallback only when block_title is
        // null or empty.
        String blockTitle = !TextUtils.isEmpty(blockInfo.getBlock_title()) ? blockInfo.getBlock_title() : blockInfo.getTitle();
        this.setBlockTitle(blockTitle);
        this.setBlockSlogan(blockInfo.getSlogan());
        this.setBlockIcon(blockMedia);
        this.setSubscribeButton(blockInfo);
        this.setBlockBanner(blockInfo.getLinkInfo());
        // Safe to repeat on every bind because registration is skipped while a receiver already
        // exists.
        registerBlockReceiver();
        setOpenBlock(blockInfo);
    }

    /**
     * A null media or empty URL returns early and leaves whatever icon was shown before.
     */
    public void setBlockIcon(ArticleMediaModel picMedia) {
        if (picMedia == null || TextUtils.isEmpty(picMedia.getUrl())) {
            return;
        }
        final boolean useOrigin = picMedia.isUseOriginalIcon();
        displayOptions = null;
        DisplayImageOptions displayImageOptions = buildDisplayOptions(picMedia.getType(), picMedia.getBgColor(), picMedia.getCenterPointF(), picMedia.getWP(), picMedia.getHP(), picMedia.getBorder(), useOrigin);
        ImageLoaderHelper.displayImage(picMedia.getUrl(), iconView, displayImageOptions, getContext());
    }

    private DisplayImageOptions buildDisplayOptions(final String type, final String bgColor, final PointF pointF, final float WP, final float HP, final String border, final boolean useOrigin) {
        // Options are stored on the view. setBlockIcon clears them so each icon is preprocessed
        // with its own arguments.
        if (displayOptions != null) {
            return displayOptions;
        }
        DisplayImageOptions.Builder imageOptionsBuilder = ImageOptionsFactory.createDefaultOptionsBuilder()
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        final int targetHeight = DensityUtils.dipToPx(getContext(), 30);
                        // The dimension resource is used only if the dp conversion yields 0.
                        final int realTargetHeight = targetHeight == 0 ? getResources().getDimensionPixelSize(R.dimen.article_recommend_icon_height) : targetHeight;

                        final int originalHeight = bitmap.getHeight();
                        final int originalWidth = bitmap.getWidth();
                        // Any zero among target height, width or height returns the bitmap
                        // unchanged and avoids dividing by a zero height.
                        if (realTargetHeight * originalHeight * originalWidth == 0) {
                            return bitmap;
                        }
                        // Keeps the aspect ratio: a 200x100 bitmap with a 60 px target gives 200 *
                        // (60 / 100) = 120 px.
                        int dstWidth = (int) (originalWidth * (realTargetHeight * 1F / originalHeight));
                        int backgroundColor = Color.WHITE;
                        try {
                            // An empty color, useOrigin, or a string Color.parseColor rejects all
                            // leave the background white.
                            backgroundColor = TextUtils.isEmpty(bgColor) || useOrigin ? Color.WHITE : Color.parseColor(bgColor);
                        } catch (Exception e) {
                        }
                        int borderColor = Color.WHITE;
                        try {
                            borderColor = TextUtils.isEmpty(border) || useOrigin ? Color.WHITE : Color.parseColor(border);
                        } catch (Exception e) {
                        }
                        int frameWidth = (int) (originalWidth * WP);
                        // Frame size is relative to the source: width 200 with WP 0.5 gives 100;
                        // an HP of 0 or less makes the frame square (100), otherwise its height is
                        // originalHeight * HP.
                        int frameHeight = (int) (HP <= 0 ? frameWidth : originalHeight * HP);
                        return AdBitmapUtils.makeFramedImage(type, bitmap, backgroundColor, borderColor, pointF, dstWidth, realTargetHeight, frameWidth, frameHeight, 0);
                    }
                });
        displayOptions = imageOptionsBuilder.imageDecoderListener(new ImageDecoderListener() {
            @SuppressLint("NewApi")
            @Override
            public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options options, ImageSize imageSize, ImageSize targetSize) {
                float ratio = 1f;
                float targetWidth = targetSize.getWidth();
                if (targetWidth > 0) {
                    // A 2000 px wide image for a 500 px target gives round(4.0) = 4, decoding at a
                    // quarter of each dimension.
                    ratio = Math.round(imageSize.getWidth() / targetWidth);
                    // An image no larger than the screen in both directions is decoded at full
                    // size whatever the target.
                    if (imageSize.getWidth() <= screenWidth && imageSize.getHeight() <= screenHeight) {
                        ratio = 1;
                    }
                }
                options.inSampleSize = (int) ratio;
                options.inJustDecodeBounds = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // A mutable bitmap lets the preprocessor draw onto or reuse the decoded
                    // result.
                    options.inMutable = true;
                }
                return options;
            }
        }).build();
        return displayOptions;
    }

    /**
     * Each bind installs new listeners on the icon, block title and slogan, replacing the previous
     * ones; a tap opens the block, then notifies the callback given to setShortVideoPauseCallBack.
     */
    private void setOpenBlock(final BlockInfoModel blockInfo) {
        // Without a context no router can be built, so the views keep whatever listeners they had.
        if (this.getContext() == null) {
            return;
        }
        final AdLinkRouter adlinkRouter = new AdLinkRouter(this.getContext());
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                adlinkRouter.openBlock(blockInfo);
                shortVideoPauseCallback.shortVideoPause();
            }
        };
        iconView.setOnClickListener(listener);
        blockTitleView.setOnClickListener(listener);
        blockSloganView.setOnClickListener(listener);
    }

    public void setShortVideoPauseCallBack(ShortVideoPauser pauseCallBack) {
        shortVideoPauseCallback = pauseCallBack;
    }

    /**
     * Only the icon, block title, slogan and subscribe button change here; the article title and
     * banner keep their own visibility.
     */
    public void setContentVisible(boolean visible) {
        if (visible) {
            iconView.setVisibility(View.VISIBLE);
            blockTitleView.setVisibility(View.VISIBLE);
            blockSloganView.setVisibility(View.VISIBLE);
            subscribeButton.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
            blockTitleView.setVisibility(View.GONE);
            blockSloganView.setVisibility(View.GONE);
            subscribeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null text hides the title, so no blank line is left.
     */
    public void setArticleTitle(String articleTitle) {
        if (TextUtils.isEmpty(articleTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        titleView.setText(articleTitle);
    }

    /**
     * Empty text hides the view; when bound, visibility otherwise comes from setContentVisible,
     * called just before.
     */
    public void setBlockTitle(String blockTitle) {
        if (TextUtils.isEmpty(blockTitle)) {
            blockTitleView.setVisibility(View.GONE);
        }
        blockTitleView.setText(blockTitle);
    }

    public void setBlockSlogan(String blockSlogan) {
        if (TextUtils.isEmpty(blockSlogan)) {
            blockSloganView.setVisibility(View.GONE);
        }
        blockSloganView.setText(blockSlogan);
    }

    /**
     * The icon shows the current state from BlockManager for this pk: the cancel icon when
     * subscribed, the subscribe icon otherwise.
     */
    public void setSubscribeButton(BlockInfoModel blockInfo) {
        BlockManager blockManager = BlockManager.getInstance();
        boolean isBlocked = blockManager.isBlocked(blockInfo.getPk());
        if (isBlocked) {
            subscribeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_cancel_new));
        } else {
            subscribeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_subscribe_new));
        }
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSubscribe();
            }
        });
    }

    /**
     * The icon is switched first and BlockManager updated after; both branches read the block
     * bound most recently.
     */
    private void toggleSubscribe() {
        BlockManager blockManager = BlockManager.getInstance();
        ChannelModel blockInfo = AdLinkRouter.toChannelModel(this.blockInfo);
        boolean isBlocked = blockManager.isBlocked(this.blockInfo.getPk());
        if (isBlocked) {
            subscribeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_subscribe_new));
            blockManager.removeBlock(getContext(), "hand_del", new AppGetBlockResult(blockInfo));
        } else {
            subscribeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_cancel_new));
            // When the login reminder is due, the channel is kept as pending so the guide can
            // subscribe it after login.
            boolean needShow = SubscribeLoginGuide.requestLoginRemind(getContext().getApplicationContext(), 2);
            if (needShow) {
                SubscribeLoginGuide.setPendingChannel(blockInfo);
            }
            blockManager.addBlock(getContext(), "hand_add", new AppGetBlockResult(blockInfo));
            // Announces the newly subscribed pk on the EventBus as a LabelSelectEvent.
            EventBus.getDefault().post(new LabelSelectEvent(false, this.blockInfo.getPk()));
        }
    }

    /**
     * The banner stays hidden until its image has loaded; without link info or an icon URL it is
     * hidden and gets no click handler.
     */
    public void setBlockBanner(LinkInfoModel linkInfo) {
        if (linkInfo == null || TextUtils.isEmpty(linkInfo.getIconUrl())) {
            bannerView.setVisibility(GONE);
            return;
        }
        // RGB_565 stores two bytes per pixel instead of four, with no alpha channel.
        DisplayImageOptions displayImageOptions = ImageOptionsFactory.createDefaultOptionsBuilder().bitmapConfig(Bitmap.Config.RGB_565).build();
        SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                bannerView.setVisibility(VISIBLE);
            }
        };
        ImageLoaderHelper.displayImage(linkInfo.getIconUrl(), bannerView, displayImageOptions, getContext(), imageLoadingListener);
        bannerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLink();
            }
        });
    }

    /**
     * A tap does nothing when no open info was bound.
     */
    private void openLink() {
        if (openInfo == null) {
            return;
        }
        RecommendItemRouter.openWeb(openInfo, getContext());
    }

    public void refreshTheme() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            blockTitleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            blockSloganView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            authorLayout.setBackgroundResource(R.drawable.short_video_author_border_night);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.article_short_video_title_color));
            blockTitleView.setTextColor(getResources().getColor(R.color.article_short_video_title_color));
            blockSloganView.setTextColor(getResources().getColor(R.color.article_short_video_subtitle_color));
            authorLayout.setBackgroundResource(R.drawable.short_video_author_border);
        }
        // Invalidating redraws the divider in onDraw with the color for the current mode.
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blockInfo != null) {
            registerBlockReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach ends delivery to this view. After a reattach, the receiver is
        // registered again when a block is bound.
        unregisterBlockReceiver();
    }

    /**
     * The same receiver listens for both the add and the delete action.
     */
    private void registerBlockReceiver() {
        if (blockChangeReceiver == null) {
            blockChangeReceiver = new BlockChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("intent.block.add");
            intentFilter.addAction("intent.block.delete");
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(blockChangeReceiver, intentFilter);
        }
    }

    private void unregisterBlockReceiver() {
        if (blockChangeReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(blockChangeReceiver);
            // Nulling the field lets the next registerBlockReceiver create and register a fresh
            // receiver.
            blockChangeReceiver = null;
        }
    }

    private class BlockChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            ChannelModel channelModel = intent.getParcelableExtra("intent.block.data");
            if (channelModel == null || ArticleContentBlockView.this.blockInfo == null) {
                return;
            }
            String blockPk = channelModel.getPk();
            if (!TextUtils.isEmpty(blockPk) && blockPk.equals(ArticleContentBlockView.this.blockInfo.getPk())) {
                updateSubscribeState(intent.getAction());
            }
        }
    }

    /**
     * Sets the icon from the broadcast action alone, without asking BlockManager; any other action
     * leaves it as is.
     */
    private void updateSubscribeState(String action) {
        switch (action) {
            case "intent.block.add":
                subscribeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_cancel_new));
                break;
            case "intent.block.delete":
                subscribeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_short_video_subscribe_new));
                break;
        }
    }
}
