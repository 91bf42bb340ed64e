/*
 * Draws one row of a feature list. It inflates a single layout that holds every possible body: a
 * text block, a three-image strip, a six-image grid, a single image, and flash, timeline,
 * live/video, big-picture, live-small-picture and built-in child views. On bind, it shows the one
 * body picked by the layout flag that FeatureProLayout.fromRecommendItem derives from the item.
 * bindItem, bindDailyHeader and the show methods read the row flags (feature type, first and
 * first-group, footer, footer loading, background color, hide time), so callers set those first.
 * applyTheme reads the bound item's pk, so it needs bindItem to have run. onMeasure sizes the
 * background view to the body plus any visible daily header, and the list callbacks pass hidden,
 * recycled and resume events on to the child views.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WrappedRecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.BorderImageView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.recommend.NewsFlashListItemCardView;
import com.zalrito.SYLATO_Phone.view.recommend.RecommendCardView;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * Acts as an ArticleListCallback and a Resumable, so the list can pass this row visibility,
 * recycle and resume events, which it hands on to its child item views.
 */
public class FeatureProItemView extends RelativeLayout implements ArticleListCallback, Resumable {
    private TextView authorView;
    private View authorArea;
    /**
     * Filled in initViews from the children of imagesContainer, so its length is that layout's
     * child count. The three-image layout and applyBackgroundColor use it.
     */
    private ImageView[] imageViews;
    private ConstraintLayout sixImagesLayout;
    private LinearLayout imagesContainer;
    private RoundedImageView singleImage;
    private View itemBgView;
    /**
     * Always six slots in fixed order. showImageGroup treats indices 0 to 2 as the first row and 3
     * to 5 as the second, through index / 3.
     */
    private ImageView[] sixImageViews;
    private View footerView;
    private SylatoLoading footerLoading;
    private TextView footerTipView;
    /**
     * Only stored by setFooterView. updateFooter applies it, and showTimeLine passes it on to the
     * timeline view.
     */
    private boolean footerShown = false;
    /**
     * Has effect only together with footerShown. updateFooter shows the spinner just when both are
     * true.
     */
    private boolean footerLoadingShown = false;
    /**
     * Shared helper from ArticleImageHelper.getInstance. Its isSnsAccountLinked result decides
     * whether a media's min URL is loaded in place of its m URL.
     */
    private ArticleImageHelper imageQuality;
    private ImageView specialIcon;
    private TextView specialView;
    /**
     * Starts true. With firstGroup, it decides the daily header's top margin and whether it gets
     * the colored background.
     */
    private boolean firstFlag = true;
    private TextView titleView;
    private View bodyView;
    /**
     * Recomputed on each bindDailyHeader call. It is true when the model's layout flag is 2048,
     * unless the article exists and has no thumbnail medias. updateDailyHeaderColors reads it.
     */
    private boolean headerBgEnabled;
    private LinearLayout contentLayout;
    private View dividerView;
    private View dailyHeaderView;
    private SylatoTextView dailyHeaderTitle;
    /**
     * Set through setNeedHideDividerV. It hides dividers only when combined with the revision
     * feature type in isRevisionHideDivider.
     */
    private boolean hideDividerV;
    private boolean firstGroup;
    /**
     * A color string given to Color.parseColor for the first daily header background in day mode.
     * It is also passed to the built-in view.
     */
    private String bgColor;
    private FeatureBigPicItemView bigPicView;
    private FeatureLiveAndVideoItemView liveAndVideoView;
    private FeatureLiveSmallPicItemView liveSmallPicView;
    private FeatureBuiltInItemView builtInView;

    private DisplayImageOptions imageOptions;
    private FeatureProClickListener listener;
    /**
     * The last bound item. bindItem compares its pk with the new item's pk to skip rebinding the
     * same item.
     */
    private RecommendItemModel item;
    private FeatureType featureType;
    private NewsFlashListItemCardView flashView;
    private FeatureTimeLineItemView timeLineView;
    /**
     * Left empty. This row sets up no gestures itself, and applyTheme and the show methods call
     * initGesture on the child views instead.
     */
    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback
    public void initGesture() {
    }

