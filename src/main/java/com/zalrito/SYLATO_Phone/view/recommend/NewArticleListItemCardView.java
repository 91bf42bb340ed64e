/*
 * Renders one article as a list card, using either a nested news-flash view or a normal card whose
 * arrangement is chosen from a content-type string derived from the article. bindArticle is the
 * entry point: it stores the article and block info, sets theme colors through initGesture, and
 * picks a branch. For normal cards, bindNormalLayout first calls resetViews to return every
 * optional sub-view to its default, then runs a type-specific binder that positions the title
 * layout and starts image loads. resume then recolors text when the article is recorded as read.
 * The fields contentType, article and titleHighlighted are shared state that later theme and
 * read-state refreshes depend on. Image loads tag each ImageView with its URL so repeated loads
 * are skipped; onItemHidden cancels loads and clears those tags.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.utils.ArticleImageLoader;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleItemBinder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.components.PlayButtonView;
import com.zalrito.SYLATO_Phone.view.components.RoundBubbleTextView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.newsitem.MediaRatioUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

/**
 * List-row view that the list drives through ArticleListCallback and Resumable: onItemHidden,
 * onItemRecycled, initGesture and resume are its lifecycle hooks.
 */
public class NewArticleListItemCardView extends RelativeLayout implements ArticleListCallback, Resumable {

    /**
     * Root of the normal card; bindArticle always gives it the opposite visibility of
     * newsFlashView.
     */
    private View normalCardView;
    private NewsFlashListItemCardView newsFlashView;

    /**
     * Side thumbnail; initViews fixes its width to the card width from HotCardUtils and gives it a
     * height-to-width scale of 2/3.
     */
    private RoundedImageView rightImage;
    private View rightImageFrame;
    private TextView title;
    private TextView bgImageTitle;
    private TextView author;
    private TextView specialText;
    private TextView hotDailyTag;

    private TextView commentCount;
    private TextView summary;
    private RoundedImageView itemTopImage;
    private PlayButtonView playButton;
    private RoundedImageView itemImage1;
    private RoundedImageView itemImage2;
    private RoundedImageView itemImage3;
    private HotTitleLayout titleLayout;
    private ImageView authorTagIcon;
    /**
     * Title padding read once in initViews and reused as left and right padding, image margins and
     * a padding fallback in layoutTitlePadding.
     */
    private int paddingLeft;
    private int paddingTop;
    private View itemTop3Image;
    /**
     * Set by bindTagAndSpecialInfo only when the special info carries an icon URL; otherwise it
     * keeps whatever value it held before.
     */
    private String tagPosition;
    /**
     * Currently bound article; bindArticle compares against it to detect a rebind of the same
     * item, and resume reads it.
     */
    private ArticleModel article;
    private BlockInfoModel blockInfo;
    private ImageView specialIcon;
    final String logTag = "NewArticleListItemCardView";
    /**
     * Last value passed to setSpecialTextHighlight, reapplied when the same article is rebound so
     * the special-text color follows a theme change.
     */
    private boolean titleHighlighted = false;
    private View cardSeparator;
    private View titleHeightPlaceholder;
    private View topImageSeparator;

    /**
     * Passed to the read-state colorizer on each recolor, so changes take effect on the next
     * resume.
     */
    private boolean showNightModel = true;
    /**
     * The feedback icon is shown only when this is true and the article has feedback data.
     */
    private boolean showFeedbackIcon = true;
    private ImageView feedbackIcon;
    private RoundBubbleTextView rightBottomTag;
    /**
     * Key from ArticleItemUtils.getSpecialItemType that drives every switch and containsType
     * check; until the first bind it is "", so only checks listing "" match.
     */
    private String contentType = "";
    /**
     * Selects the ReadStateRecoder instance queried by resume and bindAuthorTag; stays 0 until
     * setReadInfoType is called.
     */
    private int readInfoType;
    /**
     * Created lazily on the first read-state recolor and reused after that; its views are
     * reassigned on every call.
     */
    private ReadStateTextColorizer titleColorSetter = null;
    private RoundedImageView itemBgImageView;

    /**
     * Each constructor delegates to the matching RelativeLayout constructor and then calls
     * initViews, so every child field is set before any bind call.
     */
    public NewArticleListItemCardView(Context context) {
        super(context);
        initViews(context);
    }

