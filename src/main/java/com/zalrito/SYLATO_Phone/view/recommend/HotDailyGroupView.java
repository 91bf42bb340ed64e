/*
 * Shows one article group as a vertical card: a header with an optional banner image, a framed
 * logo, a title, action text and an arrow, then a divider and a NewArticleListItemCardView for
 * each item, and a spacer after the last item. bindGroup returns early when the stored group
 * equals the new one. Otherwise it releases cards that are already hidden, rebinds the header,
 * then rebinds the items. Item and divider views are kept in SparseArrays keyed by item index and
 * reused across binds; extra ones are hidden, not removed. initGesture reapplies night or day
 * colors, and onItemRecycled drops references and removes every child view.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleGroupModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ImageDecoderListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

/**
 * Acts as the click listener for each item card it binds, and handles the list callbacks for
 * theming, hiding and recycling.
 */
public class HotDailyGroupView extends LinearLayout implements View.OnClickListener, ArticleListCallback {
    private ImageView logoView;
    private TextView titleView;
    private TextView actionView;
    private ImageView arrowView;
    private RoundedImageView bannerView;
    /**
     * Divider shown above each item, keyed by the same item index as itemViews; set to null by
     * onItemRecycled and rebuilt by bindItems.
     */
    private SparseArray<View> dividerViews;
    /**
     * Item cards keyed by item index 0..n-1; kept across onItemRecycled so the same card objects
     * are reattached on the next bind.
     */
    private SparseArray<View> itemViews;
    /**
     * Spacer kept as the child right after the last item bound; its color is set by initGesture.
     */
    private View bottomDivider = null;
    /**
     * Ripple backgrounds per item index, reused so each card keeps one Drawable instance across
     * theme switches.
     */
    private SparseArray<Drawable> backgroundCache;
    private String emptyText = "";

    private View headView;
    private ArticleGroupModel group;
    /**
     * Rebuilt by loadLogo on each bind that has a logo, because its processor captures that logo's
     * frame parameters.
     */
    private DisplayImageOptions logoOptions;
    private DisplayImageOptions bannerOptions;
    private ImageLoadingListener bannerListener;
    private ItemClickListener itemClickListener;

    /**
     * Refreshed at the start of every bindHeader, and read later by the banner listener and the
     * logo decoder callbacks.
     */
    private int screenWidth;
    private int screenHeight;

    public HotDailyGroupView(Context context) {
        super(context);
        initView();
    }

