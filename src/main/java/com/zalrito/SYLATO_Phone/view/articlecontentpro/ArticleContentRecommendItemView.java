/*
 * Shows one recommended item as a card row with a title, author, special label and icon, plus
 * either a right-hand thumbnail or an add-channel button, and a bottom separator. onFinishInflate
 * caches the children and fixes the thumbnail's width and aspect ratio. bind fills the children
 * from a RecommendItemModel and decides which of them are GONE. onMeasure then places every
 * visible child by rewriting its margins and gravity, because FrameLayout would otherwise stack
 * them at the same origin. applyTheme sets day or night colors and then calls resume, which
 * recolors the text of already-read items by pk. recycle cancels image loads, drops the listener
 * and detaches every child.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.article.tools.RecommendUtil;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxImageLoader;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.HotCardUtils;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStateTextColorizer;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ArticleContentRecommendItemView extends FrameLayout implements Resumable {
    private TextView authorView;
    /**
     * Built lazily by bindRightImage and used only for block cover images.
     */
    private DisplayImageOptions.Builder imageOptionsBuilder;
    /**
     * Saved by setOnClickListener so that bind can give the add-channel button the same listener.
     * setOnClickListener therefore has to run before bind, or the button gets null.
     */
    private View.OnClickListener clickListener;

    /**
     * 封面图
     */
    private RecommendBorderImageView rightImageView;
    private ImageView specialIconView;

    private TextView specialView;

    //添加推荐
    private ImageView addChannelView;
    /**
     * Last item passed to bind; applyTheme and resume read it again later.
     */
    private RecommendItemModel recommendItem;
    private ReadStateTextColorizer exposureTracker = null;
    /**
     * Built once by displayThumbnail and then shared by every thumbnail and special-icon load of
     * this view.
     */
    private DisplayImageOptions imageOptions;
    private TextView titleView;
    private View cardSeparator;

    public ArticleContentRecommendItemView(Context context) {
        super(context);
    }

    public ArticleContentRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleContentRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleContentRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        authorView = findViewById(R.id.author);
        specialView = findViewById(R.id.special);
        specialIconView = findViewById(R.id.special_icon);

        cardSeparator = findViewById(R.id.card_view_separator);

        rightImageView = findViewById(R.id.right_image);
        // The float literal matters: 2 / 3.0f gives 0.666…, while 2 / 3 would be integer 0 and
        // give a zero-height image.
        rightImageView.setNeedFixedHeightWidthRadio(true);
        rightImageView.setHeightWidthScale(2 / 3.0f);
        // Width comes from the shared card width, so thumbnails in every row are the same size
        // whatever the screen text length.
        int width = HotCardUtils.getCardWidth(getContext());
        rightImageView.getLayoutParams().width = width;

        addChannelView = findViewById(R.id.recommand_add_channel);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;

        boolean haveImage = false;
        int imageTopMargin = 0;
        int imageBottomMargin = 0;
        int imageHeight = 0;
        int imageWidth = 0;
        FrameLayout.LayoutParams lpImage = null;

        boolean haveRecomended = false;
        int recomendTopMargin = 0;
        int recomendBottomMargin = 0;
        int recomendHeight = 0;
        int recomendWidth = 0;
        FrameLayout.LayoutParams lpRecomended = null;

        // The right-hand image and button are measured first because their widths become the
        // title's right margin below. Gravity is forced to right and vertically centered, so the
        // XML gravity for these two is ignored.
        if (this.rightImageView != null && this.rightImageView.getVisibility() != GONE) {
            haveImage = true;
            measureChildWithMargins(this.rightImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            lpImage = (FrameLayout.LayoutParams) this.rightImageView.getLayoutParams();
            lpImage.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            imageWidth = this.rightImageView.getMeasuredWidth();
            imageHeight = this.rightImageView.getMeasuredHeight();
            imageTopMargin = lpImage.topMargin;
            imageBottomMargin = lpImage.bottomMargin;
        }

        if (this.addChannelView != null && this.addChannelView.getVisibility() != GONE) {
            haveRecomended = true;
            measureChildWithMargins(this.addChannelView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            lpRecomended = (FrameLayout.LayoutParams) this.addChannelView.getLayoutParams();
            lpRecomended.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            recomendWidth = this.addChannelView.getMeasuredWidth();
            recomendHeight = this.addChannelView.getMeasuredHeight();
            recomendTopMargin = lpRecomended.topMargin;
            recomendBottomMargin = lpRecomended.bottomMargin;
        }

        boolean haveTitle = false;
        if (titleView != null && titleView.getVisibility() != GONE) {
            haveTitle = true;
            // The rightMargin is set before measuring, so the title width leaves room for the
            // thumbnail or button.
            ((FrameLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = Math.max(imageWidth, recomendWidth);
            measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        boolean haveSpecial = false;
        if (specialView != null && specialView.getVisibility() != GONE) {
            haveSpecial = true;
            measureChildWithMargins(specialView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        boolean haveAuthor = false;
        if (authorView != null && authorView.getVisibility() != GONE) {
            haveAuthor = true;
            measureChildWithMargins(authorView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        boolean haveSpecialIcon = false;
        if (specialIconView != null && specialIconView.getVisibility() != GONE) {
            haveSpecialIcon = true;
            measureChildWithMargins(specialIconView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        // maxHeight is the taller of the thumbnail and the button, each counted with its top and
        // bottom margins.
        if (haveImage) {
            maxHeight = Math.max(0, imageTopMargin + imageHeight + imageBottomMargin);
        }
        if (haveRecomended) {
            maxHeight = Math.max(maxHeight,
                    recomendTopMargin + recomendHeight + recomendBottomMargin);
        }

        int titleHeight = 0;
        FrameLayout.LayoutParams lpTitle = null;
        if (haveTitle) {
            titleHeight = this.titleView.getMeasuredHeight();
            lpTitle = (FrameLayout.LayoutParams) this.titleView.getLayoutParams();
        }

        int specialWidth = 0;
        int specialHeight = 0;
        FrameLayout.LayoutParams lpSpecial = null;
        if (haveSpecial) {
            lpSpecial = (LayoutParams) this.specialView.getLayoutParams();
            specialHeight = this.specialView.getMeasuredHeight();
            specialWidth = this.specialView.getMeasuredWidth();
        }
        int authorWidth = 0;
        int authorHeight = 0;
        FrameLayout.LayoutParams lpAuthor = null;
        if (haveAuthor) {
            lpAuthor = (LayoutParams) this.authorView.getLayoutParams();
            authorHeight = this.authorView.getMeasuredHeight();
            authorWidth = this.authorView.getMeasuredWidth();
        }
        int specialIconWidth = 0;
        int specialIconHeight = 0;
        FrameLayout.LayoutParams lpSpecialIcon = null;
        if (haveSpecialIcon) {
            specialIconHeight = specialIconView.getMeasuredHeight();
            specialIconWidth = this.specialIconView.getMeasuredWidth();
            lpSpecialIcon = (LayoutParams) this.specialIconView.getLayoutParams();
        }

        // The row height is the largest of the right column, the suggested minimum and the text
        // stack (title plus tallest bottom-row item). Example: title 60, author 30, special 28,
        // icon 36 gives text 96. With a 120 px image, minHeight is 120.
        int minHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
        int textHeight = Math.max(titleHeight + Math.max(authorHeight, Math.max(specialHeight, specialIconHeight)), maxHeight);
        minHeight = Math.max(textHeight, minHeight);

        //设置均分间距
        int maxTextHeight = Math.max(authorHeight, Math.max(specialHeight, specialIconHeight));
        // The spare height is split evenly above and below the text. Continuing the example, 120 -
        // 60 - 36 = 24, so the title gets top margin 12 and the bottom row ends 12 px above the
        // row bottom. An odd remainder is lost to integer division and ends up below.
        int topExtMargin = minHeight - titleHeight - maxTextHeight;
        int marginTopStep = topExtMargin / 2;

        int backWidth = Math.max(imageWidth, recomendWidth);
        // These margins are written after measuring. They only take effect when FrameLayout lays
        // the children out, which happens after this pass.
        if (lpTitle != null) {
            lpTitle.topMargin = marginTopStep;
            lpTitle.rightMargin = backWidth;

            // marginTopStep now holds the bottom row's top offset. If the title is GONE, it keeps
            // the half-slack value and the bottom row moves up to it.
            marginTopStep = lpTitle.topMargin + titleHeight + lpTitle.bottomMargin;
        }

        if (lpAuthor != null) {
            lpAuthor.topMargin = marginTopStep;
        }

        // The bottom row is chained left to right. With author 80 px and special 50 px wide,
        // special starts at 80 and the icon at 130. When special is gone, the icon starts right
        // after the author.
        int marginLeftStep = authorWidth;
        if (lpSpecial != null) {
            lpSpecial.topMargin = marginTopStep;
            lpSpecial.leftMargin = marginLeftStep;
            marginLeftStep = lpSpecial.leftMargin;
        }
        if (lpSpecialIcon != null) {
            lpSpecialIcon.topMargin = marginTopStep;
            // specialWidth is 0 when the special label is GONE, so the icon then starts right
            // after the author.
            lpSpecialIcon.leftMargin = marginLeftStep + specialWidth;

            marginLeftStep = lpSpecialIcon.leftMargin;
        }
        // The separator is measured but not counted in the height. Bottom gravity pins it under
        // the row whatever the computed height.
        if (this.cardSeparator != null && this.cardSeparator.getVisibility() != GONE) {
            measureChildWithMargins(this.cardSeparator, widthMeasureSpec, 0, heightMeasureSpec, 0);
            FrameLayout.LayoutParams separatorLp = (LayoutParams) this.cardSeparator.getLayoutParams();
            separatorLp.gravity = Gravity.BOTTOM;
        }
        //需要空位和上下文字+间距相当
        maxHeight = minHeight;
        // With an EXACTLY spec the parent's size wins over minHeight. With AT_MOST, minHeight is
        // capped at the spec size.
        int heightSize = resolveSize(maxHeight, heightMeasureSpec);
        //点击区域的宽度为整屏，如果需要明确的点击质数，可以通过子项的margin进行处理
        int widthSize = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        // super.onMeasure is never called, so this call is the only thing that sets the measured
        // size.
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Also keeps the listener, because bind reattaches it to the add-channel button on every
        // rebind.
        super.setOnClickListener(l);
        this.clickListener = l;
    }

    public void bind(int position, RecommendItemModel recommendItem, boolean isLast) {
        // A null item leaves the previous item's content and tags in place.
        if (recommendItem == null) {
            return;
        }
        this.recommendItem = recommendItem;
        if (isLast) {
            this.cardSeparator.setVisibility(GONE);
        } else {
            this.cardSeparator.setVisibility(VISIBLE);
        }
        // The position tag is how ArticleContentRecommendedView.onClick finds the clicked item.
        // The button gets the same tag below.
        this.setTag(position);
        TagInfoModel tagInfoModel = recommendItem.getmTagInfoModel();
        String specialImageUrl = tagInfoModel != null ? tagInfoModel.getImage_url() : null;
        loadSpecialIcon(specialImageUrl);
        // A block item must carry non-null block info here. The button is offered only while
        // BlockManager does not report the block's pk. It is detached when the pk is reported,
        // because a reused view would otherwise keep the old item's listener.
        if (recommendItem.isBlock()) {
            boolean isSubscribed = BlockManager.getInstance().isBlocked(recommendItem.getBlock_info().getPk());
            if (!isSubscribed) {
                addChannelView.setVisibility(VISIBLE);
                addChannelView.setTag(position);
                addChannelView.setOnClickListener(this.clickListener);
            } else {
                addChannelView.setVisibility(GONE);
                //解除旧数据对同一个ImageView的绑定
                addChannelView.setOnClickListener(null);
            }
        } else {
            addChannelView.setVisibility(GONE);
            addChannelView.setOnClickListener(null);
        }
        String title = RecommendUtil.getTitle(recommendItem);
        setTitle(title);

        ArticleModel articleModel = recommendItem.getArticle();
        String authorName = articleModel != null ? articleModel.getAuther_name() : null;
        setAuthor(authorName);

        // Runs last on purpose: when a thumbnail or block cover is shown it hides addChannelView
        // again, so the image wins over the button.
        bindRightImage(recommendItem);
    }

    private void loadSpecialIcon(String specialImageUrl) {
        if (!TextUtils.isEmpty(specialImageUrl)) {
            specialIconView.setVisibility(VISIBLE);
            displayImage(specialImageUrl, specialIconView);
        } else {
            specialIconView.setVisibility(GONE);
        }
    }

    private void setTitle(String titleStr) {
        // An empty or null title hides the view, and the measure pass then reserves no height for
        // it.
        if (!TextUtils.isEmpty(titleStr)) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(titleStr);
        } else {
            titleView.setVisibility(GONE);
        }
    }

    private void setAuthor(String authorName) {
        if (TextUtils.isEmpty(authorName)) {
            authorView.setVisibility(GONE);
        } else {
            authorView.setVisibility(VISIBLE);
            authorView.setText(authorName);
        }
    }


    /**
     * 推荐项没有缩略图且是栏目
     */
    private boolean isBlockWithoutThumbnail(RecommendItemModel model) {
        // Only block items with no thumbnail media and non-null block info get the block cover
        // instead of a thumbnail. A null model returns false.
        if (model == null) {
            return false;
        }
        List<ArticleMediaModel> imageUrls = model.getThumbnail_medias();
        boolean isImagesNull = imageUrls == null || imageUrls.isEmpty();
        return isImagesNull && model.isBlock() && model.getBlock_info() != null;
    }

    private void bindRightImage(RecommendItemModel recommendItem) {
        if (recommendItem == null) {
            return;
        }
        // Border color depends on the case. Block covers take the block color at night and the
        // default outline color by day. Every other case uses the default outline color.
        int outlineDefaultColor = ResourcesCompat.getColor(getResources(), R.color.image_outline_color, getContext().getTheme());
        if (isBlockWithoutThumbnail(recommendItem)) {
            if (this.imageOptionsBuilder == null) {
                this.imageOptionsBuilder = ImageOptionsFactory.createDefaultOptionsBuilder();
            }
            //设置图片边框颜色为栏目颜色或默认描边色
            if (ThemeManager.NightModeHelper.isNightMode()) {
                this.rightImageView.setBorderColor(BoxImageLoader.getBlockColor(null, recommendItem.getBlock_info(), true));
            } else {
                this.rightImageView.setBorderColor(outlineDefaultColor);
            }
            addChannelView.setVisibility(GONE);
            rightImageView.setVisibility(VISIBLE);
            // The requested cover size uses the same 2/3 height-to-width ratio that
            // onFinishInflate set on the view.
            int cardWidth = HotCardUtils.getCardWidth(getContext());
            int cardHeight = HotCardUtils.scaleSize(cardWidth, 0.6666667F);
            BoxImageLoader.displayBlockImage(getContext(), recommendItem.getBlock_info(), this.rightImageView, cardWidth, cardHeight, imageOptionsBuilder);
        } else {
            this.rightImageView.setBorderColor(outlineDefaultColor);
            String imageUrl = null;
            // URL fallback order: the first media's min URL, then its m_url, then the article's
            // thumbnail_pic. Only the first media entry is ever used.
            List<ArticleMediaModel> mediaImages = recommendItem.getThumbnail_medias();
            if (mediaImages != null && !mediaImages.isEmpty()) {
                ArticleMediaModel imageData = mediaImages.get(0);
                imageUrl = imageData.getMinUrl();
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = imageData.getM_url();
                }
            }

            if (TextUtils.isEmpty(imageUrl) && recommendItem.getArticle() != null) {
                imageUrl = recommendItem.getArticle().getThumbnail_pic();
            }

            if (TextUtils.isEmpty(imageUrl)) {
                // With no URL the image is hidden and addChannelView keeps the visibility bind
                // gave it, so a block item can show its button here.
                rightImageView.setVisibility(GONE);
            } else {
                addChannelView.setVisibility(GONE);
                rightImageView.setVisibility(VISIBLE);
                String dataOpenType = RecommendUtil.getArticleOpenType(recommendItem);
                // Only these two open types draw the play flag. Every other type clears the video
                // state so a reused view loses a previous video mark.
                if ("video".equals(dataOpenType) || "article_short_video".equals(dataOpenType)) {
                    rightImageView.setFlagResId(R.drawable.icon_video_play_small);
                    rightImageView.setVideo(true);
                } else {
                    rightImageView.setVideo(false);
                }

                this.displayThumbnail(rightImageView, imageUrl);
            }
        }
    }

    /**
     * Switches only the button's icon between the followed and add images. Visibility and listener
     * stay as bind set them.
     */
    public void setRecommendedBlockSubcribeState(boolean isRecommendedChannleFollowed) {
        if (isRecommendedChannleFollowed) {
            addChannelView.setImageResource(R.drawable.article_recommand_select);
        } else {
            addChannelView.setImageResource(R.drawable.article_recommand_add);
        }
    }

    private void displayThumbnail(ImageView imageView, String imageUrl) {
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving thumbnail memory at
        // the cost of alpha.
        if (this.imageOptions == null) {
            this.imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                    .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        // The old drawable is cleared and the earlier request cancelled before loading, so a
        // rebound view does not keep showing the previous item's picture while the new one loads.
        imageView.setImageDrawable(null);
        ImageLoaderHelper.cancelDisplay(imageView);
        ImageLoaderHelper.displayImage(imageUrl, imageView, this.imageOptions, this.getContext());
    }

    private void displayImage(String specialImageUrl, ImageView imageView) {
        // Uses the options that displayThumbnail creates lazily; bind calls this for the special
        // icon before the thumbnail is loaded.
        ImageLoaderHelper.displayImage(specialImageUrl, imageView, this.imageOptions, this.getContext());
    }

    public void applyTheme() {
        this.rightImageView.setBackgroundResource(R.color.hotdaily_image_border);

        if (ThemeManager.NightModeHelper.isNightMode()) {
            cardSeparator.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            this.titleView.setTextColor(resolveColor(R.color.list_title_unread_night_color));
            this.authorView.setTextColor(resolveColor(R.color.list_subtitle_unread_night_color));
            this.specialView.setTextColor(resolveColor(R.color.list_subtitle_unread_night_color));
        } else {
            cardSeparator.setBackgroundColor(getResources().getColor(R.color.divider_color));
            this.titleView.setTextColor(resolveColor(R.color.sylato_title_color));
            this.authorView.setTextColor(resolveColor(R.color.sylato_subtitle_color));
            this.specialView.setTextColor(resolveColor(R.color.sylato_subtitle_color));
        }
        // A block cover's border color depends on night mode, so it is fully rebound. A plain
        // thumbnail only needs a redraw.
        if (isBlockWithoutThumbnail(recommendItem)) {
            rightImageView.setNeedMask(false);
            bindRightImage(recommendItem);
        } else {
            rightImageView.setNeedMask(false);
            rightImageView.postInvalidate();
        }
        // resume must come after the theme colors above, otherwise the unread colors would
        // overwrite the read-state colors it applies.
        resume();
    }

    private int resolveColor(int colorId) {
        return ResourcesCompat.getColor(this.getResources(), colorId, getContext().getTheme());
    }

    /**
     * 视图不再使用时进行清理，释放图片与点击监听
     */
    public void recycle() {
        // After this the cached child fields still point at the now detached views.
        clickListener = null;
        if (rightImageView != null) {
            ImageLoaderHelper.cancelDisplay(rightImageView);
            rightImageView.setImageDrawable(null);
        }
        if (specialIconView != null) {
            ImageLoaderHelper.cancelDisplay(specialIconView);
            specialIconView.setImageDrawable(null);
        }
        if (addChannelView != null) {
            addChannelView.setImageDrawable(null);
        }
        removeAllViews();
    }

    @Override
    public void resume() {
        // Nothing is recolored until an item with a non-empty pk has been bound.
        if (this.recommendItem == null || TextUtils.isEmpty(this.recommendItem.getPk())) {
            return;
        }
        // The colorizer is created once but re-pointed at the current views on every call.
        if (exposureTracker == null) {
            exposureTracker = new ReadStateTextColorizer();
        }
        exposureTracker.setTitleView(titleView);
        exposureTracker.setAuthorView(authorView);
        exposureTracker.setSourceView(specialView);
        exposureTracker.applyReadStateIfRead(getContext(), recommendItem.getPk());
    }
}