    public NewArticleListItemCardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public NewArticleListItemCardView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews(context);
    }

    /**
     * Four-argument form uses the RelativeLayout constructor that exists from API 21.
     */
    @TargetApi(21)
    public NewArticleListItemCardView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Inflates the card layout into this view and caches its children. Most bind methods
     * dereference these fields without null checks, so the layout must define every id looked up
     * here.
     */
    protected void initViews(Context context) {
        View rootView = inflate(context, R.layout.new_article_list_item_card_view_layout, this);
        normalCardView = rootView.findViewById(R.id.normal_cardview_rl);

        author = (TextView) findViewById(R.id.author);
        bgImageTitle = (TextView) findViewById(R.id.bg_image_title);
        title = (TextView) findViewById(R.id.title);
        rightImage = (RoundedImageView) findViewById(R.id.right_image);
        // Height follows width through this scale; the three grid images get the same 2/3 scale
        // below.
        rightImage.setHeightWidthScale(2f / 3f);
        int hotCardWidth = HotCardUtils.getCardWidth(getContext());
        rightImage.getLayoutParams().width = hotCardWidth;
        rightImageFrame = findViewById(R.id.right_image_fl);
        specialIcon = (ImageView) findViewById(R.id.special_icon);
        authorTagIcon = (ImageView) findViewById(R.id.author_tag_icon);
        specialText = (TextView) findViewById(R.id.special);
        hotDailyTag = (TextView) findViewById(R.id.hot_daily_tag_tv);
        commentCount = (TextView) findViewById(R.id.comment_count);
        summary = (TextView) findViewById(R.id.summary);
        itemBgImageView = (RoundedImageView) findViewById(R.id.item_bg_image);
        // Border drawing starts on. bindTopImageLayout may turn it off for itemTopImage, and
        // resetViews turns it back on for each normal bind.
        itemBgImageView.setNeedDrawBorder(true);
        itemTopImage = (RoundedImageView) findViewById(R.id.item_top_image);
        itemTopImage.setNeedDrawBorder(true);

        itemImage1 = (RoundedImageView) findViewById(R.id.item_image1);
        itemImage1.setHeightWidthScale(2f / 3f);
        itemImage2 = (RoundedImageView) findViewById(R.id.item_image2);
        itemImage2.setHeightWidthScale(2f / 3f);
        itemImage3 = (RoundedImageView) findViewById(R.id.item_image3);
        itemImage3.setHeightWidthScale(2f / 3f);
        itemTop3Image = findViewById(R.id.item_top_3_image);
        titleLayout = (HotTitleLayout) findViewById(R.id.title_relative_rl);
        // The title layout gets its child views and this parent here, before bindArticle passes it
        // an article and block info.
        titleLayout.bindViews();
        titleLayout.setParentView(this);
        titleHeightPlaceholder = findViewById(R.id.title_height_placeholder_v);
        topImageSeparator = findViewById(R.id.top_image_bottom_separtor);
        newsFlashView = (NewsFlashListItemCardView) findViewById(R.id.news_flash_list_item_view);
        rightBottomTag = (RoundBubbleTextView) findViewById(R.id.right_bottom_top_image_tv);
        playButton = (PlayButtonView) findViewById(R.id.play_button_view);
        cardSeparator = findViewById(R.id.card_view_separator);

        paddingLeft = getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_padding_left);
        paddingTop = getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_padding_top);
        feedbackIcon = (ImageView) findViewById(R.id.feedback_iv);
    }

    /**
     * Binds an article and does nothing for null. When the new model customEquals the current one,
     * blockInfo is still replaced, but only the highlight color, theme colors and the "1_f" title
     * color are reapplied; layout and images are not rebuilt. Otherwise the previous images are
     * released, the new article is stored, and the question-type check sends it to either the
     * news-flash view or the normal layout.
     */
    public void bindArticle(ArticleModel articleModel, BlockInfoModel blockInfoModel) {
        if (articleModel == null) {
            return;
        }
        this.blockInfo = blockInfoModel;
        if (article != null && article.customEquals(articleModel)) {
            setSpecialTextHighlight(titleHighlighted);
            initGesture();
            setArticle1FTitleColor(article);
            return;
        }
        // Cancels image loads started for the previous article and clears their URL tags, so those
        // loads cannot finish into these views and the new URLs are never mistaken for
        // already-loaded ones.
        onItemHidden();
        this.article = articleModel;
        titleLayout.setArticleModel(article);
        titleLayout.setBlockInfoModel(blockInfo);
        // contentType must be set before initGesture, which uses it to choose between the flash
        // theme and the normal colors.
        this.contentType = ArticleItemUtils.getSpecialItemType(article);
        initGesture();
        if (ArticleItemUtils.isQuestionType(articleModel)) {
            normalCardView.setVisibility(View.GONE);
            newsFlashView.setVisibility(View.VISIBLE);
            newsFlashView.setHotDailyContentType(contentType);
            bindNewsFlash();
        } else {
            normalCardView.setVisibility(View.VISIBLE);
            newsFlashView.setVisibility(GONE);
            bindNormalLayout();
        }

        if (article != null && article.getFeedBack() != null && showFeedbackIcon) {
            feedbackIcon.setVisibility(VISIBLE);
        } else {
            feedbackIcon.setVisibility(GONE);
        }

        // Runs after the theme colors, so a read article ends with the read colors instead of the
        // unread ones that initGesture just set.
        resume();
    }

    /**
     * resetViews hides the separator on every normal bind, so a caller that wants it shown must
     * call this after bindArticle.
     */
    public void setDividerVisibility(int visibility) {
        if (cardSeparator != null) {
            cardSeparator.setVisibility(visibility);
        }
    }

    private void bindNewsFlash() {
        if (newsFlashView != null) {
            newsFlashView.bind(article, blockInfo);
        }
    }

    /**
     * Builds a normal card in a fixed order: clear the title shadow, reset all views, lay out by
     * content type, bind the texts, then set the title padding. A content type that matches
     * neither case list keeps the reset layout and only gets its texts.
     */
    private void bindNormalLayout() {
        title.setShadowLayer(0, 0, 0, 0);//首先重置阴影效果
        resetViews();
        switch (contentType) {
            //大图、三图、视频等卡片
            case "1_b":
            case "1_f":
            case "3_b":
            case "1_v":
            case "1_v_ad":
            case "1_b_c":
            case "1_v_c":
                bindByContentType(article,contentType);
                break;

            //普通卡片：右侧小图或纯文字
            case "1":
            case "3":
            case "":
            case "1_h":
                // Gives the image frame a known id so the LEFT_OF rule below can anchor the
                // vertically centered title to its left edge.
                rightImageFrame.setId(R.id.local_info_ui_normal);
                RelativeLayout.LayoutParams titleParams = createLayoutParams(RelativeLayout.CENTER_VERTICAL);
                titleParams.addRule(RelativeLayout.LEFT_OF, R.id.local_info_ui_normal);
                titleLayout.setLayoutParams(titleParams);
                bindTagAndSpecialInfo(article);
                bindMediaLayout(article);
                break;
        }
        // Clears any text left from a previous article before the new title is applied.
        title.setText(null);
        bindTitle();
        //布局完成后再绑定一次标题
        post(new Runnable() {
            @Override
            public void run() {
                bindTitle();
            }
        });

        bindAuthor();
        bindSubtitle();
        bindCommentCount();
        bindSpecialInfo(article);

        // Runs after the texts are bound, so the author line that resetViews showed is hidden
        // again for "1_b_c" and "1_v_c".
        if (isSpecialLayout()) {
            titleLayout.setAuthorLineVisibility(GONE);
        }
        // Must come last because it overrides the padding and minimum height set by resetViews and
        // the type binders.
        layoutTitlePadding();
    }

    /**
     * Fills the inline title and the large-image title with the same text. For example, a non-ad
     * with an empty thumbnail title shows its full title, while an ad with an empty thumbnail
     * title keeps the empty text and hides the inline title. The view stays hidden until
     * resetViews shows it again on the next bind.
     */
    private void bindTitle() {
        String title = article.getThumbnail_title();
        //非广告新闻在缩略标题为空时使用原标题
        if (!article.isIs_ad() && TextUtils.isEmpty(title)) {
            title = article.getTitle();
        }
        this.title.setText(title);
        bgImageTitle.setText(title);
        if (article.isIs_ad() && TextUtils.isEmpty(title)) {
            this.title.setVisibility(GONE);
        }

    }

    /**
     * A null, empty or whitespace-only name such as "  " hides the author view. bindSpecialInfo
     * runs afterwards and may replace the text with a location without changing visibility.
     */
    private void bindAuthor() {
        if (article.getAuther_name() == null || article.getAuther_name().trim().equals("")) {
            this.author.setVisibility(GONE);
        } else {
            this.author.setVisibility(VISIBLE);
            this.author.setText(article.getAuther_name());
        }
    }

    private void bindSubtitle() {
        // "1_f" never shows the subtitle, even when one is present.
        if (TextUtils.isEmpty(article.getSubtitle()) || "1_f".equals(contentType)) {
            summary.setVisibility(GONE);
        } else {
            summary.setVisibility(VISIBLE);
            summary.setText(article.getSubtitle());
        }
    }

    /**
     * The threshold is inclusive at 10: a count of 10 is formatted and shown, while a count of 9,
     * 0 or a negative count hides the view.
     */
    private void bindCommentCount() {
        int count = article.getComment_counts();
        //评论数少于10时不显示
        if (count < 10) {
            commentCount.setVisibility(GONE);
        } else {
            commentCount.setVisibility(VISIBLE);
            String countStr = ArticleItemUtils.formatCommentCount(count, getContext());
            commentCount.setText(countStr);
        }
    }

    /**
     * Read only when the read-state colors are applied, so it affects the next resume.
     */
    public void setNeedShowNightModel(boolean needShowNightModel) {
        showNightModel = needShowNightModel;
    }

    /**
     * Used only on the same-article rebind path. It does nothing when personalization is
     * unsupported and the article is not an ad, and acts only for "1_f" with at least one
     * thumbnail media, where it sets a night or day title color and a 1-pixel black shadow.
     * bindNormalLayout clears that shadow on a full rebind.
     */
    private void setArticle1FTitleColor(ArticleModel articleModel) {
        if (articleModel == null) {
            return;
        }
        if (!PersonalizeSettings.isSupported() && !articleModel.isIs_ad()) {
            return;
        }
        if ("1_f".equals(contentType)) {
            List<ArticleMediaModel> mediaList = articleModel.getThumbnail_medias();
            if (mediaList != null && mediaList.size() > 0) {
                if (PersonalizeSettings.isNightMode(getContext())) {
                    title.setTextColor(getContext().getResources().getColor(R.color.hot_daily_card_1_f_night_text_color));
                } else {
                    title.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_text_while));
                }
                //增加一个描边效果
                title.setShadowLayer(1, 1, 1, 0xff000000);
            }
        }
    }

    /**
     * The colorizer is reused, so all five text views and the night-mode flag are reassigned on
     * each call before it checks whether the article is read.
     */
    private void setTitleReadColor(String articlePk) {
        if (titleColorSetter == null){
            titleColorSetter = new ReadStateTextColorizer();
        }
        titleColorSetter.setTitleView(title);
        titleColorSetter.setAuthorView(author);
        titleColorSetter.setSourceView(specialText);
        titleColorSetter.setDateView(hotDailyTag);
        titleColorSetter.setCommentView(commentCount);
        titleColorSetter.setNightModeEnabled(showNightModel);
        titleColorSetter.applyReadStateIfRead(getContext(),articlePk);
    }

    /**
     * Applies the optional location and start time. A location replaces the author text. A start
     * time keeps only the part before its first space, so "X Y" shows "X" in unhighlighted color.
     * Visibility then follows whatever text the special view holds, including text set earlier by
     * bindTagAndSpecialInfo.
     */
    protected void bindSpecialInfo(ArticleModel article) {
        SpecialInfoModel specialInfoModel = article.getSpecial_info();
        if (specialInfoModel != null) {
            String loc = specialInfoModel.getLoc();
            String startTime = specialInfoModel.getStart_time();
            if (!TextUtils.isEmpty(loc)) {
                author.setText(loc);
            }
            if (!TextUtils.isEmpty(startTime)) {
                startTime = startTime.split(" ")[0];
                specialText.setVisibility(VISIBLE);
                specialText.setText(startTime);
                setSpecialTextHighlight(false);
            }
        }
        if (TextUtils.isEmpty(specialText.getText())) {
            specialText.setVisibility(GONE);
        } else {
            specialText.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns new params with full width, content height and a single rule. RelativeLayout treats
     * an anchor of -1 as TRUE. Because the params are new, rules set earlier on the title layout,
     * such as LEFT_OF, are dropped.
     */
    protected RelativeLayout.LayoutParams createLayoutParams(int verb) {
        RelativeLayout.LayoutParams result = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        result.addRule(verb, -1);
        return result;
    }

    /**
     * Maps the type string to a number and then to a binder. For example, "1_v_ad" becomes 5,
     * which shows the play label and then the top image, while "1_v_c" becomes 6, which uses the
     * top image without the play label. A string not listed stays at -1 and only gets tag and
     * special info.
     */
    private void bindByContentType(ArticleModel articleModel, String contentType) {
        title.setShadowLayer(0, 0, 0, 0);
        int type = -1;
        switch (contentType) {
            case "1_f":
                type = 0;
                break;

            case "1_b":
                type = 1;
                break;
            case "1_b_c":
                type = 2;
                break;
            case "3_b":
                type = 3;
                break;
            case "1_v":
                type = 4;
                break;
            case "1_v_ad":
                type = 5;
                break;
            case "1_v_c":
                type = 6;
                break;
        }
        switch (type) {
            case 0:
                bindLargeImageLayout(articleModel);
                break;

            case 1:
            case 2:
                bindTopImageLayout(articleModel, contentType);
                break;

            case 3:
                bindThreeImageLayout(articleModel);
                break;

            case 4:
            case 5:
            case 6:
                if (!"1_v_c".equals(contentType)) {
                    bindVideoLabel(articleModel);
                }
                bindTopImageLayout(articleModel, contentType);
                break;

            default:
                break;
        }
        bindTagAndSpecialInfo(articleModel);

    }

    /**
     * Shows the play button whenever it exists. Its text comes from the video label only when
     * special info is present; resetViews hides it and clears its text on the next bind.
     */
    private void bindVideoLabel(ArticleModel articleModel) {
        if (playButton == null) {
            return;
        }
        playButton.setVisibility(View.VISIBLE);
        if (articleModel != null && articleModel.getSpecial_info() != null) {
            String videoLabel = articleModel.getSpecial_info().getVideo_label();
            playButton.setText(videoLabel);
        }
    }


    /**
     * Without personalization support, a non-ad gets only a centered title and no image. Otherwise
     * the background image uses the first media's ratio, or 0.5625 when there is none. The title
     * layout is pinned to the image bottom, and the text shown is the overlay title, not the
     * inline one.
     */
    private void bindLargeImageLayout(ArticleModel articleModel) {
        if (!PersonalizeSettings.isSupported() && !articleModel.isIs_ad()) {
            RelativeLayout.LayoutParams titleParams = createLayoutParams(RelativeLayout.CENTER_VERTICAL);
            titleLayout.setLayoutParams(titleParams);
        } else {
            List<ArticleMediaModel> mediaList = articleModel.getThumbnail_medias();
            float h_w_ratio = 0.5625F;
            RelativeLayout.LayoutParams bgImageLayoutParams = (RelativeLayout.LayoutParams) itemBgImageView.getLayoutParams();
            bgImageLayoutParams.setMargins(paddingLeft, paddingTop, paddingLeft, paddingTop);
            // The overlay title color is set only when medias exist; with no media it keeps its
            // current color.
            if (mediaList != null && mediaList.size() > 0) {
                if (PersonalizeSettings.isNightMode(getContext())) {
                    bgImageTitle.setTextColor(getContext().getResources().getColor(R.color.hot_daily_card_1_f_night_text_color));
                } else {
                    bgImageTitle.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_text_while));
                }
                ArticleMediaModel media = mediaList.get(0);
                h_w_ratio = MediaRatioUtils.getMediaRatio(media, articleModel.isIs_ad());
            }
            // Tag info must be reset and filled before the load so the image view does not keep
            // the previous article's icon.
            bindRoundedImage(itemBgImageView, articleModel);
            itemBgImageView.setHeightWidthScale(h_w_ratio);
            itemBgImageView.setVisibility(View.VISIBLE);
            itemBgImageView.setNeedDrawBorder(true);
            loadArticleImage(itemBgImageView, articleModel);
            //标题位于大图底部
            RelativeLayout.LayoutParams titleParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_BOTTOM);
            titleLayout.setLayoutParams(titleParams);
            //设置其最小高度
            titleLayout.setMinimumHeight(1);

            boolean emptyTitle = TextUtils.isEmpty(articleModel.getTitle());
            boolean emptyThumbnailTitle = TextUtils.isEmpty(articleModel.getThumbnail_title());
            boolean isAd = articleModel.isIs_ad();
            //标题与缩略标题都为空，或广告无缩略标题时，不显示大图上的标题
            if ((emptyTitle && emptyThumbnailTitle) || (isAd && emptyThumbnailTitle)) {
                bgImageTitle.setVisibility(View.GONE);
            } else {
                bgImageTitle.setVisibility(VISIBLE);
            }
            title.setVisibility(View.GONE);
            //作者布局隐藏，大图模式没有作者布局
            titleLayout.setAuthorLineVisibility(View.GONE);
        }

    }

    /**
     * Lays out the top-image card types. When both titles are empty, the image gets an extra top
     * margin. Without personalization support, a non-ad, non-video card gets only a centered
     * title. Otherwise the image uses the first media's ratio, or 0.5625, and the title layout is
     * aligned to the parent top.
     */
    private void bindTopImageLayout(ArticleModel articleModel, String contentType) {
        if (TextUtils.isEmpty(articleModel.getTitle()) && TextUtils.isEmpty(articleModel.getThumbnail_title())) {
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) itemTopImage.getLayoutParams();
            titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_top);
        }
        //1 + 标签，1 + 视频
        if (!PersonalizeSettings.isSupported() && !articleModel.isIs_ad()
                && !containsType(contentType, new String[]{"1_v", "1_v_ad", "1_v_c"})) {
            RelativeLayout.LayoutParams titleParams = createLayoutParams(RelativeLayout.CENTER_VERTICAL);
            titleLayout.setLayoutParams(titleParams);
        } else {
            List<ArticleMediaModel> mediaList = articleModel.getThumbnail_medias();
            float h_w_ratio = 0.5625F;
            if (mediaList != null && mediaList.size() > 0) {
                ArticleMediaModel media = mediaList.get(0);
                h_w_ratio = MediaRatioUtils.getMediaRatio(media, articleModel.isIs_ad());
            }
            // For "1_v_c" and "1_b_c", the zero margins here also undo the top margin set above
            // for empty titles, and the fixed 9/16 ratio overrides the media ratio.
            if (containsType(contentType, new String[]{"1_v_c", "1_b_c"})) {
                //显示标题
                title.setVisibility(VISIBLE);
                //显示与标题布局的分割线并去掉图片外边距
                topImageSeparator.setVisibility(VISIBLE);
                itemTopImage.setNeedDrawBorder(false);
                RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) itemTopImage.getLayoutParams();
                titleParams.setMargins(0, 0, 0, 0);
                //图片比例为9：16
                h_w_ratio = 9f / 16f;
            } else {
                // INVISIBLE rather than GONE, so the separator still takes up its space in the
                // layout.
                topImageSeparator.setVisibility(View.INVISIBLE);
            }
            itemTopImage.setHeightWidthScale(h_w_ratio);
            itemTopImage.setVisibility(VISIBLE);

            //1_v_c绑定视频时长 1_b_c绑定图片个数
            if ("1_v_c".equals(contentType) && articleModel.getSpecial_info() != null
                    && !TextUtils.isEmpty(articleModel.getSpecial_info().getVideo_label())) {
                rightBottomTag.setVisibility(VISIBLE);
                rightBottomTag.setNeedCircle(false);
                rightBottomTag.setText(articleModel.getSpecial_info().getVideo_label());
            } else if ("1_b_c".equals(contentType) && !TextUtils.isEmpty(articleModel.getMedia_count())) {
                rightBottomTag.setVisibility(VISIBLE);
                rightBottomTag.setNeedCircle(true);
                rightBottomTag.setText(articleModel.getMedia_count());
            }

            loadArticleImage(itemTopImage, articleModel);
            topImageSeparator.setId(R.id.local_info_ui_1_b);
            RelativeLayout.LayoutParams titleParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_TOP);
            titleLayout.setLayoutParams(titleParams);

        }
    }

    /**
     * Fills up to three grid images from the thumbnail medias and stops after the third. On the
     * first media, images 2 and 3 become INVISIBLE so they still reserve their grid space; with
     * two medias, for example, image 3 stays invisible. Without personalization support, only the
     * title is centered and the grid stays hidden from resetViews.
     */
    private void bindThreeImageLayout(ArticleModel articleModel) {
        if (TextUtils.isEmpty(ArticleItemBinder.getDisplayTitle(articleModel))) {
            RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) itemTop3Image.getLayoutParams();
            titleParams.topMargin = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_top);
        }
        // 3+图 最多显示前三张图片
        if (PersonalizeSettings.isSupported()) {
            List<ArticleMediaModel> mediaList = articleModel.getThumbnail_medias();
            if (mediaList != null && mediaList.size() > 0) {
                for (int i = 0, len = mediaList.size(); i < len; i++) {
                    ArticleMediaModel media = mediaList.get(i);
                    if (i == 0) {
                        itemImage1.setVisibility(VISIBLE);
                        itemImage2.setVisibility(View.INVISIBLE);
                        itemImage3.setVisibility(View.INVISIBLE);
                        loadMediaImage(itemImage1, media);
                    } else if (i == 1) {
                        itemImage2.setVisibility(VISIBLE);
                        loadMediaImage(itemImage2, media);
                    } else if (i == 2) {
                        itemImage3.setVisibility(VISIBLE);
                        loadMediaImage(itemImage3, media);
                        break;
                    }
                }
            }
            itemTop3Image.setVisibility(VISIBLE);
            itemTop3Image.setId(R.id.local_info_ui_3_b);
            RelativeLayout.LayoutParams titleParams = createLayoutParams(RelativeLayout.ALIGN_PARENT_TOP);
            titleLayout.setLayoutParams(titleParams);
        } else {
            RelativeLayout.LayoutParams titleParams = createLayoutParams(RelativeLayout.CENTER_VERTICAL);
            titleLayout.setLayoutParams(titleParams);
        }

    }

    /**
     * Needs special info and does nothing without it, leaving the hot-daily tag as it was. It sets
     * the tag label and the special icon, then fills the special text from the first available
     * source: a distance when both coordinates exist, activity tips, icon text, or a relative date
     * only when there are no comments. The first three use the highlight color and the date does
     * not.
     */
    protected void bindTagAndSpecialInfo(ArticleModel articleModel) {

        if (articleModel == null) {
            return;
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel == null) {
            return;
        }
        String specialIconUrl = specialInfoModel.getIcon_url();
        int specialIconWidth = specialInfoModel.getIconWidth();
        int specialIconHeight = specialInfoModel.getIconHeight();

        ArticleTagInfoModel tagModel = articleModel.getTagInfoModel();
        if (hotDailyTag != null){
            if (tagModel != null && !TextUtils.isEmpty(tagModel.getTagName())){
                hotDailyTag.setText(tagModel.getTagName());
                hotDailyTag.setVisibility(View.VISIBLE);
            }else {
                hotDailyTag.setText("");
                hotDailyTag.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(specialIconUrl)) {
            this.setTagPosition(specialInfoModel.getTag_position());
            bindSpecialIcon(specialIconUrl, specialIconWidth, specialIconHeight);
        } else {
            bindSpecialIcon(null, specialIconWidth, specialIconHeight);
        }
        if (specialText == null) {
            return;
        }
        specialText.setText("");
        // A latitude with an empty longitude skips the distance and falls through to the
        // activity-tips check.
        if (!TextUtils.isEmpty(specialInfoModel.getLatitude()) && !TextUtils.isEmpty(specialInfoModel.getLongitude())) {
            //显示距离
            String distance = ArticleItemUtils.formatDistance(specialInfoModel.getLatitude(), specialInfoModel.getLongitude(), getContext().getApplicationContext());
            specialText.setText(distance);
            setSpecialTextHighlight(true);

        } else if (!TextUtils.isEmpty(specialInfoModel.getActTips())) {
            String act_tips = specialInfoModel.getActTips();
            specialText.setText(act_tips);
            setSpecialTextHighlight(true);

        } else if (!TextUtils.isEmpty(specialInfoModel.getIcon_str())) {

            String icon_str = specialInfoModel.getIcon_str();
            specialText.setText(icon_str);
            setSpecialTextHighlight(true);

        } else if (articleModel.getComment_counts() <= 0) {
            String date = articleModel.getDate();

            // A hide-list-date article passes null as the date. The threshold comes from the
            // block's hidden time, or 1 when there is no block info.
            date = DateUtils2.toRelativeTimeWithThreshold(
                    articleModel.getHideListDate() ? null : date,
                    blockInfo != null ? blockInfo.getHidden_time() : 1);
            specialText.setText(date);
            setSpecialTextHighlight(false);
        }
    }

    /**
     * Picks the night or day tag URL and loads it; an empty URL is passed as "", which hides the
     * icon. When the icon is visible and the article is read, its alpha drops to 102 of 255, about
     * 40 percent.
     */
    private void bindAuthorTag() {
        if (article == null) {
            return;
        }
        String authorTag = null;
        if (PersonalizeSettings.isNightMode(getContext())) {
            authorTag = article.getAuthorTagNightUrl();
        } else {
            authorTag = article.getAuthorTagUrl();
        }
        bindAuthorTagIcon(TextUtils.isEmpty(authorTag) ? "" : authorTag);

        if (!TextUtils.isEmpty(authorTag) && authorTagIcon.getVisibility() == View.VISIBLE) {
            String articlePk = article.getPk();
            int totalAlpha = 255;
            boolean isRead = ReadStateRecoder.getInstance(readInfoType).isRead(articlePk);
            //已读时降低标识的不透明度
            if (isRead) {
                totalAlpha = 102;
            }
            authorTagIcon.setImageAlpha(totalAlpha);
            authorTagIcon.invalidate();
        }
    }

    /**
     * Applies the scaled size before loading, even when the icon is being hidden. A null or empty
     * URL hides the icon. For "1_f" the icon is also hidden here, and bindRoundedImage hands its
     * URL to the large image view instead.
     */
    protected void bindSpecialIcon(String iconUrl, int witdh, int height) {
        if (specialIcon == null) {
            return;
        }
        RecommendCardView.applyScaledSize(getContext(),specialIcon,witdh,height);
        if (TextUtils.isEmpty(iconUrl)) {
            loadImageUrl(specialIcon, (String) null);
        } else {
            if (!"1_f".equals(contentType)){
                specialIcon.setVisibility(View.VISIBLE);
                loadImageUrl(specialIcon, iconUrl);
            } else {
                loadImageUrl(specialIcon, (String) null);
            }
        }
    }

    protected void bindAuthorTagIcon(String iconUrl) {
        if (authorTagIcon == null) {
            return;
        }
        loadImageUrl(authorTagIcon, iconUrl);
    }

    /**
     * Returns every optional element to its default before a type binder runs, so a view reused
     * from another content type keeps no images, margins, tags, borders or visibility from before.
     * The top image's margins are restored because the "_c" path zeroes them.
     */
    protected void resetViews() {
        itemBgImageView.setVisibility(View.GONE);
        itemBgImageView.setUseLightDarkMask(false);
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) itemTopImage.getLayoutParams();
        titleParams.setMargins(paddingLeft, 0, paddingLeft, paddingTop);
        itemTopImage.setVisibility(View.GONE);
        itemTopImage.setText(null);
        itemTopImage.setIconBitmap(null);
        itemTopImage.setNeedDrawBorder(true);

        playButton.setVisibility(View.GONE);
        playButton.setText(null);
        titleParams = (RelativeLayout.LayoutParams) itemTop3Image.getLayoutParams();
        titleParams.topMargin = 0;
        itemTop3Image.setVisibility(View.GONE);
        itemImage1.setVisibility(View.GONE);
        itemImage2.setVisibility(View.GONE);
        itemImage3.setVisibility(View.GONE);
        titleLayout.setAuthorLineVisibility(View.VISIBLE);

        rightImage.setVisibility(View.GONE);
        rightImageFrame.setVisibility(View.GONE);
        // Uses the new contentType, which bindArticle has already set at this point.
        setTitleMinHeight();
        titleLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        titleHeightPlaceholder.setVisibility(View.GONE);
        topImageSeparator.setVisibility(GONE);
        rightBottomTag.setVisibility(GONE);
        title.setVisibility(View.VISIBLE);
        bgImageTitle.setVisibility(GONE);
        cardSeparator.setVisibility(GONE);
    }

    /**
     * The loader resolves the thumbnail into a bundle of picture URL, gif URL and ad flag, and the
     * callback forwards them to displayImage.
     */
    private void loadArticleImage(@Nullable final ImageView imageView, @Nullable ArticleModel articleModel) {
        ArticleImageLoader.loadArticleThumbnail(imageView, articleModel, new ArticleImageLoader.BundleCallback() {
            @Override
            public void onBundleReady(@NonNull Bundle bundle) {
                String imageUrl = bundle.getString("s_pic_url_key");
                String gifUrl = bundle.getString("s_gif_url_key");
                boolean isAd = bundle.getBoolean("b_is_ad_key");
                displayImage(imageView, imageUrl, gifUrl, isAd);
            }
        });
    }

    /**
     * Display an image into an ImageView, then load the gif if a gif url is given.
     *
     * @param imageView     Required, An ImageView.
     * @param imageUrl      Optional, Image url. If it is empty, the ImageView is hidden.
     * @param gifUrl        Optional, Gif url, loaded after the image is displayed.
     * @param isAdTag Indicates whether it is an ad or not.
     */
    private void displayImage(@NonNull ImageView imageView, @Nullable String imageUrl, @Nullable final String gifUrl,
                              final boolean isAdTag) {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
            return;
        }

        // Skips the load when this exact URL was already displayed; onItemHidden clears the tag to
        // force a reload.
        if (imageUrl.equals(imageView.getTag())) {
            return;
        }

        final ImageView finalImageView = imageView;
        // Large bitmaps are used on non-tablets, or on tablets when largeImageEnabled is set, and
        // never for ads. For example, a tablet with the flag off gets false.
        boolean optionTAppFlag = !SYLATOApplication.isTabletDevice || AppConstants.largeImageEnabled;
        boolean shouldUseLargeBMP = optionTAppFlag && !isAdTag;
        ArticleImageProcessor bitmapProcessor = new ArticleImageProcessor(imageView,
                ItemCoordinateInfo.ViewType.ImageText,
                shouldUseLargeBMP, true);
        DisplayImageOptions options = buildDisplayOptions(bitmapProcessor);
        ImageLoaderHelper.displayImageWithListener(imageUrl, imageView, options, getContext(),
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String uri, View v, Bitmap loadedImage) {
                        if (v instanceof ImageView) {
                            // The tag is set only after a successful load, so a failed load is
                            // retried on the next bind.
                            finalImageView.setTag(imageUrl);
                            if (!TextUtils.isEmpty(gifUrl)) {
                                new LoadGifTask(finalImageView, gifUrl, getContext()).execute();
                            }
                        }
                    }

                });
    }

    /**
     * Shared options: a loading drawable for empty URIs, the factory's decoding listener and
     * RGB_565, which stores 2 bytes per pixel instead of the 4 used by ARGB_8888. loadImageUrl
     * passes a null processor to get options without preprocessing.
     */
    private DisplayImageOptions buildDisplayOptions(BitmapProcessor bitmapProcessor) {
        return ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .preProcessor(bitmapProcessor)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Resolves the media's picture URL through the loader and then displays it with the simpler
     * path in loadImageUrl.
     */
    private void loadMediaImage(final ImageView imageView, ArticleMediaModel mediaModel) {
        ArticleImageLoader.loadMediaImage(imageView, mediaModel, new ArticleImageLoader.BundleCallback() {

            @Override
            public void onBundleReady(@NonNull Bundle bundle) {
                String imageUrl = bundle.getString("s_pic_url_key");
                loadImageUrl(imageView, imageUrl);
            }
        });
    }

    /**
     * Cancels any pending task first so a stale load cannot land in the view, then hides the view
     * for an empty URL. Unlike displayImage, it sets the tag before loading, so a failed load is
     * not retried while the tag remains.
     */
    private void loadImageUrl(ImageView imageView, String imageUrl) {
        ImageLoaderHelper.cancelDisplayTask(imageView);
        imageView.clearAnimation();

        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            //同一地址已加载过则不再加载
            if (imageUrl.equals(imageView.getTag())) {
                return;
            }

            imageView.setTag(imageUrl);
            DisplayImageOptions options = buildDisplayOptions(null);
            ImageLoaderHelper.displayImage(imageUrl, imageView, options, getContext());
        }
    }

    /**
     * Runs only when special info exists. When the type is neither "" nor "1_h" and
     * personalization is supported, the title is limited to two lines. "3" with at least three
     * medias shows the grid. "1" shows the first media on the right, with right padding at three
     * quarters of the left, so 40 becomes 30. "3" with one or two medias leaves the right frame
     * hidden from resetViews.
     */
    protected void bindMediaLayout(ArticleModel articleModel) {
        if (articleModel == null) {
            return;
        }
        SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
        if (specialInfoModel != null) {
            //"1"、"3"类型卡片显示右侧小图或三图
            if (!containsType(new String[]{"", "1_h"}) && PersonalizeSettings.isSupported()) {
                title.setMaxLines(2);
                List<ArticleMediaModel> mediaList = articleModel.getThumbnail_medias();
                int size = mediaList != null ? mediaList.size() : 0;
                if (size > 0) {
                    if ("3".equals(contentType) && size >= 3) {
                        bindRightImage(null);
                        bindThreeImageLayout(articleModel);
                    } else if ("1".equals(contentType)) {
                        int paddingRight = paddingLeft * 3 / 4;
                        titleLayout.setPadding(paddingLeft, 0, paddingRight, 0);
                        ArticleMediaModel articleMediaModel = mediaList.get(0);
                        bindRightImage(articleMediaModel);
                    }
                } else {
                    bindRightImage(null);
                }
            } else {
                rightImageFrame.setVisibility(GONE);
                // "1_h" is limited to one title line; for "" the max-lines value is left as it
                // was.
                if("1_h".equals(contentType))
                    title.setMaxLines(1);
            }
        }
    }

    protected int getThemeColor(int resourceId) {
        return getContext().getResources().getColor(resourceId);
    }

    /**
     * Applies the theme for the current contentType: "1_q" and "1_q_s" delegate to the news-flash
     * view, and other types recolor this card. Unread colors are set without checking read state,
     * so resume has to follow.
     */
    @Override
    public void initGesture() {

        if (containsType(new String[]{"1_q", "1_q_s"})) {
            applyFlashTheme();
        } else {
            applyThemeColors();
        }

        //切换主题后按已读状态刷新文字颜色
        resume();
    }

    /**
     * 应用主题颜色
     */
    private void applyThemeColors() {
        // Both branches give the image views the same round background and differ only in text,
        // divider and feedback-icon colors.
        if (PersonalizeSettings.isNightMode(getContext())) {//夜间模式
            title.setTextColor(getThemeColor(R.color.list_title_unread_night_color));
            author.setTextColor(getThemeColor(R.color.list_subtitle_unread_night_color));
            rightImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemBgImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemTopImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            topImageSeparator.setBackgroundColor(getThemeColor(R.color.divider_color_night));
            commentCount.setTextColor(getThemeColor(R.color.list_subtitle_unread_night_color));
            hotDailyTag.setTextColor(getThemeColor(R.color.list_subtitle_unread_night_color));
            cardSeparator.setBackgroundColor(getThemeColor(R.color.divider_night_color));
            if (feedbackIcon != null) {
                feedbackIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hot_feedback_icon_night));
            }

        } else {//白天模式
            title.setTextColor(getThemeColor(R.color.sylato_title_color));
            author.setTextColor(getThemeColor(R.color.sylato_title_author_color));
            rightImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemBgImageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemTopImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            itemImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_image_bg));
            topImageSeparator.setBackgroundColor(getThemeColor(R.color.divider_color));
            commentCount.setTextColor(getThemeColor(R.color.sylato_tab_textcolor));
            hotDailyTag.setTextColor(getThemeColor(R.color.sylato_tab_textcolor));
            cardSeparator.setBackgroundColor(getThemeColor(R.color.sylato_hot_list_divider_color));
            if (feedbackIcon != null) {
                feedbackIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.hot_feedback_icon));
            }


        }
        // Runs last so the author tag switches to its night or day URL and gets its read alpha
        // along with the theme.
        bindAuthorTag();
    }

    /**
     * The flash view applies its own theme; this card's colors are left unchanged.
     */
    private void applyFlashTheme() {
        if (newsFlashView!= null){
            newsFlashView.initGesture();
        }
    }


    /**
     * Records the flag for later rebinds and picks one of four colors. Night mode here comes from
     * ThemeManager.NightModeHelper, while other methods in this class ask PersonalizeSettings.
     */
    protected void setSpecialTextHighlight(boolean isHighLight) {
        titleHighlighted = isHighLight;
        if (ThemeManager.NightModeHelper.isNightMode()) {
            if (isHighLight) {//不同模式下的不同颜色
                specialText.setTextColor(getThemeColor(R.color.hotdaily_list_special_text_night));
            } else {
                specialText.setTextColor(getThemeColor(R.color.list_subtitle_unread_night_color));
            }
        } else {
            if (isHighLight) {
                specialText.setTextColor(getThemeColor(R.color.hotdaily_list_special_text));
            } else {
                specialText.setTextColor(getThemeColor(R.color.sylato_tab_textcolor));
            }
        }

    }

    /**
     * The frame is visible only when a media model is given, but the image load is started in both
     * cases.
     */
    private void bindRightImage(ArticleMediaModel mediaModel) {
        if (mediaModel== null){
            rightImageFrame.setVisibility(View.GONE);
        }else {
            rightImageFrame.setVisibility(View.VISIBLE);
        }
        if (rightImage != null){
            loadMediaImage(rightImage,mediaModel);
        }
    }

    /**
     * Chooses title padding from three facts. A card counts as text-only when it has no medias, is
     * "1_h", or personalization is unsupported. Cards that are neither image layouts nor text-only
     * get a placeholder and summary-dependent top padding; "1_b_c" with medias is one example.
     * Image layouts and text-only cards take the second branch.
     */
    private void layoutTitlePadding() {
        if (article == null) {
            return;
        }
        List<ArticleMediaModel> mediaList = article.getThumbnail_medias();
        boolean isTextOnly = mediaList != null ? mediaList.isEmpty() : true;
        isTextOnly = "1_h".equals(contentType) ? true : isTextOnly;
        if (!isTextOnly && PersonalizeSettings.isSupported()) {//非纯文本新闻
            isTextOnly = false;
        } else {
            isTextOnly = true;
        }

        boolean hasSummary = !TextUtils.isEmpty(article.getSubtitle());

        if (!isImageLayout() && !isTextOnly) {
            int top = hasSummary ? getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_summary_top_margin) : paddingTop;
            int margin_bottom = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_bottom);
            titleLayout.setPadding(paddingLeft, top, paddingLeft, margin_bottom);
            titleHeightPlaceholder.setVisibility(View.VISIBLE);
            setTitlePlaceholderHeight();

        } else {
            titleHeightPlaceholder.setVisibility(View.GONE);
            int top = 0;
            int bottom = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_subtitle_margin_bottom);
            titleLayout.setMinimumHeight(0);
            // For example, "1_b" gets top paddingTop and the card bottom padding. "1_f" is an
            // image layout outside this list, so it keeps top 0 and the subtitle bottom margin.
            if (containsType(new String[]{"1_b", "3_b", "1_v"})) {
                top = paddingTop;
                bottom = getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_padding_bottom);
            } else if (!isImageLayout()){
                // For example, "" with no medias gets the single-line minimum height and the
                // text-only margins.
                if (isTextOnly) {
                    //设置最小高度
                    titleLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_singleline_height));
                    top = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_textonly_title_margin_top);
                    bottom = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_textonly_title_margin_bottom);
                } else {
                    top = paddingTop;
                }
            }
            titleLayout.setPadding(paddingLeft, top, paddingLeft, bottom);
        }
    }

    /**
     * Sizes the placeholder to the special or normal minimum title height; nothing changes when
     * the view has no layout params.
     */
    private void setTitlePlaceholderHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleHeightPlaceholder.getLayoutParams();
        if (params != null) {
            if (isSpecialLayout()) {
                params.height = getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_special_min_height);
            } else {
                params.height = getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_min_height);
            }
        }
    }

    /**
     * Uses the same two dimensions as the placeholder, picked by whether the current type is
     * "1_b_c" or "1_v_c".
     */
    private void setTitleMinHeight() {
        if (isSpecialLayout()) {
            titleLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_special_min_height));
        } else {
            titleLayout.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.hot_daily_list_item_view_title_min_height));
        }
    }

    /**
     * Clears the previous tag info before the null check, so even without an article no old icon
     * remains. With special info, it applies the icon size, position and URL that the view draws
     * over the image.
     */
    private void bindRoundedImage(RoundedImageView riv, ArticleModel articleModel) {

        riv.resetTagInfo();
        if (articleModel == null) {
            return;
        }
        riv.setIsAd(articleModel.isIs_ad());

        if (articleModel.getSpecial_info() != null) {
            SpecialInfoModel infoModel = articleModel.getSpecial_info();
            RecommendCardView.applyScaledSize(getContext(),riv,infoModel.getIconWidth(),infoModel.getIconHeight());
            riv.setTagPosition(infoModel.getTag_position());
            riv.setSpecialIconUrl(infoModel.getIcon_url());
        }
    }


    /**
     * Drops every image drawable, tells the flash view it was recycled, and then detaches all
     * child views inflated by initViews.
     */
    @Override
    public void onItemRecycled() {
        if (itemBgImageView != null) {
            itemBgImageView.setImageDrawable(null);
        }
           if (rightImage != null) {
               rightImage.setImageDrawable(null);
           }
           if (specialIcon != null) {
               specialIcon.setImageDrawable(null);
           }
           if (authorTagIcon != null) {
               authorTagIcon.setImageDrawable(null);
           }
           if (itemTopImage != null) {
               itemTopImage.setImageDrawable(null);
           }
           if (itemImage1 != null) {
               itemImage1.setImageDrawable(null);
           }
           if (itemImage2 != null) {
               itemImage2.setImageDrawable(null);
           }
           if (itemImage3 != null) {
               itemImage3.setImageDrawable(null);
           }
           if (newsFlashView != null){
               newsFlashView.onItemRecycled();
           }
           removeAllViews();
    }

    /**
     * Acts only for a read article, dimming a visible author tag to 102 and applying the read
     * colors. An unread article keeps the colors set by initGesture; nothing here restores unread
     * colors.
     */
    @Override
    public void resume() {
        if (article == null) {
            return;
        }
        String articlePk = article.getPk();
        boolean isRead = ReadStateRecoder.getInstance(readInfoType).isRead(articlePk);


        if (!isRead) {
            return;
        }
        if (authorTagIcon != null && authorTagIcon.getVisibility() == View.VISIBLE) {
            authorTagIcon.setImageAlpha(102);
        }
        setTitleReadColor(articlePk);
        if (newsFlashView != null){
            newsFlashView.refreshReadState();
        }
    }


    /**
     * Checks the current contentType against the given values.
     */
    private boolean containsType(String... types){
        return containsType(contentType,types);
    }

    /**
     * Exact, case-sensitive match ORed over all values, with no early exit. A null contentType
     * gives false because equals(null) is false.
     */
    private boolean containsType(String contentType, String... types) {
        boolean result = false;
        for (String type : types) {
            result |= type.equals(contentType);
        }
        return result;
    }

    /**
     * "1_b_c" and "1_v_c" control the larger minimum title height and the hidden author line.
     */
    public boolean isSpecialLayout() {
        return containsType(new String[]{"1_b_c", "1_v_c"});
    }

    /**
     * The "_c" types are not included, so with medias they take the placeholder path in
     * layoutTitlePadding.
     */
    private boolean isImageLayout() {
        return containsType(new String[]{"1_f", "1_b", "3_b", "1_v"});
    }

    /**
     * Leaves out "1_f", "1_v_ad", "1_b_c" and "1_v_c".
     */
    public boolean isNormalLayout() {
        return containsType(new String[]{"1", "1_b", "3_b", "3", "1_v", "1_h", ""});
    }


    public String getTagPosition() {
        return tagPosition;
    }

    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
    }

  
       /**
        * Cancels the pending loads of every image view and clears their tags. Drawables are
        * dropped only for views that are not visible, so visible images stay on screen. The
        * author-tag icon only has its load cancelled and keeps its tag.
        */
       @Override
       public void onItemHidden() {
           recycleImage(itemBgImageView);
           recycleImage(rightImage);
           recycleImage(specialIcon);
           recycleImage(itemTopImage);
           recycleImage(itemImage1);
           recycleImage(itemImage2);
           recycleImage(itemImage3);
           if (authorTagIcon != null) {
               ImageLoaderHelper.cancelDisplayTask(authorTagIcon);
           }
           // The news flash view is told it is hidden as well, so its pending image loads stop.
           if (newsFlashView != null){
               newsFlashView.onItemHidden();
           }
       }

    private void recycleImage(ImageView imageView) {
        if (imageView != null) {
            ImageLoaderHelper.cancelDisplayTask(imageView);
            imageView.clearAnimation();
            imageView.setTag("");  /* 清除tag以便重新加载图片 */
            // A visible view keeps its bitmap so it does not flash blank before the next load.
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setImageDrawable(null);
            }
        }
    }

    /**
     * Read only on a full bind of a new article, so set it before bindArticle.
     */
    public void setNeedShowFeedbackIcon(boolean needShowFeedbackIcon){
        this.showFeedbackIcon = needShowFeedbackIcon;
    }

    /**
     * Set before binding, because bindArticle's resume and bindAuthorTag query the recorder chosen
     * by this value.
     */
    public void setReadInfoType(int readInfoType) {
        this.readInfoType = readInfoType;
    }


    /**
     * Returns the feedback icon whose visibility bindArticle controls.
     */
    public ImageView getFeedBackIv(){
        return feedbackIcon;
    }
}