    /**
     * Each of the three constructors calls initViews, so every field that holds a child view is
     * looked up before any setter or bind call.
     */
    public FeatureProItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }

    public FeatureProItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public FeatureProItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * The threshold given to DateUtils2.toRelativeTimeWithThreshold when the article date is
     * formatted. It is read during bindItem, so set it before binding.
     */
    public void setHideTime(int hideTime) {
        this.hideTime = hideTime;
    }

    public void setNeedHideDividerV(boolean hideDividerV) {
        this.hideDividerV = hideDividerV;
    }

    /**
     * True only when hiding was requested and the feature type is the revision feature. The
     * divider branches of bindItem and several show methods check it.
     */
    public boolean isRevisionHideDivider() {
        return this.hideDividerV && this.featureType == FeatureType.isRevisionFeature;
    }

    public void setFirstGroup(boolean firstGroup) {
        this.firstGroup = firstGroup;
    }

    /**
     * Only stores the flag. Nothing becomes visible until updateFooter runs, which bindItem does
     * first.
     */
    public void setFooterView(boolean footerShown) {
        this.footerShown = footerShown;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setFeatureType(FeatureType featureType) {
        this.featureType = featureType;
    }

    public void setFirst(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public void setFooterLoading(boolean footerLoadingShown) {
        this.footerLoadingShown = footerLoadingShown;
    }

    /**
     * Defaults to 0 when no caller sets it.
     */
    private int hideTime = 0;

    /**
     * Sets the footer's visibility from footerShown and the spinner's from both flags. For
     * example, footerShown true with footerLoadingShown false gives a visible footer without a
     * spinner. It returns footerShown.
     */
    boolean updateFooter() {
        this.footerView.setVisibility(this.footerShown ? View.VISIBLE : View.GONE);
        if (this.footerShown && this.footerLoadingShown) {
            this.footerLoading.setVisibility(View.VISIBLE);
        } else {
            this.footerLoading.setVisibility(View.GONE);
        }
        return this.footerShown;
    }

    /**
     * Does nothing if the layout has no daily header view. For any feature type other than daily,
     * it hides the header and stops.
     */
    public void bindDailyHeader(@NonNull WrappedRecommendItemModel wrappedRecommendItemModel) {
        if (this.dailyHeaderView == null) {
            return;
        }
        if (this.featureType != FeatureType.isDailyFeature) {
            this.dailyHeaderView.setVisibility(View.GONE);
            return;
        }
        this.dailyHeaderView.setVisibility(View.VISIBLE);
        RoundedImageView roundedImageView = (RoundedImageView) this.dailyHeaderView.findViewById(R.id.feature_daily_header_icon);
        // The title view is kept in a field so that applyTheme and updateDailyHeaderColors can
        // recolor it later.
        this.dailyHeaderTitle = (SylatoTextView) this.dailyHeaderView.findViewById(R.id.feature_daily_header_title);
        ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) roundedImageView.getLayoutParams();
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) this.dailyHeaderTitle.getLayoutParams();
        // The first item of the first group gets no top margin on the icon and title. Every other
        // daily header uses the feature_daily_header_top_margin dimension.
        if (this.firstGroup && this.firstFlag) {
            iconParams.topMargin = 0;
            titleParams.topMargin = 0;
        } else {
            iconParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.feature_daily_header_top_margin);
            titleParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.feature_daily_header_top_margin);
        }
        // When the daily header is shown, the single image's top margin is set to 0.
        RoundedImageView singleImageView = this.singleImage;
        if (singleImageView != null) {
            ((ViewGroup.MarginLayoutParams) singleImageView.getLayoutParams()).topMargin = 0;
        }
        // An empty group title leaves the text that the view already had, which may come from an
        // earlier bind.
        if (!TextUtils.isEmpty(wrappedRecommendItemModel.getTitle())) {
            this.dailyHeaderTitle.setText(wrappedRecommendItemModel.getTitle());
        }
        // Loads the group icon through Glide without the fade animation, after resolving the URL
        // with ImageLoaderHelper.resolveUrl.
        ImageLoaderHelper.load(getContext(), GlideProvider.with(getContext()).load(ImageLoaderHelper.resolveUrl(wrappedRecommendItemModel.getGroupIcon()))).dontAnimate().into(roundedImageView);
        // Reset before it is computed, so a value from the previous group cannot carry over. It
        // becomes true for layout flag 2048, then goes back to false if the article has a null or
        // empty thumbnail list.
        this.headerBgEnabled = false;
        RecommendItemModel model = wrappedRecommendItemModel.getModel();
        if (model != null) {
            FeatureProLayout fromRecommendItem = FeatureProLayout.fromRecommendItem(model);
            if (fromRecommendItem != null && fromRecommendItem.layoutFlag == 2048) {
                this.headerBgEnabled = true;
            }
            ArticleModel article = model.getArticle();
            if (article != null && (article.getThumbnail_medias() == null || article.getThumbnail_medias().size() == 0)) {
                this.headerBgEnabled = false;
            }
            // The header colors are updated only when the wrapped model is non-null. Otherwise
            // they stay as they were before.
            updateDailyHeaderColors();
        }
    }

    /**
     * The footer is updated before the duplicate check, so footer flag changes apply even when the
     * same item is bound again. A repeat pk returns early and keeps the old views and click
     * listeners, including the old link.
     */
    public void bindItem(RecommendItemModel recommendItemModel, final String link) {
        updateFooter();
        RecommendItemModel previousItem = this.item;
        if (previousItem != null && previousItem.getPk().equals(recommendItemModel.getPk())) {
            return;
        }
        // Shrinks the background view to 1x1 so the previous item's size does not linger.
        // onMeasure then sets the size for the new content.
        setBodySize(1, 1);
        this.item = recommendItemModel;
        // Hides the author area, author, special text and icon and clears the title. The article
        // branch below shows again only what this article provides.
        resetItemViews();
        this.titleView.setText(recommendItemModel.getTitle());
        if (recommendItemModel.isArticle()) {
            ArticleModel article = recommendItemModel.getArticle();
            if (article != null) {
                this.authorArea.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(article.getAuther_name())) {
                    this.authorView.setVisibility(View.VISIBLE);
                    this.authorView.setText(article.getAuther_name());
                } else {
                    this.authorView.setVisibility(View.GONE);
                }
                // The article date is turned into a relative time using hideTime. An empty result
                // hides the special text view.
                String relativeTimeWithThreshold = DateUtils2.toRelativeTimeWithThreshold(article.getDate(), this.hideTime);
                if (!TextUtils.isEmpty(relativeTimeWithThreshold)) {
                    this.specialView.setVisibility(View.VISIBLE);
                    this.specialView.setText(relativeTimeWithThreshold);
                } else {
                    this.specialView.setVisibility(View.GONE);
                }
                SpecialInfoModel special_info = article.getSpecial_info();
                if (special_info != null) {
                    // Sizes the special icon from the icon width and height in the model before
                    // loading its URL.
                    RecommendCardView.applyScaledSize(getContext(), this.specialIcon, special_info.getIconWidth(), special_info.getIconHeight());
                    this.specialIcon.setVisibility(View.VISIBLE);
                    loadImage(this.specialIcon, special_info.getIcon_url());
                } else {
                    this.specialIcon.setVisibility(View.GONE);
                }
            } else {
                this.authorArea.setVisibility(View.GONE);
            }
        } else {
            // For non-article items, the author and special texts are cleared and stay hidden, as
            // resetItemViews left them.
            this.authorView.setText("");
            this.specialView.setText("");
        }
        // Runs after the header fields are filled, so the body layout chosen here sits under the
        // title that is already set.
        bindContentByType();
        // The link is captured for the footer click. A missing listener or an empty link makes the
        // click do nothing.
        this.footerView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (FeatureProItemView.this.listener == null || TextUtils.isEmpty(link)) {
                    return;
                }
                FeatureProItemView.this.listener.onLinkClick(FeatureProItemView.this.footerView, link);
            }
        });
        // The listener field is read when the click happens, so setListener can be called after
        // bindItem and still take effect.
        setOnClickListener(new View.OnClickListener() {
            @Override // View.OnClickListener
            public void onClick(View view) {
                if (FeatureProItemView.this.listener != null) {
                    FeatureProItemView.this.listener.onItemClick2(view, recommendItemModel);
                }
            }
        });
        // This runs after bindContentByType. It only hides the divider for revision rows and keeps
        // the state each show method set.
        if (isRevisionHideDivider()) {
            this.dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the layout flag to a show method: 2 gives three images, 4 a single image, 8 text only,
     * 16 flash, 32 timeline, 64 and 256 live/video (the flag for 256 sets isDown to true), 128 big
     * picture, 512 live small picture, 1024 the six-image grid, and 2048 built-in. The flag is
     * compared with ==, so a combined value such as 6 matches no branch.
     */
    private void bindContentByType() {
        FeatureProLayout fromRecommendItem = FeatureProLayout.fromRecommendItem(this.item);
        // With no layout, both the body and the footer are hidden. This overrides the footer
        // visibility that updateFooter set earlier in bindItem.
        if (fromRecommendItem == null) {
            this.bodyView.setVisibility(View.GONE);
            this.footerView.setVisibility(View.GONE);
            return;
        }
        this.bodyView.setVisibility(View.VISIBLE);
        int layoutFlag = fromRecommendItem.layoutFlag;
        if (layoutFlag == 2) {
            showThreeImages(fromRecommendItem);
            return;
        }
        if (layoutFlag == 4) {
            showSingleImage(fromRecommendItem);
            return;
        }
        if (layoutFlag == 8) {
            showTextOnly();
            return;
        }
        if (layoutFlag == 16) {
            showFlash();
            return;
        }
        if (layoutFlag == 32) {
            showTimeLine();
            return;
        }
        if (layoutFlag == 64) {
            showLiveAndVideo(false);
            return;
        }
        if (layoutFlag == 128) {
            showBigPic();
            return;
        }
        if (layoutFlag == 256) {
            showLiveAndVideo(true);
            return;
        }
        if (layoutFlag == 512) {
            showLiveSmallPic();
        } else if (layoutFlag == 1024) {
            showImageGroup(fromRecommendItem);
        } else {
            // Any other flag returns with the body visible and the child visibilities left as the
            // previous bind set them.
            if (layoutFlag != 2048) {
                return;
            }
            showBuiltIn();
        }
    }

    /**
     * Shows only the built-in view out of the eleven swappable child views. The divider follows
     * the revision rule.
     */
    private void showBuiltIn() {
        setViewVisibility(this.contentLayout, View.GONE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        int divideVisibility = isRevisionHideDivider() ? View.GONE : View.VISIBLE;
        setViewVisibility(this.dividerView, divideVisibility);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.VISIBLE);
        FeatureBuiltInItemView featureBuiltInItemView = this.builtInView;
        if (featureBuiltInItemView != null) {
            // The feature type is set before bindArticle, and the background color and first-group
            // flag go to the built-in view along with the article.
            featureBuiltInItemView.setFeatureType(featureType);
            this.builtInView.bindArticle(this.item.getArticle(), bgColor, firstGroup);
            this.builtInView.initGesture();
        }

    }

    /**
     * Shows only the live small picture view. The divider is always hidden for this layout.
     */
    private void showLiveSmallPic() {
        setViewVisibility(this.contentLayout, View.GONE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        setViewVisibility(this.dividerView, View.GONE);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.VISIBLE);
        setViewVisibility(this.builtInView, View.GONE);
        FeatureLiveSmallPicItemView featureLiveSmallPicItemView = this.liveSmallPicView;
        if (featureLiveSmallPicItemView != null) {
            featureLiveSmallPicItemView.setItemValue(this.item.getArticle());
            this.liveSmallPicView.initGesture();
        }
    }

    /**
     * isDown is false for layout flag 64 and true for 256. Only the live/video view is shown, and
     * the divider is always hidden.
     */
    private void showLiveAndVideo(boolean isDown) {
        setViewVisibility(this.contentLayout, View.GONE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.VISIBLE);
        setViewVisibility(this.dividerView, View.GONE);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
        FeatureLiveAndVideoItemView featureLiveAndVideoItemView = this.liveAndVideoView;
        if (featureLiveAndVideoItemView != null) {
            featureLiveAndVideoItemView.bindArticle(this.item.getArticle(), isDown);
            this.liveAndVideoView.initGesture();
        }
    }

    /**
     * Shows only the big picture view. The divider is shown unless isRevisionHideDivider holds.
     */
    private void showBigPic() {
        setViewVisibility(this.contentLayout, View.GONE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        int visibility = isRevisionHideDivider() ? View.GONE : View.VISIBLE;
        setViewVisibility(this.dividerView, visibility);
        setViewVisibility(this.bigPicView, View.VISIBLE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
        FeatureBigPicItemView featureBigPicItemView = this.bigPicView;
        if (featureBigPicItemView != null) {
            featureBigPicItemView.setItemValue(this.item.getArticle());
            this.bigPicView.initGesture();
        }
    }

    /**
     * Loads no images. Only contentLayout, which holds the title and author rows set in bindItem,
     * and the divider can be visible.
     */
    private void showTextOnly() {
        int visibility = isRevisionHideDivider() ? View.GONE : View.VISIBLE;
        setViewVisibility(this.contentLayout, View.VISIBLE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        setViewVisibility(this.dividerView, visibility);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
    }

    /**
     * A null or empty media list returns before any visibility is set, so the child views keep
     * whatever state the previous item left.
     */
    private void showImageGroup(FeatureProLayout featureProLayout) {
        List<ArticleMediaModel> list = featureProLayout.medias;
        if (list == null || list.size() <= 0) {
            return;
        }
        int index = 0;
        // The divider value is computed once, before the loop, since it depends only on the row
        // flags.
        int divideVisibility = isRevisionHideDivider() ? View.GONE : View.VISIBLE;
        while (true) {
            ImageView[] imageViewArr = this.sixImageViews;
            // Loads the first min(6, list size) slots. With four medias, slots five and six are
            // hidden after the loop, kept in place so slot four keeps its width.
            if (index >= imageViewArr.length || index >= list.size()) {
                break;
            }
            String m_url = list.get(index).getM_url();
            // The smaller min URL is used only when the helper reports a linked account and that
            // URL is non-empty. Otherwise the m URL is used.
            if (this.imageQuality.isSnsAccountLinked() && !TextUtils.isEmpty(list.get(index).getMinUrl())) {
                m_url = list.get(index).getMinUrl();
            }
            // loadImage also sets the slot's visibility: VISIBLE for a non-empty URL and GONE for
            // an empty one.
            loadImage(imageViewArr[index], m_url);
            index++;
        }
        // A trailing slot in the same row as the last loaded image becomes INVISIBLE, and one in
        // the other row becomes GONE. With two medias, index is 2 and (2 - 1) / 3 is 0: slot 2 is
        // INVISIBLE and slots 3 to 5 are GONE, so the second row collapses.
        for (int j = index; j < this.sixImageViews.length; j++) {
            setViewVisibility(this.sixImageViews[j], j / 3 == (index - 1) / 3 ? View.INVISIBLE : View.GONE);
        }
        setViewVisibility(this.contentLayout, View.VISIBLE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.VISIBLE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        setViewVisibility(this.dividerView, divideVisibility);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
    }

    /**
     * Loads up to imageViews.length medias in order, with the same min-URL rule as the grid. A
     * null or empty list still shows imagesContainer.
     */
    private void showThreeImages(FeatureProLayout featureProLayout) {
        List<ArticleMediaModel> list = featureProLayout.medias;
        int visibility = View.VISIBLE;
        if (list != null && list.size() > 0) {
            int index = 0;
            while (true) {
                ImageView[] imageViewArr = this.imageViews;
                if (index >= imageViewArr.length || index >= list.size()) {
                    break;
                }
                String m_url = list.get(index).getM_url();
                if (this.imageQuality.isSnsAccountLinked() && !TextUtils.isEmpty(list.get(index).getMinUrl())) {
                    m_url = list.get(index).getMinUrl();
                }
                loadImage(imageViewArr[index], m_url);
                index++;
            }
        }
        // The local visibility is always VISIBLE, so the divider shows unless the revision rule
        // hides it.
        int divideVisibility = isRevisionHideDivider() ? View.GONE : visibility;
        setViewVisibility(this.contentLayout, View.VISIBLE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.VISIBLE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        setViewVisibility(this.dividerView, divideVisibility);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
    }

    /**
     * Only the first media is loaded. With a null or empty list, singleImage is still made visible
     * with whatever drawable it already had.
     */
    private void showSingleImage(FeatureProLayout featureProLayout) {
        List<ArticleMediaModel> list = featureProLayout.medias;
        int visibility = View.VISIBLE;
        if (list != null && featureProLayout.medias.size() > 0) {
            String m_url = featureProLayout.medias.get(0).getM_url();
            if (this.imageQuality.isSnsAccountLinked() && !TextUtils.isEmpty(featureProLayout.medias.get(0).getMinUrl())) {
                m_url = featureProLayout.medias.get(0).getMinUrl();
            }
            loadImage(this.singleImage, m_url);
        }
        // The divider follows the revision rule, as in the other image layouts.
        int visibility2 = isRevisionHideDivider() ? View.GONE : visibility;
        setViewVisibility(this.contentLayout, View.VISIBLE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.VISIBLE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        setViewVisibility(this.dividerView, visibility2);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
    }

    /**
     * Passes firstFlag and footerShown to the timeline view, so both must be set before bindItem.
     * The divider is always hidden here.
     */
    private void showTimeLine() {
        setViewVisibility(this.contentLayout, View.GONE);
        setViewVisibility(this.flashView, View.GONE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.VISIBLE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        setViewVisibility(this.dividerView, View.GONE);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
        FeatureTimeLineItemView featureTimeLineItemView = this.timeLineView;
        if (featureTimeLineItemView != null) {
            featureTimeLineItemView.setData(this.item.getArticle(), this.firstFlag, this.footerShown);
            this.timeLineView.initGesture();
        }
    }

    /**
     * Shows only the flash card. The divider follows the revision rule, and the card is bound with
     * the article and a null second argument.
     */
    private void showFlash() {
        setViewVisibility(this.contentLayout, View.GONE);
        setViewVisibility(this.flashView, View.VISIBLE);
        setViewVisibility(this.singleImage, View.GONE);
        setViewVisibility(this.imagesContainer, View.GONE);
        setViewVisibility(this.sixImagesLayout, View.GONE);
        setViewVisibility(this.timeLineView, View.GONE);
        setViewVisibility(this.liveAndVideoView, View.GONE);
        setViewVisibility(this.dividerView, isRevisionHideDivider() ? View.GONE : View.VISIBLE);
        setViewVisibility(this.bigPicView, View.GONE);
        setViewVisibility(this.liveSmallPicView, View.GONE);
        setViewVisibility(this.builtInView, View.GONE);
        NewsFlashListItemCardView newsFlashListItemCardView = this.flashView;
        if (newsFlashListItemCardView != null) {
            newsFlashListItemCardView.bind(this.item.getArticle(), null);
        }
    }

    /**
     * A null view is ignored. An empty URL hides the view. A non-empty URL shows it and loads it
     * with imageOptions, and turns on the custom matrix for BorderImageView instances.
     */
    private void loadImage(ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            ImageLoaderHelper.displayImage(url, imageView, this.imageOptions, getContext());
            if (imageView instanceof BorderImageView) {
                ((BorderImageView) imageView).setNeedCustomMatrix(true);
                return;
            }
            return;
        }
        imageView.setVisibility(View.GONE);
    }

    /**
     * Skips null views, so callers can pass child views that findViewById did not find in
     * initViews.
     */
    private void setViewVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Chooses night or day colors from PersonalizeSettings. It reads the bound item's pk for read
     * state, so the item must have been bound first.
     */
    public void applyTheme() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            this.itemBgView.setBackgroundResource(R.color.featurepro_content_bg_night_color);
            this.footerView.setBackgroundResource(R.color.featurepro_content_bg_night_color);
            this.titleView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            this.authorView.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
            this.specialView.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
            this.footerTipView.setTextColor(getResources().getColor(R.color.list_subtitle_unread_night_color));
            this.dividerView.setBackgroundColor(getResources().getColor(R.color.featurepro_item_divider_night_color));
            SylatoTextView sylatoTextView = this.dailyHeaderTitle;
            if (sylatoTextView != null) {
                sylatoTextView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            }
            // In night mode, a read item also gets the read color on the title, the author and the
            // daily header title.
            if (ReadStateRecoder.getInstance().isRead(this.item.getPk())) {
                this.titleView.setTextColor(getResources().getColor(R.color.had_read_article));
                this.authorView.setTextColor(getResources().getColor(R.color.had_read_article));
                SylatoTextView sylatoTextView2 = this.dailyHeaderTitle;
                if (sylatoTextView2 != null) {
                    sylatoTextView2.setTextColor(getResources().getColor(R.color.had_read_article));
                }
            }
            View view = this.dailyHeaderView;
            if (view != null) {
                view.setBackgroundColor(R.drawable.sylato_item_selector_night);
            }
            // The header's day or night colors are applied after the general colors, and they also
            // depend on whether this is the first item of a first group.
            updateDailyHeaderColors();
        } else {
            this.itemBgView.setBackgroundResource(R.drawable.sylato_item_selector);
            this.footerView.setBackgroundResource(R.drawable.sylato_item_selector);
            this.titleView.setTextColor(getResources().getColor(R.color.sylato_title_color));
            this.authorView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            this.specialView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            this.footerTipView.setTextColor(getResources().getColor(R.color.feature_sponsor_desc_text_color));
            this.dividerView.setBackgroundColor(getResources().getColor(R.color.feature_pro_divider_color));
            // In day mode, the header colors are applied before the read check, so a read item's
            // header title ends up with the read color.
            updateDailyHeaderColors();
            // In day mode, the read state changes only the title and the daily header title. The
            // author keeps the subtitle color.
            if (ReadStateRecoder.getInstance().isRead(this.item.getPk())) {
                this.titleView.setTextColor(getResources().getColor(R.color.hotdaily_list_title_read_text));
                if (this.dailyHeaderTitle != null) {
                    this.dailyHeaderTitle.setTextColor(getResources().getColor(R.color.hotdaily_list_title_read_text));
                }
            }
        }
        // After a theme change, initGesture is called again on every child item view that exists,
        // whichever layout is currently shown.
        FeatureLiveAndVideoItemView featureLiveAndVideoItemView = this.liveAndVideoView;
        if (featureLiveAndVideoItemView != null) {
            featureLiveAndVideoItemView.initGesture();
        }
        FeatureLiveSmallPicItemView featureLiveSmallPicItemView = this.liveSmallPicView;
        if (featureLiveSmallPicItemView != null) {
            featureLiveSmallPicItemView.initGesture();
        }
        FeatureBigPicItemView featureBigPicItemView = this.bigPicView;
        if (featureBigPicItemView != null) {
            featureBigPicItemView.initGesture();
        }
        NewsFlashListItemCardView newsFlashListItemCardView = this.flashView;
        if (newsFlashListItemCardView != null) {
            newsFlashListItemCardView.initGesture();
        }
        FeatureTimeLineItemView featureTimeLineItemView = this.timeLineView;
        if (featureTimeLineItemView != null) {
            featureTimeLineItemView.initGesture();
        }
        FeatureBuiltInItemView featureBuiltInItemView = this.builtInView;
        if (featureBuiltInItemView != null) {
            featureBuiltInItemView.initGesture();
        }
        // Gives the single image and the three-image views the shared image border color.
        applyBackgroundColor(R.color.hotdaily_image_border);
    }

    /**
     * Returns when the header or its title was never found. The colored background is used only
     * for the first item of the first group when headerBgEnabled is true. It uses
     * ThemeManager.themeColor at night and the parsed bgColor by day.
     */
    private void updateDailyHeaderColors() {
        View view = this.dailyHeaderView;
        if (view == null || this.dailyHeaderTitle == null) {
            return;
        }
        if (this.firstGroup && this.firstFlag && this.headerBgEnabled) {
            try {
                if (PersonalizeSettings.isNightMode(getContext())) {
                    this.dailyHeaderTitle.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
                    this.dailyHeaderView.setBackgroundColor(getResources().getColor(ThemeManager.themeColor));
                    return;
                }
                // The title is turned white before the color is parsed. If parseColor throws
                // on a null or badly formed bgColor, the catch returns with the title already
                // white and the previous background kept.
                this.dailyHeaderTitle.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.parseColor(this.bgColor));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Every other header gets plain colors: the night content background with the unread night
        // title color, or a white background with the standard title color.
        if (PersonalizeSettings.isNightMode(getContext())) {
            this.dailyHeaderTitle.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            this.dailyHeaderView.setBackgroundColor(getResources().getColor(R.color.featurepro_content_bg_night_color));
            return;
        }
        this.dailyHeaderTitle.setTextColor(getResources().getColor(R.color.sylato_title_color));
        this.dailyHeaderView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Resolves the resource color once and applies it to the single image and to each non-null
     * view in imageViews.
     */
    private void applyBackgroundColor(int colorRes) {
        int color = getResources().getColor(colorRes);
        this.singleImage.setBackgroundColor(color);
        for (ImageView imageView : this.imageViews) {
            if (imageView != null) {
                imageView.setBackgroundColor(color);
            }
        }
    }

    /**
     * Inflates featurepro_item into this view, then caches the child views and the image options.
     * Every bind and theme method relies on these fields.
     */
    private void initViews() {
        inflate(getContext(), R.layout.featurepro_item, this);
        this.imageQuality = ArticleImageHelper.getInstance(getContext());
        this.dividerView = findViewById(R.id.item_divider);
        this.dailyHeaderView = findViewById(R.id.feature_daily_header_view);
        this.imagesContainer = (LinearLayout) findViewById(R.id.images);
        // Each child of imagesContainer is cast to ImageView, so that layout must hold only image
        // views.
        int childCount = this.imagesContainer.getChildCount();
        this.imageViews = new ImageView[childCount];
        for (int i = 0; i < childCount; i++) {
            View childAt = this.imagesContainer.getChildAt(i);
            this.imageViews[i] = (ImageView) childAt;
            if (childAt instanceof RoundedImageView) {
                ((RoundedImageView) childAt).setHeightWidthScale(0.6666667f);
            }
        }
        this.singleImage = (RoundedImageView) findViewById(R.id.image);
        this.sixImagesLayout = (ConstraintLayout) findViewById(R.id.six_images);
        this.sixImageViews = new ImageView[]{
        (RoundedImageView) findViewById(R.id.feature_siximage_one),
        (RoundedImageView) findViewById(R.id.feature_siximage_two),
        (RoundedImageView) findViewById(R.id.feature_siximage_three),
        (RoundedImageView) findViewById(R.id.feature_siximage_four),
        (RoundedImageView) findViewById(R.id.feature_siximage_five),
        (RoundedImageView) findViewById(R.id.feature_siximage_six)
        };
        this.singleImage.setHeightWidthScale(0.6666667f);
        // The single image width is (screen width - 2 * image padding - 2 * right margin) / 3,
        // using integer division. For example, a 1080 px screen with 30 px padding and 15 px
        // margin gives (1080 - 60 - 30) / 3 = 330.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int imagePadding = getResources().getDimensionPixelOffset(R.dimen.hotdaily_list_item_image_padding) * 2;
        int imageMarginRight = getResources().getDimensionPixelOffset(R.dimen.hot_daily_cardview_right_image_margin_right) * 2;
        this.singleImage.getLayoutParams().width = (screenWidth - imagePadding - imageMarginRight) / 3;
        this.titleView = (TextView) findViewById(R.id.title);
        this.authorView = (TextView) findViewById(R.id.author);
        this.specialIcon = (ImageView) findViewById(R.id.special_icon);
        this.specialView = (TextView) findViewById(R.id.special);
        this.footerLoading = (SylatoLoading) findViewById(R.id.footer_loadingv);
        this.footerTipView = (TextView) findViewById(R.id.footer_tip_tv);
        this.footerView = findViewById(R.id.footer);
        this.bodyView = findViewById(R.id.body);
        this.itemBgView = findViewById(R.id.item_bg_v);
        // Default options, with content_loading shown when a URI is empty.
        this.imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder().showImageForEmptyUri(R.drawable.content_loading).build();
        this.contentLayout = (LinearLayout) findViewById(R.id.content);
        this.flashView = (NewsFlashListItemCardView) findViewById(R.id.feature_flash_item_view);
        this.timeLineView = (FeatureTimeLineItemView) findViewById(R.id.feature_timeline_item_view);
        this.bigPicView = (FeatureBigPicItemView) findViewById(R.id.feature_video_item_view);
        this.liveAndVideoView = (FeatureLiveAndVideoItemView) findViewById(R.id.feature_live_item_view);
        this.liveSmallPicView = (FeatureLiveSmallPicItemView) findViewById(R.id.feature_live_small_pic_item_view);
        this.builtInView = (FeatureBuiltInItemView) findViewById(R.id.feature_built_item_view);
        this.authorArea = findViewById(R.id.feature_author_area);
    }

    /**
     * Used by both click handlers set in bindItem. They read the field at click time.
     */
    public void setListener(FeatureProClickListener featureProClickListener) {
        this.listener = featureProClickListener;
    }

    /**
     * Called from bindItem only after a new pk passes the duplicate check. It clears what the
     * previous item showed, so unused rows stay hidden.
     */
    private void resetItemViews() {
        this.authorArea.setVisibility(View.GONE);
        this.titleView.setText("");
        this.authorView.setVisibility(View.GONE);
        this.specialView.setVisibility(View.GONE);
        this.specialIcon.setVisibility(View.GONE);
    }

    @Override // android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View view = this.bodyView;
        if (view != null) {
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = this.bodyView.getMeasuredHeight();
            View headerView = this.dailyHeaderView;
            // The header is counted only when it is VISIBLE. Non-daily rows hide it in
            // bindDailyHeader, so they add no height.
            if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
                measuredWidth = Math.max(measuredWidth, this.dailyHeaderView.getMeasuredWidth());
                measuredHeight += this.dailyHeaderView.getMeasuredHeight();
            }
            // The header's height is added to the body's height, and the wider of the two sets the
            // width. For example, a 1000x300 body with a visible 1000x80 header gives a 1000x380
            // background. The new size is applied to the layout params after this row has been
            // measured.
            setBodySize(measuredWidth, measuredHeight);
        }
    }

    /**
     * Each dimension is clamped to at least 1. For example, 0x300 becomes 1x300. Only the layout
     * params are changed.
     */
    private void setBodySize(int width, int height) {
        if (this.itemBgView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.itemBgView.getLayoutParams();
            if (width <= 0) {
                width = 1;
            }
            layoutParams.width = width;
            if (height <= 0) {
                height = 1;
            }
            layoutParams.height = height;
        }
    }

    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback
    public void onItemHidden() {
        RoundedImageView roundedImageView = this.singleImage;
        if (roundedImageView != null && roundedImageView.getVisibility() != View.VISIBLE) {
            this.singleImage.setImageDrawable(null);
        }
        NewsFlashListItemCardView newsFlashListItemCardView = this.flashView;
        if (newsFlashListItemCardView != null && newsFlashListItemCardView.getVisibility() != View.VISIBLE) {
            this.flashView.onItemHidden();
        }
        FeatureLiveAndVideoItemView featureLiveAndVideoItemView = this.liveAndVideoView;
        if (featureLiveAndVideoItemView != null && featureLiveAndVideoItemView.getVisibility() != View.VISIBLE) {
            this.liveAndVideoView.onItemHidden();
        }
        FeatureBigPicItemView featureBigPicItemView = this.bigPicView;
        if (featureBigPicItemView == null || featureBigPicItemView.getVisibility() == View.VISIBLE) {
            return;
        }
        this.bigPicView.onItemHidden();
    }

    @Override // com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback
    public void onItemRecycled() {
        NewsFlashListItemCardView newsFlashListItemCardView = this.flashView;
        if (newsFlashListItemCardView != null) {
            newsFlashListItemCardView.onItemRecycled();
        }
        FeatureBigPicItemView featureBigPicItemView = this.bigPicView;
        if (featureBigPicItemView != null) {
            featureBigPicItemView.onItemRecycled();
        }
        FeatureLiveAndVideoItemView featureLiveAndVideoItemView = this.liveAndVideoView;
        if (featureLiveAndVideoItemView != null) {
            featureLiveAndVideoItemView.onItemRecycled();
        }
        RoundedImageView roundedImageView = this.singleImage;
        if (roundedImageView != null) {
            roundedImageView.setImageDrawable(null);
        }
        FeatureLiveSmallPicItemView featureLiveSmallPicItemView = this.liveSmallPicView;
        if (featureLiveSmallPicItemView != null) {
            featureLiveSmallPicItemView.onItemRecycled();
        }
    }

    @Override // com.zalrito.SYLATO_Phone.view.recommend.Resumable
    public void resume() {
        FeatureLiveAndVideoItemView featureLiveAndVideoItemView = this.liveAndVideoView;
        if (featureLiveAndVideoItemView != null) {
            featureLiveAndVideoItemView.resume();
        }
        FeatureTimeLineItemView featureTimeLineItemView = this.timeLineView;
        if (featureTimeLineItemView != null) {
            featureTimeLineItemView.resume();
        }
        FeatureBigPicItemView featureBigPicItemView = this.bigPicView;
        if (featureBigPicItemView != null) {
            featureBigPicItemView.resume();
        }
        FeatureLiveSmallPicItemView featureLiveSmallPicItemView = this.liveSmallPicView;
        if (featureLiveSmallPicItemView != null) {
            featureLiveSmallPicItemView.resume();
        }
    }
}