    public HotDailyGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public HotDailyGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Vertical orientation makes the header, dividers, cards and spacer stack in the order they
     * are added.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new SparseArray<>();
        dividerViews = new SparseArray<>();
        backgroundCache = new SparseArray<>();
    }

    public void setHotDailyGroupItemListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void bindGroup(int position, ArticleGroupModel group) {
        if (this.group != null && this.group.equals(group)) {
            return;
        }
        // Runs before bindItems, so it only touches cards left hidden by the previous bind, not
        // the ones about to be shown.
        stopInvisibleCards();
        bindHeader(group);
        bindItems(position, group);
    }

    /**
     * A null group leaves the header exactly as it was. The header is inflated only when headView
     * is null, which means on the first bind or after onItemRecycled has removed all children, so
     * it is always added as the first child.
     */
    private void bindHeader(ArticleGroupModel group) {
        loadScreenSize();
        if (group != null) {
            if (headView == null) {
                headView = LayoutInflater.from(getContext()).inflate(R.layout.hotdaily_plugin_headview_layout, null);
                addView(headView, createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                logoView = (ImageView) headView.findViewById(R.id.hot_daily_plugin_icon);
                titleView = (TextView) headView.findViewById(R.id.hot_daily_plugin_title);
                actionView = (TextView) headView.findViewById(R.id.hot_daily_plugin_action);
                arrowView = (ImageView) headView.findViewById(R.id.hot_daily_plugin_arrow);
                bannerView = (RoundedImageView) headView.findViewById(R.id.hot_daily_plugin_banner_pic);
            }
            bannerView.setNeedFixedHeightWidthRadio(false);
            bannerView.setNeedDrawBorder(false);
            if (group.isBannerPicHeader()) {
                // The header height is a fixed fraction of the screen width, using integer
                // arithmetic: a 1080 px wide screen gives 1080 * 3 / 20 = 162 px.
                float height = screenWidth * 3 / 20;
                headView.getLayoutParams().height = (int) height;
                if (bannerOptions == null) {
                    bannerOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                }
                if (bannerListener == null) {
                    // Created once and reused, so it reads the current screenWidth when each load
                    // ends rather than the value at creation time.
                    bannerListener = new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String uri, View view, FailReason failReason) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();
                            if (width > 0) {
                                // The banner height keeps the image's aspect ratio at full screen
                                // width: a 720x120 image on a 1080 px screen gives 1080 * 120 /
                                // 720 = 180 px. A zero width leaves the height unchanged.
                                view.getLayoutParams().height = screenWidth * height / width;
                            }
                            view.setVisibility(View.VISIBLE);
                        }
                    };
                }
                bannerView.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImageWithListener(group.getBanner(), bannerView, bannerOptions, getContext(), bannerListener);
            } else {
                bannerView.setVisibility(View.GONE);
                headView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // A logo that is missing or has an empty URL hides the logo view. Otherwise loadLogo
            // must run before displayImage, because it rebuilds the logoOptions that displayImage
            // uses.
            ArticleMediaModel logo = group.getLogo();
            if (logo == null || TextUtils.isEmpty(logo.getUrl())) {
                logoView.setVisibility(GONE);
            } else {
                logoView.setVisibility(VISIBLE);
                String bgColor = logo.getBgColor();
                String borderColor = logo.getBorder();
                PointF centerPointF = logo.getCenterPointF();
                float wp = logo.getWP();
                float hp = logo.getHP();
                String type = logo.getType();
                loadLogo(type, bgColor, centerPointF, wp, hp, borderColor);
                ImageLoaderHelper.displayImage(logo.getUrl(), logoView, logoOptions, getContext());
            }

            // The arrow is shown only when the group has a nested group value.
            if (group.getGroup() == null) {
                arrowView.setVisibility(GONE);
            } else {
                arrowView.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(group.getTitle())) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(group.getTitle());
            } else {
                titleView.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(group.getAction_title())) {
                actionView.setVisibility(VISIBLE);
                actionView.setText(group.getAction_title());
            } else {
                actionView.setVisibility(GONE);
            }
        }
    }

    /**
     * Builds image options that do two things: they frame the decoded logo with
     * AdBitmapUtils.makeFramedImage using this logo's colors, center point and size factors, and
     * they choose the decode sample size. The options are stored in logoOptions for the next
     * displayImage call.
     */
    private void loadLogo(final String type, final String bgColor, final PointF centerPointF, final float wp, final float hp, final String borderColor) {
        logoOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageOnLoading(R.drawable.content_loading)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        // The inner logo height is 30 dp. If the conversion yields 0, it falls
                        // back to the icon height dimension.
                        int maxHeight = DensityUtils.dip2px(getContext(), 30);
                        if (maxHeight == 0) {
                            maxHeight = getResources()
                                    .getDimensionPixelSize(R.dimen.article_recommend_icon_height);
                        }
                        int originOuterHeight = bitmap.getHeight();
                        int loadedImageWidth = bitmap.getWidth();
                        // If any of the three values is zero, the product is zero, and the bitmap
                        // is returned unframed.
                        if (maxHeight * originOuterHeight * loadedImageWidth == 0) {
                            return bitmap;
                        }
                        // The inner image is scaled to maxHeight, keeping its aspect ratio: with
                        // maxHeight 90 and a 180x60 bitmap, the scale is 1.5 and innerWidth is
                        // 270.
                        float innerScale = (float) maxHeight / (float) originOuterHeight;
                        int innerWidth = (int) ((float) loadedImageWidth * innerScale);
                        // An empty or unparseable background color falls back to white. For the
                        // border color, any parse failure leaves it white.
                        int bgcolor = Color.WHITE;
                        if (!TextUtils.isEmpty(bgColor)) {
                            try {
                                bgcolor = Color.parseColor(bgColor);
                            } catch (Exception e) {
                                bgcolor = Color.WHITE;
                            }
                        }
                        int bordercolor = Color.WHITE;
                        try {
                            bordercolor = Color.parseColor(borderColor);
                        } catch (Exception ignored) {
                        }
                        // The outer frame size comes from the bitmap size: width 180 with wp 1.2
                        // gives outerWidth 216. When hp is 0 or less the frame is square
                        // (216x216); otherwise outerHeight is the bitmap height times hp.
                        int outerWidth = (int) ((float) loadedImageWidth * wp);
                        int outerHeight = (int) ((hp <= 0 ? outerWidth : originOuterHeight * hp));
                        float corner = 0;
                        return AdBitmapUtils.makeFramedImage(type, bitmap, bgcolor, bordercolor, centerPointF, innerWidth, maxHeight, outerWidth, outerHeight, corner);
                    }
                })
                .imageDecoderListener(new ImageDecoderListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public BitmapFactory.Options onPrepareDecodingOptions(BitmapFactory.Options options, ImageSize targetSize, ImageSize imageSize) {
                        int sampleSize = 1;
                        float outWidth = targetSize.getWidth();
                        float imageWidth = imageSize.getWidth();
                        if (imageWidth > 0) {
                            sampleSize = Math.round(imageWidth / outWidth);
                            if (targetSize.getWidth() <= screenWidth && targetSize.getHeight() <= screenHeight) {
                                sampleSize = 1;
                            }
                        }
                        options.inSampleSize = sampleSize;
                        options.inJustDecodeBounds = false;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // Requests a mutable bitmap on API 11 and later.
                            options.inMutable = true;
                        }
                        return options;
                    }
                }).build();
    }

    /**
     * size counts null entries too, so a null item leaves the views at its index in whatever state
     * the last bind set.
     */
    private void bindItems(int position, ArticleGroupModel group) {
        int size = 0;
        // Recreates the divider map after onItemRecycled has set it to null.
        if (dividerViews == null) {
            dividerViews = new SparseArray<>();
        }
        if (group != null) {
            List<RecommendItemModel> items = group.getItems();
            if (items != null) {
                size = items.size();
                for (int index = 0; index < size; index++) {
                    RecommendItemModel item = items.get(index);
                    if (item != null) {
                        bindItem(position, size, index, item);
                    }
                }
            }
        }
        // Views at indexes past the new item count are hidden and have their backgrounds cleared.
        // They are not removed, so a later bind with more items can reuse them.
        if (itemViews.size() > size) {
            for (int i = size; i < itemViews.size(); i++) {
                View item = itemViews.get(i);
                if (item != null) {
                    item.setBackgroundDrawable(null);
                    item.setVisibility(GONE);
                }
                if (i != size - 1) {
                    // Hides the divider that sits above the surplus card at the same index.
                    View divider = dividerViews.get(i);
                    if (divider != null) {
                        divider.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Each divider is bound before its card, so newly created views are appended as a divider
     * followed by a card. Reused views keep their existing positions.
     */
    private void bindItem(int position, int size, int index, RecommendItemModel item) {
        View divider = dividerViews.get(index);
        if (divider == null) {
            divider = getDividerView();
            dividerViews.put(index, divider);
            // Each divider is 1 px tall and inset by the title margin on both sides.
            int margin = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
            addView(divider, createMarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1, margin, margin));
        } else {
            divider.setVisibility(VISIBLE);
        }

        NewArticleListItemCardView itemView = (NewArticleListItemCardView) itemViews.get(index);
        if (itemView == null) {
            itemView = new NewArticleListItemCardView(getContext());
            itemViews.put(index, itemView);
        }
        // A cached card has no parent after onItemRecycled has called removeAllViews, so it is
        // attached again here.
        if (itemView.getParent() == null) {
            addView(itemView, createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemView.setVisibility(View.VISIBLE);
        // The position tags are written only when a listener is set; without one, tags from an
        // earlier bind stay on the card.
        if (itemClickListener != null) {
            itemView.setTag(R.id.hotdaily_group_item_adapter_posi, position);
            itemView.setTag(R.id.hotdaily_group_item_posi, index);
            itemView.setOnClickListener(this);
        }
        // The spacer is removed and appended again after the last item, so it ends up as the last
        // child. Binding any other item detaches it.
        if (index == size - 1) {
            if (bottomDivider == null) {
                bottomDivider = new View(getContext());
            } else {
                removeView(bottomDivider);
            }
            addView(bottomDivider, createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_divider_height)));
        } else if (bottomDivider != null) {
            removeView(bottomDivider);
        }
        itemView.setNeedShowFeedbackIcon(false);
        itemView.bindArticle(item.getArticle(), null);
    }

    private View getDividerView() {
        View divider = new View(getContext());
        // This drawable background is replaced with a plain color the next time initGesture runs.
        divider.setBackgroundResource(R.drawable.sylato_list_divider_bg);
        return divider;
    }

    private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    private LinearLayout.LayoutParams createMarginLayoutParams(int width, int height, int leftMargin, int rightMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        return params;
    }

    /**
     * The header views are null before the first bind and after onItemRecycled, hence the null
     * checks. Dividers get the night or day divider color, and the card backgrounds are refreshed
     * last.
     */
    @Override
    public void initGesture() {
        if (ThemeManager.NightModeHelper.isNightMode()) {
            setBackgroundColor(getResources().getColor(R.color.cardview_night_background));
            if (bottomDivider != null) {
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.hot_daily_night_background));
            }
            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            }
            if (actionView != null) {
                actionView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            }
            if (arrowView != null) {
                arrowView.setImageResource(R.drawable.hotdaily_group_arrow_night);
            }
        } else {
            setBackgroundColor(getResources().getColor(R.color.cardview_light_background));
            if (bottomDivider != null) {
                bottomDivider.setBackgroundColor(getResources().getColor(R.color.channel_list_search_bar_bg));
            }
            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            }
            if (actionView != null) {
                actionView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            }
            if (arrowView != null) {
                arrowView.setImageResource(R.drawable.hotdaily_group_arrow);
            }
        }
        if (dividerViews != null) {
            for (int index = 0; index < dividerViews.size(); index++) {
                View divider = dividerViews.valueAt(index);
                if (divider != null) {
                    if (ThemeManager.NightModeHelper.isNightMode()) {
                        divider.setBackgroundColor(getResources().getColor(R.color.sylato_list_divider_color_night));
                    } else {
                        divider.setBackgroundColor(getResources().getColor(R.color.sylato_list_divider_color));
                    }
                }
            }
        }
        updateItemBackgrounds();
    }

    @Override
    public void onClick(View v) {
        // A missing tag becomes -1, so a card bound while no listener was set reports -1 for both
        // positions.
        Integer posi = (Integer) v.getTag(R.id.hotdaily_group_item_adapter_posi);
        int adapterPosi = posi != null ? posi : -1;
        Integer itemPosi = (Integer) v.getTag(R.id.hotdaily_group_item_posi);
        int itemPosiValue = itemPosi != null ? itemPosi : -1;
        // The listener is checked because onItemRecycled sets it to null.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, adapterPosi, itemPosiValue);
        }
    }

    @Override
    public void onItemHidden() {

    }


    /**
     * Clears drawables and detaches every child. Cards are told they were recycled, but itemViews
     * and backgroundCache are kept. The header references are set to null, so the next bindHeader
     * inflates a fresh header. dividerViews becomes null and is rebuilt by bindItems.
     */
    @Override
    public void onItemRecycled() {
        if (logoView != null) {
            logoView.setImageDrawable(null);
            logoView = null;
        }
        if (itemViews != null) {
            for (int i = 0, size = itemViews.size(); i < size; i++) {
                NewArticleListItemCardView itemView = (NewArticleListItemCardView) itemViews.valueAt(i);
                if (itemView != null) {
                    itemView.setBackgroundDrawable(null);
                    itemView.onItemRecycled();
                }
            }
        }
        if (dividerViews != null) {
            dividerViews.clear();
            dividerViews = null;
        }
        if (arrowView != null) {
            arrowView.setImageDrawable(null);
            arrowView = null;
        }
        bottomDivider = null;
        headView = null;
        actionView = null;
        titleView = null;
        itemClickListener = null;
        removeAllViews();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int adapterPosi, int itemPosi);
    }

    /**
     * Only cards that are not VISIBLE, such as the surplus ones hidden by bindItems, lose their
     * background and are told they are hidden.
     */
    public void stopInvisibleCards() {
        if (itemViews != null) {
            for (int i = 0, size = itemViews.size(); i < size; i++) {
                NewArticleListItemCardView cardView = (NewArticleListItemCardView) itemViews.valueAt(i);
                if (cardView != null && cardView.getVisibility() != View.VISIBLE) {
                    cardView.setBackgroundDrawable(null);
                    cardView.onItemHidden();
                }
            }
        }
    }

    private void loadScreenSize() {
        // Element 0 is stored as the width and element 1 as the height.
        int[] screenInfo = SystemUtils2.getScreenInfo(getContext());
        screenWidth = screenInfo[0];
        screenHeight = screenInfo[1];
    }

    /**
     * In night mode card backgrounds are cleared. In day mode each card gets a ripple drawable in
     * the light card color, created on first use for its index and then reused from
     * backgroundCache.
     */
    private void updateItemBackgrounds() {
        if (itemViews != null && itemViews.size() > 0) {
            for (int i = 0, size = itemViews.size(); i < size; i++) {
                View itemView = itemViews.valueAt(i);
                if (ThemeManager.NightModeHelper.isNightMode()) {
                    itemView.setBackgroundDrawable(null);
                } else {
                    Drawable background = null;
                    // Cached per item index, the same key used in itemViews.
                    int key = itemViews.keyAt(i);
                    background = backgroundCache.get(key);
                    if (background == null) {
                        background = DrawableFactory.createRippleDrawable(getContext(), R.color.cardview_light_background);
                        backgroundCache.put(key, background);
                    }
                    itemView.setBackgroundDrawable(background);
                }
            }
        }
    }
}
