/*
 * Binds one feed card of a recycled list to a FlockItemUIModel. The model's item type selects one
 * of several layouts: text only, left text with a right picture, one mid picture, video or big
 * picture, a nine-cell picture grid, or a link article. bind is the entry point. It wraps or
 * unwraps the ad container, hides every content area and clears leftover picture clicks. It then
 * binds the title, which can downgrade the item type, and fills the one area that matches the
 * type. Last come the footer, vote icons, ad-dependent spacing and background. Card picture sizes
 * all derive from ninePicSize, computed once from the screen width, and GIF cells found while
 * binding are collected into gifViews and gifUrls.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FaceDataModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemLinkInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockMatchInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockSpannableBuilder;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.FontManager;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.CircleImageView;
import com.zalrito.SYLATO_Phone.view.components.gdt.FlockGdtWrappedLayout;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.snspro.EllipsizingTextView;
import com.sylato.support.rom.RomUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * State here is per binding: bind overwrites the row flag, position and model each time, while the
 * dimension fields are fixed at construction.
 */
public class FlockItemHolder extends BaseViewHolder {
    /**
     * True when the card sits in the first row; bindBackground combines it with the model's
     * first-item flag to pick the "today" background.
     */
    private boolean isFirstRow;
    /**
     * Adapter position handed to bind; it stays -1 until the first bind and is passed on to
     * FlockUtils.createItemBackground.
     */
    private int position = -1;
    /**
     * Model of the last bind; bindPicSize and loadPic read it, so both rely on bind having set it
     * first.
     */
    private FlockItemUIModel currentModel;
    /*九宫格图片的控件 id*/
    static final Integer[] NINE_PIC_IDS = {
            R.id.flock_item_nine_pic_1,
            R.id.flock_item_nine_pic_2,
            R.id.flock_item_nine_pic_3,
            R.id.flock_item_nine_pic_4,
            R.id.flock_item_nine_pic_5,
            R.id.flock_item_nine_pic_6,
            R.id.flock_item_nine_pic_7,
            R.id.flock_item_nine_pic_8,
            R.id.flock_item_nine_pic_9
    };

    /**
     * GIF cells and their URLs are filled in parallel, so entry n of gifViews pairs with entry n
     * of gifUrls; bindNinePic and bindPicSize recreate them, and both stay null until one of those
     * runs.
     */
    @Nullable
    private LinkedList<FlockItemImageView> gifViews;
    @Nullable
    private LinkedList<String> gifUrls;
    /**
     * Set only by bindVideoOrBigPic when the model carries video info, and reported by hasVideo;
     * bind resets it so a reused holder does not report a previous card's video.
     */
    private boolean videoShown = false;
    /**
     * Screen size in pixels, read once from SystemUtils2; element 0 is taken as the width and
     * element 1 as the height.
     */
    private int screenWidth, screenHeight;
    private Context context;
    /**
     * picMargin is the gap between grid cells and itemMargin the card's side margin, both pixel
     * sizes from dimension resources.
     */
    private int picMargin;
    private int itemMargin;
    /**
     * Width of one grid cell, also the base unit for the mid, left and grid picture sizes; the
     * usual picture height is two thirds of it.
     */
    private int ninePicSize;

    /**
     * Everything is read through the item view's context, so the holder needs no context from
     * outside.
     */
    FlockItemHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        picMargin = context.getResources().getDimensionPixelSize(R.dimen.flock_item_pic_margin);
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.flock_item_margin);
        int[] screenInfo = SystemUtils2.getScreenInfo(context);
        screenWidth = screenInfo[0];
        screenHeight = screenInfo[1];
        // The content width is the screen minus two side margins and two inner gaps, split into
        // three columns. Example: a 1080 px screen with itemMargin 48 and picMargin 12 gives (1080
        // - 96 - 24) / 3 = 320.
        ninePicSize = (screenWidth - itemMargin * 2 - picMargin * 2) / 3;
    }

    /**
     * Resets and fills the whole card, because the holder may still show a previous model.
     * bindTitle must run before the type checks below, since it can change the model's type to 0.
     * bindFooter ends with updateAdVisibility, whose ad rules override visibilities set earlier in
     * the footer.
     */
    public void bind(@NonNull FlockItemUIModel model, boolean isFristRow, int position) {
        this.isFirstRow = isFristRow;
        this.position = position;
        videoShown = false;
        currentModel = model;
        // Runs first so the container is wrapped or unwrapped before any child view is filled.
        bindGdtAd(model);
        // GONE ALL
        setGone(R.id.left_text_right_small_pic_group, false);
        setGone(R.id.flock_item_mid_pic, false);
        setNinePicGone(false);
        setGone(R.id.flock_item_big_pic_area, false);
        setGone(R.id.flock_item_link_article_area, false);
        // Picture clicks are cleared because only some types, and only posts without a title,
        // register them again; otherwise a reused holder could keep clickable cells from an
        // earlier card.
        clearNinePicClicks();
        clearMidPicClick();
        bindTitle(model);

        // This is read after bindTitle. A type 1, 2 or 4 model with no medias is already 0 here,
        // so it gets no top margin on the down button, and the switch then falls to default,
        // leaving only the title.
        if (model.getFlockItemType() == 0) {
            setDownBtnTopMargin(0);
        } else {
            setDownBtnTopMargin(DensityUtils.dpToPx(context, 12));
        }
        // Types map to areas: 1 left text and right picture, 2 mid picture, 3 video or big
        // picture, 4 grid, 5 link article; 0 and any other value show no media area.
        switch (model.getFlockItemType()) {
            case 1:
                setGone(R.id.left_text_right_small_pic_group, true);
                bindCommonTitle(model);
                break;
            case 2:
                setGone(R.id.flock_item_mid_pic, true);
                bindMidPic(model);
                break;
            case 3:
                setGone(R.id.flock_item_big_pic_area, true);
                bindVideoOrBigPic(model);
                break;
            case 4:
                setNinePicGone(true);
                bindNinePic(model);
                break;
            case 5:
                setGone(R.id.flock_item_link_article_area, true);
                bindLinkArticle(model);
                break;
            default:
                break;
        }
        bindFooter(model);
        bindBackground(model);
    }

    /**
     * Only views whose layout params carry margins are adjusted; any other params are left as they
     * are.
     */
    private void setDownBtnTopMargin(int margin) {
        View downBtn = getView(R.id.flock_item_down_btn);
        if (downBtn != null) {
            ViewGroup.LayoutParams layoutParams = downBtn.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = margin;
            }
        }
    }

    // 显示/隐藏九宫格图片
    private void setNinePicGone(boolean gone) {
        // Toggles all nine cells with one call; true shows them, false hides them.
        for (Integer ninePicId : NINE_PIC_IDS) {
            setGone(ninePicId, gone);
        }
    }

    /**
     * Undoes every click path a grid cell may carry from an earlier bind: the id in the child
     * click set, the enlarged touch area, a direct listener and the clickable flag. bindNinePic
     * adds the first two back only for posts without a title.
     */
    private void clearNinePicClicks() {
        for (Integer ninePicId : NINE_PIC_IDS) {
            View view = getView(ninePicId);
            if (getChildClickViewIds() != null) {
                getChildClickViewIds().remove(ninePicId);
            }
            if (view != null) {
                TouchDelegateComposite.removeTouchDelegate(view);
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
    }

    /**
     * Same clearing for the mid picture, which bindMidPic registers again only for posts without a
     * title.
     */
    private void clearMidPicClick() {
        View midPicView = getView(R.id.flock_item_mid_pic);
        if (getChildClickViewIds() != null) {
            getChildClickViewIds().remove(R.id.flock_item_mid_pic);
        }
        if (midPicView != null) {
            midPicView.setOnClickListener(null);
            midPicView.setClickable(false);
        }
    }

    /**
     * Fills the shared text area that every type except 1 uses. The text falls back from title to
     * content, and with neither both the text and the expand button are hidden. Posts get a line
     * limit from the measured line count; other types get it from FlockUtils.getColumnCount.
     */
    private void bindTitle(@NonNull FlockItemUIModel flockItemModel) {
        // This is the type as read on entry; the check after the reset below reads the model.
        int flockItemType = flockItemModel.getFlockItemType();
        ArrayList<ArticleMediaModel> medias = flockItemModel.getMedias();
        boolean isEmpty = medias == null || medias.isEmpty();

        //没有图片时按纯文字卡片处理
        if ((flockItemType == 1
                || flockItemType == 2
                || flockItemType == 4) && isEmpty) {
            // This changes the model, not just the view, so later steps in bind and any later
            // rebind of the same model see type 0. Example: a type 4 post with an empty media list
            // becomes a text-only card.
            flockItemModel.setFlockItemType(0);
        }
        //左文右图卡片不使用该标题区域
        if (flockItemModel.getFlockItemType() == 1) {
            setGone(R.id.flock_item_text_content, false);
            setGone(R.id.flock_text_expand_btn, false);
            return;
        }
        EllipsizingTextView titleTv = getView(R.id.flock_item_text_content);
        TextView expandBtn = getView(R.id.flock_text_expand_btn);
        if (titleTv == null || expandBtn == null) {
            return;
        }
        String title = flockItemModel.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = flockItemModel.getContent();
        }
        if (TextUtils.isEmpty(title)) {
            setGone(R.id.flock_item_text_content, false);
            setGone(R.id.flock_text_expand_btn, false);
            return;
        }
        // Text is measured across the screen minus both side margins, the same content width the
        // grid is built on.
        final int textWidth = screenWidth - itemMargin * 2;

        // Style is applied before measuring so the line count reflects the final text size and
        // typeface.
        applyTitleStyle(flockItemModel, titleTv);
        //先计算当前文字的行数
        final int lineCount = titleTv.buildLayout(title, textWidth).getLineCount();
        setEndSpannable(titleTv);
        setTextOrHide(titleTv, title);
        int maxLines;
        if (flockItemModel.isPost() && flockItemModel.isExpanded()) {
            maxLines = Integer.MAX_VALUE;
            titleTv.setMaxLines(maxLines);
        } else if (flockItemModel.isPost()) {
            //超过6行时收起为4行
            maxLines = lineCount <= 6 ? lineCount : 4;
            titleTv.setMaxLines(maxLines);
        } else {
            //其它卡片类型
            maxLines = FlockUtils.getColumnCount(flockItemModel.getFlockItemType(), false);
            titleTv.setMaxLines(maxLines);
        }
        int defLineSpacing = titleTv.getResources().getDimensionPixelOffset(R.dimen.list_item_title_linespacingextra);
        // Posts use their own line spacing; every other card uses the list title spacing.
        titleTv.setLineSpacing(flockItemModel.isPost() ? titleTv.getResources().getDimensionPixelOffset(R.dimen.flock_post_item_title_line_spacing) : defLineSpacing, 1.0f);
        // Must run after setTextOrHide, because it rebuilds the spans from the view's current
        // text.
        applyUrlSpans(flockItemModel, titleTv);
        DebugLogger2.log("-----> titleTv.getLineCount(): " + lineCount + " \n"
                + "model.isExpanded(): " + flockItemModel.isExpanded() + " \n"
                + "title: " + title + "\n"
                + "textWidth: " + textWidth);

        // The expand button appears only for posts longer than six lines, matching the collapse
        // rule above. Its label follows the model's expanded flag, and its clicks are reported
        // through the holder's child click registration.
        if (flockItemModel.isPost() && lineCount > 6) {
            setGone(R.id.flock_item_text_content, true);
            setGone(R.id.flock_text_expand_btn, true);
            int textResId = flockItemModel.isExpanded() ? R.string.flock_collapse_text : R.string.flock_expand_text;
            setReadAlpha(expandBtn, flockItemModel.isRead());
            expandBtn.setText(textResId);
            addOnClickListener(R.id.flock_text_expand_btn);
        } else {
            setGone(R.id.flock_item_text_content, true);
            setGone(R.id.flock_text_expand_btn, false);
        }
    }

    /**
     * For a GDT ad, a new FlockGdtWrappedLayout is bound around the card container on each bind,
     * and the item view's own click is turned off. For any other model, a wrapper found at the ad
     * container id is unbound and the item view made clickable again; that is what detaches an
     * earlier ad when the holder is reused.
     */
    private void bindGdtAd(@NonNull final FlockItemUIModel flockItemModel) {
        final View containerView = itemView.findViewById(R.id.flock_item_container);
        if (containerView == null) {
            return;
        }
        if (flockItemModel.isGdtAD()) {
            FlockGdtWrappedLayout gdtWrappedContainer = new FlockGdtWrappedLayout(context);
            gdtWrappedContainer.setItemView(containerView);
            gdtWrappedContainer.bindAd(containerView, flockItemModel.getNativeUnifiedADData(), flockItemModel.getPk());
            itemView.setClickable(false);
        } else {
            ViewGroup gdtContainer = itemView.findViewById(R.id.flock_gdt_native_ad_container);
            if (gdtContainer instanceof FlockGdtWrappedLayout) {
                ((FlockGdtWrappedLayout) gdtContainer).unbindAd();
                itemView.setClickable(true);
            }
        }
        // Forces a redraw after the container may have been wrapped or unwrapped.
        itemView.invalidate();
    }

    /**
     * Builds the background from night mode and from whether this is the first item of the first
     * row. When FlockUtils returns null, the view keeps whatever background it already had.
     */
    private void bindBackground(@NonNull FlockItemUIModel flockItemModel) {
        if (context == null) {
            return;
        }
        View dividerView = getView(R.id.flock_item_divider);
        boolean isNight = PersonalizeSettings.isNightMode(context);
        // Night uses the resource colour; day is plain white.
        int bgColor = isNight ? ContextCompat.getColor(context, R.color.flock_night_default_bg_color) : Color.WHITE;
        boolean isTodayItem = isFirstRow && flockItemModel.isFirstItem();
        Drawable itemBackground = FlockUtils.createItemBackground(context, bgColor, isTodayItem, position);

        if (itemBackground != null) {
            itemView.setBackground(itemBackground);
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(isNight ? ContextCompat.getColor(context, R.color.flock_item_divider_night_color) : ContextCompat.getColor(context, R.color.flock_item_divider_day_color));
        }
    }

    /**
     * Fills author, time, sticky icon, source, more button, comment count and agree count, then
     * the vote icons and the ad-dependent layout. Every area is optional in the layout and is
     * skipped when its view is missing.
     */
    private void bindFooter(@NonNull FlockItemUIModel flockItemModel) {
        if (context == null) {
            return;
        }
        // 是否是夜间模式
        boolean isNight = PersonalizeSettings.isNightMode(context);
        // 作者信息
        AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfo();
        View authorLl = getView(R.id.flock_item_author_area);
        if (authorInfoModel != null && authorLl != null) {
            authorLl.setVisibility(View.VISIBLE);
            bindAuthor(authorInfoModel, flockItemModel.isRead());
            // The author area must have margin layout params, as this cast is unchecked.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) authorLl.getLayoutParams();
            if (flockItemModel.isMedia()) {
                layoutParams.topMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_author_area_top_margin);
            } else {
                layoutParams.topMargin = 0;
            }
            authorLl.setLayoutParams(layoutParams);
        }
        //时间
        TextView timeTv = getView(R.id.flock_item_time);
        if (timeTv != null) {
            if (!TextUtils.isEmpty(flockItemModel.getDate())) {
                setTextOrHide(timeTv, DateUtils2.toRelativeTimeWithThreshold(flockItemModel.getDate(), -1));
                timeTv.setVisibility(View.VISIBLE);
            } else {
                timeTv.setVisibility(View.GONE);
            }
            timeTv.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_night_default_text_color) : ContextCompat.getColor(context, R.color.flock_item_time_day_color));
        }
        //如果是媒体号，不显示作者信息
        if (flockItemModel.isMedia() && authorLl != null) {
            authorLl.setVisibility(View.GONE);
        }

        //作者区域的 sticky 小图
        RoundedImageView stickyIcon = getView(R.id.flock_item_author_area_sticky);
        if (stickyIcon != null) {
            String stickyIconUrl = flockItemModel.getStickyIconUrl();
            if (!TextUtils.isEmpty(stickyIconUrl)) {
                stickyIcon.setVisibility(View.VISIBLE);
                FlockUtils.loadImageWithTransform(context, stickyIcon, stickyIconUrl, false, flockItemModel.isMedia());
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so neighbouring views keep
                // their positions.
                stickyIcon.setVisibility(View.INVISIBLE);
            }
        }
        //底部信息-来源
        View sourceAreaLl = getView(R.id.flock_item_source_area);
        if (sourceAreaLl != null) {
            // updateAdVisibility overrides this at the end of the method, showing the source area
            // for every non-ad item.
            sourceAreaLl.setVisibility(flockItemModel.isNormal() && !flockItemModel.isAD() ? View.VISIBLE : View.INVISIBLE);
        }
        //三点按钮
        ImageView authorAreaMore = getView(R.id.flock_item_author_area_more);
        if (authorAreaMore != null) {
            // Revisited in updateAdVisibility, which sets ads to GONE and leaves other items to
            // the show-more flag alone.
            authorAreaMore.setVisibility(flockItemModel.isNormal() && !flockItemModel.isMedia() && flockItemModel.isShowMoreBtn() && !flockItemModel.isAD() ? View.VISIBLE : View.INVISIBLE);
            authorAreaMore.setImageDrawable(isNight ? ContextCompat.getDrawable(context, R.drawable.flock_item_more_night_icon) : ContextCompat.getDrawable(context, R.drawable.flock_item_more_icon));
        }

        //评论数量
        TextView commentCountTv = getView(R.id.flock_item_comment_count);
        //评论数量的icon
        ImageView commentIcon = getView(R.id.flock_item_comment_area_icon);

        // Shown only for a positive count, so empty text, "0" or a negative value hide both the
        // icon and the number. A non-empty count must be integer text, since parseInt throws on
        // anything else.
        boolean isShowCommentCount = !TextUtils.isEmpty(flockItemModel.getCommentCount()) && Integer.parseInt(flockItemModel.getCommentCount()) > 0;
        if (commentIcon != null) {
            commentIcon.setVisibility(isShowCommentCount ? View.VISIBLE : View.GONE);
        }
        if (commentCountTv != null) {
            commentCountTv.setVisibility(isShowCommentCount ? View.VISIBLE : View.GONE);
            commentCountTv.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_night_default_text_color) : ContextCompat.getColor(context, R.color.flock_item_comment_count_day_color));
        }
        if (isShowCommentCount) {
            setTextOrHide(commentCountTv, flockItemModel.getCommentCount());
        }
        if (commentIcon != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentIcon.getLayoutParams();
            // Without a date the time view is gone, so the comment icon takes the card's side
            // margin instead of the smaller gap after the time.
            if (TextUtils.isEmpty(flockItemModel.getDate())) {
                layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_margin);
            } else {
                layoutParams.leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_comment_icon_margin);
            }
            commentIcon.setImageDrawable(isNight ? ContextCompat.getDrawable(context, R.drawable.flock_item_comment_night_icon) : ContextCompat.getDrawable(context, R.drawable.flock_item_comment_icon));
        }

        // An empty agree count shows as "0", so the agree text is never hidden and bindVoteState
        // always has a number to adjust.
        String agreeCount = TextUtils.isEmpty(flockItemModel.getAgreeCount()) ? "0" : flockItemModel.getAgreeCount();

        TextView agreeTv = getView(R.id.flock_item_agree_tv);
        setTextOrHide(agreeTv, agreeCount);
        if (agreeTv != null) {
            agreeTv.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_night_default_text_color) : ContextCompat.getColor(context, R.color.flock_item_time_day_color));
        }
        // Up and down buttons are registered on every bind, whatever the type.
        addOnClickListener(R.id.flock_item_up_btn);
        addOnClickListener(R.id.flock_item_down_btn);
        // Must follow the agree text being set just above. bindVoteState adds the local vote to
        // that server count, and resetting the text first keeps the adjustment from stacking on
        // repeated binds.
        bindVoteState(flockItemModel);
        // bind passes false here; other callers in the package can run it with true.
        updateAdVisibility(flockItemModel, false);
    }

    //更新广告行为相关
    void updateAdVisibility(@NonNull final FlockItemUIModel flockItemModel, boolean isHandDownItem) {
        // Recomputes the ad-dependent parts of the footer and the spacing. An ad counts only when
        // the item is not a hand-down item, so passing true lays out the card as a non-ad card and
        // always hides the author area. GDT ads never show the sticky icon or the big-picture tag,
        // and never get the big-picture top padding.
        boolean isAD = flockItemModel.isAD() && !isHandDownItem;
        boolean isGdtAD = flockItemModel.isGdtAD();
        boolean hasAdIcon = !TextUtils.isEmpty(flockItemModel.getStickyIconUrl());
        AuthorInfoModel authorInfoModel = flockItemModel.getAuthorInfo();
        boolean hasAuthorName = authorInfoModel != null && !TextUtils.isEmpty(authorInfoModel.getName());
        boolean isBigPic = flockItemModel.getFlockItemType() == 3;

        View avatarStickyIv = getView(R.id.flock_item_author_area_sticky);
        // 调整author area sticky的右边距
        if (avatarStickyIv != null) {
            ViewGroup.LayoutParams layoutParams = avatarStickyIv.getLayoutParams();
            int rightMargin;
            if (isAD && !isGdtAD) {
                rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_margin);
            } else {
                rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_sticky_icon_right_margin);
            }
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = rightMargin;

            // The sticky icon needs an icon URL and must not belong to a GDT ad; the big-picture
            // branch below narrows this further.
            int visibility = hasAdIcon && (!isGdtAD) ? View.VISIBLE : View.INVISIBLE;
            avatarStickyIv.setVisibility(visibility);
        }

        if (isBigPic) {
            //大图广告, 没作者名称, 非GDT广告, 才显示广告标签
            RoundedImageView bigPicIconIv = getView(R.id.flock_item_big_pic_ad_tag);
            if (bigPicIconIv != null) {
                // Example: a non-GDT big-picture ad with no author name shows this tag. Once an
                // author name is present, the tag hides and the sticky icon in the author row
                // shows instead, provided there is an icon URL.
                bigPicIconIv.setVisibility(isAD && !hasAuthorName && !isGdtAD ? View.VISIBLE : View.GONE);
                if (isAD && !isGdtAD && hasAdIcon) {
                    FlockUtils.loadImageWithTransform(context, bigPicIconIv, flockItemModel.getStickyIconUrl(), false, flockItemModel.isMedia());
                }
                //大图, 有广告icon, 有作者名称, 才显示sticky icon
                if (avatarStickyIv != null) {
                    avatarStickyIv.setVisibility(hasAdIcon && hasAuthorName && (!isGdtAD) ? View.VISIBLE : View.INVISIBLE);
                }
            }
        }

        //非广告, 才显示"来源"
        View sourceAreaLl = getView(R.id.flock_item_source_area);
        if (sourceAreaLl != null) sourceAreaLl.setVisibility(isAD ? View.GONE : View.VISIBLE);
        //1. 大图类型
        //2. 是广告且非GDT广告
        //3. 不存在作者名称
        //同时满足以上条件, 才显示顶部间隔
        View divider = getView(R.id.flock_item_divider);
        if (divider != null) {
            // Both values are 0 for non-ads. The top padding becomes the big picture area's top
            // margin, and the bottom padding becomes the divider's top margin, so every ad gets
            // extra space before the divider.
            int dividerPaddingTop = isBigPic && isAD && !isGdtAD && !hasAuthorName ? context.getResources().getDimensionPixelOffset(R.dimen.flock_content_area_top_ad_padding) : 0;
            //距离divider的padding
            int dividerPaddingBottom = isAD ? context.getResources().getDimensionPixelOffset(R.dimen.flock_content_area_ad_bottom_padding) : 0;
            final View bigPicAreaLl = getView(R.id.flock_item_big_pic_area);
            if (bigPicAreaLl != null) {
                ViewGroup.LayoutParams bigPicLayoutParams = bigPicAreaLl.getLayoutParams();
                if (bigPicLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) bigPicLayoutParams).topMargin = dividerPaddingTop;
                    bigPicAreaLl.setLayoutParams(bigPicLayoutParams);
                }
            }
            ViewGroup.LayoutParams dividerLayoutParams = divider.getLayoutParams();
            if (dividerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) dividerLayoutParams).topMargin = dividerPaddingBottom;
                divider.setLayoutParams(dividerLayoutParams);
            }
        }

        //大图广告(非GDT)且没有标题时不显示作者信息
        View authorLl = getView(R.id.flock_item_author_area);
        if (authorLl != null) {
            // Only the title, not the content, decides emptiness here.
            boolean isTextContentEmpty = TextUtils.isEmpty(flockItemModel.getTitle());
            // Hidden for hand-down items, non-ad media cards and items without author info.
            // Otherwise only a non-GDT big-picture ad with an empty title hides it.
            if (isHandDownItem || (flockItemModel.isMedia() && !isAD) || authorInfoModel == null) {
                authorLl.setVisibility(View.GONE);
            } else {
                authorLl.setVisibility(isAD && isBigPic && isTextContentEmpty && !isGdtAD ? View.GONE : View.VISIBLE);
            }
            //广告距离顶部的间距
            ((ViewGroup.MarginLayoutParams) authorLl.getLayoutParams()).topMargin = isAD ? context.getResources().getDimensionPixelOffset(R.dimen.flock_item_author_area_top_margin) : 0;
        }

        //广告不显示三点
        View authorAreaMore = getView(R.id.flock_item_author_area_more);
        if (authorAreaMore != null) {
            // Ads drop the more button entirely with GONE, while other items keep its space when
            // the flag is off.
            if (isAD) {
                authorAreaMore.setVisibility(View.GONE);
            } else {
                authorAreaMore.setVisibility(flockItemModel.isShowMoreBtn() ? View.VISIBLE : View.INVISIBLE);
            }
        }

        //调整作者名称的左边距
        if (authorInfoModel != null) {
            TextView authorAreaNameTv = getView(R.id.flock_item_author_area_name);
            if (authorAreaNameTv != null) {
                ViewGroup.LayoutParams tvParams = authorAreaNameTv.getLayoutParams();
                int leftMargin;
                // Without a logo, the name moves to the card's side margin, where the logo would
                // otherwise sit.
                if (authorInfoModel.getLogo() == null) {
                    leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_margin);
                } else {
                    leftMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_author_name_left_margin);
                }
                ((ViewGroup.MarginLayoutParams) tvParams).leftMargin = leftMargin;
            }
        }
    }

    /**
     * Vote state comes from FlockPreferences keyed by the item pk, not from the model. The
     * displayed agree count is adjusted in place and the up and down icons switched to match; a
     * stored value outside 0 to 2 leaves the icons as they are.
     */
    private void bindVoteState(@NonNull FlockItemUIModel data) {
        TextView upVoteTv = getView(R.id.flock_item_agree_tv);
        if (upVoteTv == null) {
            return;
        }
        FlockPreferences flockPreferences = FlockPreferences.create(context);
        int voteState = flockPreferences.getInt(data.getPk());
        // voteState点赞状态
        // 0 无赞无踩
        // 1 当前点赞
        // 2 当前点踩
        try {
            // Example: a server count of 10 shows 11 with a stored up vote and 9 with a stored
            // down vote, while a count of 0 stays 0. Text that is not an integer lands in the
            // catch and stays unchanged, while the icons below still update.
            int upCount = Integer.parseInt(String.valueOf(upVoteTv.getText()));
            if (voteState == 1) {
                upCount++;
            } else if (voteState == 2 && upCount > 0) {
                upCount--;
            }
            upVoteTv.setText(String.valueOf(upCount));
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (voteState) {
            case 0:
                setUpButtonState(false);
                setDownButtonState(false);
                break;
            case 1:
                setDownButtonState(false);
                setUpButtonState(true);
                break;
            case 2:
                setUpButtonState(false);
                setDownButtonState(true);
                break;
            default:
                break;
        }
    }

    /**
     * The clicked icon is the same by day and by night; only the idle icon has a night variant.
     * setDownButtonState follows the same rule.
     */
    private void setUpButtonState(boolean clicked) {
        if (context == null) {
            return;
        }
        boolean isNight = PersonalizeSettings.isNightMode(context);
        if (clicked) {
            setImageDrawable(R.id.flock_item_up_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_up_btn_clicked));
        } else {
            setImageDrawable(R.id.flock_item_up_btn, isNight ? ContextCompat.getDrawable(context, R.drawable.flock_item_up_btn_default_night) : ContextCompat.getDrawable(context, R.drawable.flock_item_up_btn_default));
        }
    }

    private void setDownButtonState(boolean clicked) {
        if (context == null) {
            return;
        }
        boolean isNight = PersonalizeSettings.isNightMode(context);
        if (clicked) {
            setImageDrawable(R.id.flock_item_down_btn, ContextCompat.getDrawable(context, R.drawable.flock_item_down_btn_clicked));
        } else {
            setImageDrawable(R.id.flock_item_down_btn, isNight ? ContextCompat.getDrawable(context, R.drawable.flock_item_down_btn_default_night) : ContextCompat.getDrawable(context, R.drawable.flock_item_down_btn_default));
        }
    }

    /**
     * Registers clicks on the name, the logo area and the more button. It sets the name, styled
     * for official accounts, and the action text. It then shows one of two logo views, hiding the
     * other: a custom media logo loaded to fit its height, or a circular avatar.
     */
    private void bindAuthor(@NonNull AuthorInfoModel data, boolean isRead) {
        if (context == null) {
            return;
        }
        boolean isNight = PersonalizeSettings.isNightMode(context);
        addOnClickListener(R.id.flock_item_author_area_name);
        addOnClickListener(R.id.flock_item_author_logo_area);
        addOnClickListener(R.id.flock_item_author_area_more);
        TextView authorNameTv = getView(R.id.flock_item_author_area_name);
        if (authorNameTv != null && data.isOfficialUser()) {
            // On OPPO ROMs, as reported by RomUtils, the name view gets a minimum width of 42 dp.
            if (RomUtils.isOppo()) {
                authorNameTv.setMinWidth(DensityUtils.dpToPx(context, 42));
            }
            // 官方账号, 使用 FlockSpannableBuilder 生成作者名称
            SnsUserModel snsUserModel = new SnsUserModel();
            snsUserModel.setName(data.getName());
            snsUserModel.setIsOfficial(data.getIsOfficial());
            authorNameTv.setText(FlockSpannableBuilder.getInstance().getFlockAuthorNameSpan(snsUserModel, context, authorNameTv));
        } else {
            setTextOrHide(authorNameTv, data.getName());
        }
        if (authorNameTv != null) {
            authorNameTv.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_night_default_text_color) : ContextCompat.getColor(context, R.color.flock_item_author_day_color));
            setReadAlpha(authorNameTv, isRead);
        }
        TextView actionTv = getView(R.id.flock_item_author_area_name_action);
        setTextOrHide(actionTv, data.getAuthorActionText());
        if (actionTv != null) {
            actionTv.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_item_action_text_night_color) : ContextCompat.getColor(context, R.color.flock_item_action_text_day_color));
        }
        //设置自定义logo
        ArticleMediaModel logoCustom = data.getMediaCustomLogo();
        CircleImageView logoIcon = getView(R.id.flock_item_author_area_icon);
        RoundedImageView logoIconCustom = getView(R.id.flock_item_author_media_logo);
        ArticleMediaModel logo;
        if (logoCustom != null) {
            // With a custom logo but no view for it, the method stops before touching the circle
            // avatar.
            if (logoIconCustom == null) {
                return;
            }
            logoIconCustom.setVisibility(View.VISIBLE);
            if (logoIcon != null) {
                logoIcon.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(logoCustom.getUrl())) {
                // INVISIBLE keeps the logo slot's space when the custom logo has no URL.
                logoIconCustom.setVisibility(View.INVISIBLE);
                return;
            }
            FlockUtils.loadImageFitHeight(context, logoIconCustom, logoCustom.getUrl());
        } else {
            logo = data.getLogo();
            if (logoIconCustom != null) {
                logoIconCustom.setVisibility(View.GONE);
            }
            if (logo == null) {
                logoIcon.setVisibility(View.GONE);
                return;
            } else {
                logoIcon.setVisibility(View.VISIBLE);
            }
            loadAvatar(logoIcon, logo);
        }
    }

    /*
     *  链接类型的文章
     */
    private void bindLinkArticle(@NonNull FlockItemUIModel data) {
        // The link area is registered for clicks on every bind. Title and thumbnail come from the
        // link info; without link info both stay empty, so the title view is hidden and no
        // thumbnail is loaded.
        if (context == null) {
            return;
        }
        boolean isNight = PersonalizeSettings.isNightMode(context);
        FlockItemImageView pic;
        String title = "";
        String picUrl = "";
        boolean isPicEmpty = true; //当前图片链接是否为空
        addOnClickListener(R.id.flock_item_link_article_area);
        FlockItemLinkInfoModel linkInfoModel = data.getLinkInfoModel();
        if (linkInfoModel != null) {
            title = linkInfoModel.getTitle(); //链接类文章标题
            picUrl = linkInfoModel.getThumbUrl(); //链接类文章封面
        }

        TextView titleTv = getView(R.id.flock_item_link_article_title);
        //统一做一下设置
        setTextOrHide(titleTv, title);
        //判断图片链接是否为空, 调整右边距
        int rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_title_right_margin);
        // With no thumbnail, the title drops its right margin and can use the room the picture
        // would take.
        if (TextUtils.isEmpty(picUrl)) {
            rightMargin = 0;
        } else {
            isPicEmpty = false;
        }
        if (titleTv != null) {
            ViewGroup.LayoutParams tvParams = titleTv.getLayoutParams();
            ((ViewGroup.MarginLayoutParams) tvParams).rightMargin = rightMargin;
            titleTv.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_night_default_text_color) : ContextCompat.getColor(context, R.color.flock_item_title_color));
            setReadAlpha(titleTv, data.isRead());
        }
        View linkAreaContainer = getView(R.id.flock_item_link_article_area);
        if (linkAreaContainer != null) {
            linkAreaContainer.setBackground(isNight ? ContextCompat.getDrawable(context, R.drawable.flock_item_link_article_bg_night_shape) : ContextCompat.getDrawable(context, R.drawable.flock_item_link_article_bg_shape));
        }

        if (isPicEmpty) {
            setGone(R.id.flock_item_link_article_pic, false);
            return;
        }
        pic = getView(R.id.flock_item_link_article_pic);
        if (pic == null) {
            return;
        }
        pic.setVisibility(View.VISIBLE);
        ImageView linkPic = pic.getImageView();
        int dpHeight = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_link_pic_height);
        int dpWidth = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_link_pic_width);
        pic.setGifTag(false);
        // The four-argument loadPic passes no face data, so the face crop gets null points.
        loadPic(linkPic, picUrl, dpWidth, dpHeight);
        itemView.requestLayout();
    }

    //图片最多显示9张
    private void bindNinePic(@NonNull FlockItemUIModel flockItemUIModel) {
        //上图下文的图片
        ArrayList<ArticleMediaModel> medias = flockItemUIModel.getMedias();
        // Lays out up to nine cells row-major in three columns: cell i is row i / 3, column i % 3.
        // Cells past the last media keep their space when they finish that media's row and are
        // removed otherwise. Four pictures form a 2 by 2 block instead.
        int mediaDataSize = medias == null ? 0 : medias.size();
        //非 post 卡片最多显示3张图片
        int realMediaCount = flockItemUIModel.isPost() ? mediaDataSize : Math.min(mediaDataSize, 3);
        ArticleMediaModel mediaModel = null;
        DebugLogger2.log("---------> model: " + flockItemUIModel.getContent());
        // Recreated before the loop so that bindNinePicItem collects only this card's GIFs.
        gifViews = new LinkedList<>();
        gifUrls = new LinkedList<>();
        // Every slot is visited, even past the media count, so cells left over from a previous
        // card are hidden or reused.
        for (int i = 0; i < FlockItemHolder.NINE_PIC_IDS.length; i++) {
            FlockItemImageView flockMediaView = getView(FlockItemHolder.NINE_PIC_IDS[i]);
            if (flockMediaView == null) continue;

            //如果图片不超过3张，需要把第一个区域布局与来源区域上边对齐
            if (realMediaCount <= 3 && i == 0) {
                ViewGroup.LayoutParams layoutParams = flockMediaView.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) layoutParams).bottomToTop = R.id.flock_item_source_area;
                }
            }
            //如果大于3张不超过6张，需要让底部区域与第四张布局对齐
            //如果大于6张，需要让底部区域与第七张布局对齐
            if ((realMediaCount > 6 && i == 6) || (realMediaCount > 3 && (realMediaCount <= 6) && i == 3)) {
                View areaView = getView(R.id.flock_item_source_area);
                ViewGroup.LayoutParams layoutParams = areaView.getLayoutParams();
                if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) layoutParams).topToBottom = FlockItemHolder.NINE_PIC_IDS[i];
                }
            }

            int mediaIndex;
            //4张图片九宫格类型的
            if (realMediaCount == 4) {
                //前两行的第三列空出来
                if (i == 2 || i == 5) {
                    flockMediaView.setVisibility(View.INVISIBLE);
                    continue;
                }
                if (i > 5) {
                    flockMediaView.setVisibility(View.GONE);
                    continue;
                }
                //第二行的前两个区域显示第3、4张图片
                if (i == 3 || i == 4) {
                    mediaIndex = i - 1;
                } else {
                    mediaIndex = i;
                }
            } else {
                //true 表示原始区域不填充图片，false表示需要将区域隐藏掉
                boolean shouldKeepArea = true;
                //当前九宫格图片的角标大于图片数量大小，不显示图片
                if ((i + 1) > realMediaCount) {
                    boolean isFirstColumns = i % 3 == 0;
                    //判断图片数量真实有效数目与当前角标占用多少行,如果不在同一行, 就把当前区域隐藏
                    double currentRow = Math.ceil(i * 1f / 3f);
                    double mediaRow = Math.ceil(realMediaCount * 1f / 3f);
                    boolean isSameRow = currentRow == mediaRow;
                    if (isFirstColumns || !isSameRow) {
                        shouldKeepArea = false;
                    }
                    flockMediaView.setVisibility(shouldKeepArea ? View.INVISIBLE : View.GONE);
                    DebugLogger2.log("ensureNinePicTypeCard index: " + i + " shouldKeepArea: " + shouldKeepArea + " " +
                            "Math.round( i * 1f / nineImageColumnsNum): " + currentRow + " " +
                            "Math.round( mediaDataSize * 1f / nineImageColumnsNum): " + mediaRow + " " +
                            "isFirstColumns: " + isFirstColumns);
                    continue;
                }
                mediaIndex = i;
            }

            // mediaIndex is below realMediaCount here, which never exceeds medias.size(), so the
            // check passes for every cell that reaches it.
            if (mediaIndex < medias.size() && mediaIndex > -1) {
                mediaModel = medias.get(mediaIndex);
            }

            if (mediaModel == null) {
                DebugLogger2.log("ensureNinePicTypeCard is error !!!");
                continue;
            }

            bindNinePicItem(flockMediaView, mediaModel, flockItemUIModel);
            flockMediaView.setVisibility(View.VISIBLE);
            ImageView flockMediaImage = flockMediaView.getImageView();
            int realWidth = flockMediaImage.getLayoutParams().width;
            int realHeight = flockMediaImage.getLayoutParams().height;
            //需要重新设置图片的大小
            if (realWidth <= 0 || realHeight <= 0) {
                realWidth = ninePicSize;
                realHeight = (int) (realWidth * 0.6666667F);
                ViewGroup.LayoutParams layoutParams = flockMediaImage.getLayoutParams();
                layoutParams.width = realWidth;
                layoutParams.height = realHeight;
                flockMediaImage.setLayoutParams(layoutParams);
            }
            DebugLogger2.log("ensureNinePicTypeCard i :" + i + " width: " + realWidth + " height: " + realHeight);
            loadPic(flockMediaImage, getPicUrl(flockItemUIModel, mediaModel, mediaModel.getUrl()), realWidth, realHeight, mediaModel.getFaceData());

            //只有在列表类型有超过9宫格生效
            if (flockItemUIModel.isPost() && medias.size() > FlockItemHolder.NINE_PIC_IDS.length && i == FlockItemHolder.NINE_PIC_IDS.length - 1) {
                flockMediaView.setCount(String.valueOf(medias.size() - FlockItemHolder.NINE_PIC_IDS.length));
            }

            // In posts without a title, each picture becomes its own click target. Its touch area
            // grows by half the cell gap on every side, so taps in the gaps between cells also
            // count.
            if (flockItemUIModel.isPost() && TextUtils.isEmpty(flockItemUIModel.getTitle())) {
                addOnClickListener(flockMediaView.getId());
                Rect rect = new Rect(picMargin / 2, picMargin / 2, picMargin / 2, picMargin / 2);
                TouchDelegateComposite.attachTouchDelegate(flockMediaView, rect, flockItemUIModel.getContent());
            }
        }
    }

    /**
     * GIF and largest-picture tags appear only on posts without a title; all other cards clear the
     * GIF tag. A GIF cell is appended with its GIF URL only when both lists exist, which
     * bindNinePic and bindPicSize arrange by recreating them first.
     */
    private void bindNinePicItem(@NonNull FlockItemImageView flockMediaView, @NonNull ArticleMediaModel mediaModel, @NonNull FlockItemUIModel flockItemUIModel) {
        //只有没有标题的才会显示gif标签，最大图标签
        if (flockItemUIModel.isPost() && TextUtils.isEmpty(flockItemUIModel.getTitle())) {
            if (mediaModel.isGif()) {
                //保存gif图片
                if (gifViews != null && gifUrls != null) {
                    gifViews.add(flockMediaView);
                    gifUrls.add(mediaModel.getGif_url());
                }
                flockMediaView.setGifTag(true);
            } else if (isLargestPic(mediaModel)) {
                flockMediaView.setLargestPicTag();
            } else {
                flockMediaView.setGifTag(false);
            }
        } else {
            flockMediaView.setGifTag(false);
        }
    }

    /**
     * With video info, the video view gets the item position and an ArticleModel carrying that
     * info, created with just the pk when the model has none. The picture is then hidden and
     * hasVideo returns true. Otherwise the first media fills a 16:9 box across the content width.
     */
    private void bindVideoOrBigPic(@NonNull FlockItemUIModel data) {
        FlockVideoView videoView = getView(R.id.flock_item_video);
        FlockItemImageView picArea = getView(R.id.flock_item_big_pic);
        if (videoView == null || picArea == null) {
            return;
        }
        ArticleMediaModel mediaModel;
        int imageViewWidth, imageViewHeight, picMargin;
        ImageView picImage = picArea.getImageView();

        if (data.getVideoInfo() != null) {
            videoShown = true;
            videoView.setItemPosition(getAdapterPosition());
            ArticleModel articleModel = data.getArticleModel();
            if (articleModel == null) {
                articleModel = new ArticleModel();
                articleModel.setPk(data.getPk());
            }
            //这里需要使用视频相关信息
            articleModel.setVideoInfo(data.getVideoInfo());
            videoView.setItemValue(articleModel);
            videoView.setVisibility(View.VISIBLE);
            picArea.setVisibility(View.GONE);
            videoView.updateView();
        } else {
            videoView.setVisibility(View.GONE);
            ArrayList<ArticleMediaModel> medias = data.getMedias();
            if (medias == null || medias.isEmpty()) return;
            mediaModel = medias.get(0);
            if (mediaModel == null) return;
            picArea.setGifTag(false);
            picArea.setVisibility(View.VISIBLE);

            // This local picMargin hides the field and holds both side margins. Example: 1080 - 96
            // = 984 wide and (int)(984 * 0.5625) = 553 high.
            picMargin = itemMargin * 2;
            imageViewWidth = screenWidth - picMargin;
            imageViewHeight = (int) (imageViewWidth * .5625f);

            picImage.getLayoutParams().width = imageViewWidth;
            picImage.getLayoutParams().height = imageViewHeight;
            picArea.getLayoutParams().width = imageViewWidth;
            picArea.getLayoutParams().height = imageViewHeight;
            picArea.requestLayout();
            loadPic(picImage, getPicUrl(data, mediaModel, mediaModel.getUrl()), imageViewWidth, imageViewHeight, mediaModel.getFaceData());
        }
    }

    //显示一张中图
    private void bindMidPic(@NonNull FlockItemUIModel data) {
        // Sizes and loads the first media as one mid picture, clickable only for posts without a
        // title. Nothing loads when the first media is missing or has no positive size.
        ArrayList<ArticleMediaModel> mediaModels = data.getMedias();
        if (mediaModels == null || mediaModels.isEmpty()) {
            return;
        }
        ArticleMediaModel articleModel = mediaModels.get(0);
        if (articleModel == null) {
            return;
        }
        FlockItemImageView picArea = getView(R.id.flock_item_mid_pic);
        if (picArea == null) {
            return;
        }
        bindPicSize(picArea, articleModel);
        if (data.isPost() && TextUtils.isEmpty(data.getTitle())) {
            addOnClickListener(R.id.flock_item_mid_pic);
        }
    }

    /**
     * Chooses the picture box from the media's width and height, in grid units, then loads it and
     * sets its GIF or largest tag. With a 320 px cell and 12 px gap: a square is 652 by 652, and a
     * wide picture is 652 wide and at least 213 high. A very wide one spans 984 by 213, a tall one
     * is 664 high and at least 320 wide, and a very tall one is 320 by 664.
     */
    private void bindPicSize(@NonNull FlockItemImageView pic, @NonNull ArticleMediaModel articleModel) {
        ImageView picImage = pic.getImageView();
        float picW = articleModel.getW();
        float picH = articleModel.getH();
        // 图片尺寸无效, 直接返回;
        if (picW <= 0 || picH <= 0) {
            return;
        }

        int picTargetWidth;
        int picTargetHeight;
        DebugLogger2.log("-------> getImageViewArea picW:" + picW + " picH: " + picH);
        DebugLogger2.log("-------> getImageViewArea mScreenWidth:" + screenWidth + " mScreenHeight: " + screenHeight);
        //1. 当前图片为方图
        if (picW == picH) {
            //方图边长等于两倍九宫格图片宽度加上一个间距
            picTargetHeight = ninePicSize * 2 + picMargin;
            picTargetWidth = picTargetHeight;
            DebugLogger2.log("getImageViewArea is square area: " + picTargetHeight);
            //2. 宽图片
        } else if (picW > picH) {
            //2.1超大等比宽图
            if (picW > screenWidth * 1.2f && (picW / picH > 4.5f)) {
                picTargetWidth = ninePicSize * 3 + picMargin * 2;
                picTargetHeight = (int) (ninePicSize * 0.6666667F);
                DebugLogger2.log("getImageViewArea is largest landscape pic viewWidth: " + picTargetWidth + " viewHeight: " + picTargetHeight);
                //2.2常规宽图
            } else {
                picTargetWidth = ninePicSize * 2 + picMargin;
                // Example: a 1200 by 800 picture gives 652 * 800 / 1200 = 434, above the 213
                // floor.
                picTargetHeight = (int) Math.max(ninePicSize * 0.6666667F, picTargetWidth * picH / picW);
                DebugLogger2.log("getImageViewArea is usual landscape pic viewWidth: " + picTargetWidth + " viewHeight: " + picTargetHeight);
            }
            //3. 长图
        } else {
            //3.1超大等比长图
            if (picH > screenHeight * 1.2f && (picW / picH < 0.5f)) {
                // Three cell heights plus two gaps: (int)(320 * 0.6666667 * 3 + 24) = 664 with the
                // example numbers.
                picTargetHeight = (int) (ninePicSize * 0.6666667F * 3.0F + picMargin * 2);
                picTargetWidth = ninePicSize;
                DebugLogger2.log("getImageViewArea is largest portrait pic viewWidth: " + picTargetWidth + " viewHeight: " + picTargetHeight);
                //3.2常规长图
            } else {
                picTargetHeight = (int) (ninePicSize * 0.6666667F * 3.0F + picMargin * 2);
                // Example: an 800 by 1200 picture gives max(320, 664 * 800 / 1200) = 442.
                picTargetWidth = (int) Math.max(ninePicSize, picTargetHeight * picW / picH);
                DebugLogger2.log("getImageViewArea is usual portrait pic viewWidth: " + picTargetWidth + " viewHeight: " + picTargetHeight);
            }
        }

        // Keeps both sides at least 1 px before they become the view and load size.
        picTargetHeight = Math.max(picTargetHeight, 1);
        picTargetWidth = Math.max(picTargetWidth, 1);
        picImage.getLayoutParams().width = picTargetWidth;
        picImage.getLayoutParams().height = picTargetHeight;

        if (currentModel != null) {
            loadPic(picImage, getPicUrl(currentModel, articleModel, articleModel.getUrl()), picTargetWidth, picTargetHeight, articleModel.getFaceData());
            // Recreated after loading and before tagging, so only this mid picture can be
            // registered as a GIF.
            gifViews = new LinkedList<>();
            gifUrls = new LinkedList<>();
            bindNinePicItem(pic, articleModel, currentModel);
        }
    }

    //是否是最大图
    private boolean isLargestPic(@NonNull ArticleMediaModel articleModel) {
        // Uses the same thresholds as bindPicSize's very wide and very tall cases. It returns
        // false when the media size or the cached screen size is not positive, so the ratios below
        // never divide by zero.
        float picW = articleModel.getW();
        float picH = articleModel.getH();
        // 图片尺寸无效, 直接返回;
        if (picW <= 0 || picH <= 0) {
            return false;
        }

        // 无效的显示尺寸，图片尺寸计算异常
        if (screenWidth <= 0 || screenHeight <= 0) return false;

        //超大等比宽图
        boolean isLandLargestPic = picW > screenWidth * 1.2f && (picW / picH > 4.5f);

        //超大等比长图
        boolean isPortraitLargestPic = picH > screenHeight * 1.2f && (picW / picH < 0.5f);

        DebugLogger2.log("isLargestPic ----? > picW: " + picW + " - picH: " + picH + " mScreenWidth: " + screenWidth + " mScreenHeight: " + screenHeight);
        DebugLogger2.log(" isLandLargestPic: " + isLandLargestPic + " isPortraitLargestPic : " + isPortraitLargestPic + "  < ?------ isLargestPic");

        return isLandLargestPic || isPortraitLargestPic;
    }

    /**
     * Type 1 card: the title, or the content, goes into the common title view with type-based max
     * lines. The first media goes into a fixed cell ninePicSize wide and two thirds of that high.
     */
    private void bindCommonTitle(@NonNull FlockItemUIModel data) {
        EllipsizingTextView titleTv = getView(R.id.flock_item_common_title);
        setEndSpannable(titleTv);
        if (titleTv != null) {
            applyTitleStyle(data, titleTv);
            int maxLines = FlockUtils.getColumnCount(data.getFlockItemType(), data.isPost());
            titleTv.setMaxLines(maxLines);
        }
        String title = data.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = data.getContent();
        }
        setTextOrHide(titleTv, title);
        applyUrlSpans(data, titleTv);

        ArrayList<ArticleMediaModel> articleMedias = data.getMedias();
        if (articleMedias == null || articleMedias.isEmpty()) return;
        ArticleMediaModel picModel = articleMedias.get(0);
        if (picModel == null) return;

        FlockItemImageView picContainer = getView(R.id.flock_item_common_pic_area);
        if (picContainer == null) return;

        int picViewWidth = 0, picViewHeight = 0;
        picContainer.setVisibility(View.VISIBLE);
        picContainer.setGifTag(false);
        ImageView picView = picContainer.getImageView();
        picViewWidth = ninePicSize;
        picViewHeight = (int) (ninePicSize * 0.6666667F);

        picView.getLayoutParams().width = picViewWidth;
        picView.getLayoutParams().height = picViewHeight;
        picContainer.getLayoutParams().width = picViewWidth;
        picContainer.getLayoutParams().height = picViewHeight;
        picContainer.requestLayout();
        loadPic(picView, getPicUrl(data, picModel, picModel.getUrl()), picViewWidth, picViewHeight, picModel.getFaceData());
    }

    /**
     * Posts without a title get the post text size and the regular typeface; everything else gets
     * the card title size and the other FontManager typeface. Colour follows night mode, and alpha
     * follows the model's read flag.
     */
    private void applyTitleStyle(@NonNull FlockItemUIModel data, @NonNull TextView titleTv) {
        if (context == null) return;
        if (data.isPost() && TextUtils.isEmpty(data.getTitle())) {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.flock_item_post_title_size));
            titleTv.setTypeface(FontManager.getInstance(context).getRegularTypeface());
        } else {
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.hot_card_view_title_text_size));
            titleTv.setTypeface(FontManager.getInstance(context).getTraditionalTypeface());
        }
        boolean isNight = PersonalizeSettings.isNightMode(context);
        titleTv.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_night_default_text_color) : ContextCompat.getColor(context, R.color.flock_item_title_color));
        setReadAlpha(titleTv, data.isRead());
    }

    /**
     * isShowAllText is fixed at false here. When the builder returns nothing, the view's ellipsize
     * settings are left unchanged.
     */
    private void setEndSpannable(EllipsizingTextView titleTv) {
        if (titleTv == null || context == null) {
            return;
        }
        boolean isShowAllText = false;
        SpannableString flockEndSpannableString = FlockSpannableBuilder.getInstance().getFlockEndSpannableString(context, isShowAllText);
        if (TextUtils.isEmpty(flockEndSpannableString)) {
            return;
        }
        titleTv.setEllipsizeFromStart(true);
        titleTv.setSpannableEllipsize(flockEndSpannableString);
    }

    /**
     * Runs only when the view already has text and the model has match info. The text is rebuilt
     * with URL spans and emotion content, link movement is installed for taps, and the tap
     * highlight is made transparent.
     */
    private void applyUrlSpans(FlockItemUIModel flockItemModel, EllipsizingTextView flockTextTitleView) {
        if (flockTextTitleView != null && !TextUtils.isEmpty(flockTextTitleView.getText())) {
            if (context == null) {
                return;
            }
            ArrayList<FlockMatchInfoModel> matchInfoModels = flockItemModel.getMatchInfoModels();
            if (matchInfoModels != null && matchInfoModels.size() > 0) {
                flockTextTitleView.setMovementMethod(EllipsizingTextView.EllipsizeLinkMovementMethod.getInstance());
                String content = flockTextTitleView.getText().toString();
                flockTextTitleView.setText(CommentBuilder.setEmotionContent(flockTextTitleView,
                        FlockSpannableBuilder.getInstance().getFlockUrlSpannable(content, context, matchInfoModels)));
                //设置点击高亮背景色为空
                flockTextTitleView.setHighlightColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * For posts, picks the URL variant by item type: s_url for types 1 and 4, url for 3 and m_url
     * for 2. Other types and all non-posts get defaultString, which the callers here pass as the
     * media's url.
     */
    @NonNull
    public static String getPicUrl(@NonNull FlockItemUIModel flockItemUIModel, @NonNull ArticleMediaModel articleMediaModel, @NonNull String defaultString) {
        if (!flockItemUIModel.isPost()) {
            return defaultString;
        }

        switch (flockItemUIModel.getFlockItemType()) {
            case 1:
            case 4:
                return articleMediaModel.getS_url();
            case 3:
                return articleMediaModel.getUrl();
            case 2:
                return articleMediaModel.getM_url();
        }

        return defaultString;
    }

    /**
     * Overload without face data, used for link thumbnails.
     */
    private void loadPic(@Nullable ImageView imageView, String url, int requestWidth, int requestHeight) {
        loadPic(imageView, url, requestWidth, requestHeight, null);
    }

    /**
     * Does nothing when the view or context is missing, and an empty URL hides the view. A zero
     * size falls back to the view's layout size, and the load is abandoned if either side is still
     * zero. Otherwise the view gets a day or night placeholder background and the image loads at
     * that size with all disk caching.
     */
    private void loadPic(@Nullable final ImageView imageView, String url, int requestWidth, int requestHeight, @Nullable FaceDataModel faceDataModel) {
        if (imageView == null || context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        if (requestWidth == 0) {
            requestWidth = imageView.getLayoutParams().width;
        }
        if (requestHeight == 0) {
            requestHeight = imageView.getLayoutParams().height;
        }
        if (requestWidth == 0 || requestHeight == 0) {
            return;
        }
        boolean isNight = PersonalizeSettings.isNightMode(context);
        int defBg = isNight ? R.drawable.flock_item_pic_bg_night_shape : R.drawable.flock_item_pic_bg_shape;
        imageView.setBackground(ContextCompat.getDrawable(context, defBg));
        imageView.setVisibility(View.VISIBLE);
        int radius = imageView.getResources().getDimensionPixelOffset(R.dimen.img_round_radius);
        int strokeWidth = imageView.getResources().getDimensionPixelOffset(R.dimen.sylato_divider_width);
        PointF leftTopPoint = null, rightBottomPoint = null;
        if (faceDataModel != null) {
            leftTopPoint = faceDataModel.getLeftTopPoint();
            rightBottomPoint = faceDataModel.getRightBottomPoint();
        }
        // Reads currentModel, so loadPic must run after bind has set it.
        DebugLogger2.log("FaceCrop-----> title: " + currentModel.getTitle());
        // Transformations apply in array order: the face crop around the given points first, then
        // rounded corners with the radius and the divider width as arguments.
        ImageLoaderHelper.applyDefaultOptions(context, GlideProvider.with(context).load(url))
                .override(requestWidth, requestHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new Transformation[]{new FaceCropTransformation(leftTopPoint, rightBottomPoint),
                        new jp.wasabeef.glide.transformations.RoundedCornersTransformation(radius, strokeWidth)})
                .into(imageView);
    }

    /**
     * No media or an empty URL shows the default circle avatar. Original icons are centred inside
     * a square box of the logo height; all others are circle-cropped with a border colour taken
     * from the media's bgColor.
     */
    private void loadAvatar(ImageView imageView, ArticleMediaModel avatarArticleMedia) {
        if (context == null) {
            return;
        }
        if (avatarArticleMedia == null || TextUtils.isEmpty(avatarArticleMedia.getUrl())) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_circle_avatar));
            return;
        }
        boolean isNoTransform = avatarArticleMedia.isUseOriginalIcon();
        int requestWidth = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_logo_height);
        int requestHeight = context.getResources().getDimensionPixelOffset(R.dimen.flock_item_logo_height);
        DebugLogger2.log("isUseOriginalIcon---> : " + isNoTransform);
        BitmapTransformation transformation = isNoTransform ?
                new CenterInside() : new BorderedCircleCrop();
        if (!isNoTransform) {
            try {
                // A colour string that cannot be parsed ends in the catch, and the crop keeps
                // whatever border colour BorderedCircleCrop sets itself.
                String bgColorStr = avatarArticleMedia.getBgColor();
                DebugLogger2.log("bgColorStr---> : " + bgColorStr);
                ((BorderedCircleCrop) transformation).setBorderColor(Color.parseColor(bgColorStr));
            } catch (Exception e) {
             /* Ignore*/
            }
        }
        GlideProvider.with(context).load(avatarArticleMedia.getUrl()).override(requestWidth, requestHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL).transform(transformation).into(imageView);
    }

    /**
     * Null or empty text hides the view rather than leaving an empty line; any other text shows
     * the view with that text.
     */
    private void setTextOrHide(@Nullable TextView view, String text) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    /**
     * FlockViewController pins the video area over the card while in fullscreen; leaving it binds
     * the card again so every area comes back as the model gives it.
     */
    void setFullscreen(@NonNull FlockItemUIModel model, boolean fullscreen) {
        // Entering fullscreen changes nothing here. Leaving it rebinds with the row flag and
        // position saved by the last bind.
        if (!fullscreen) {
            bind(model, isFirstRow, position);
        }
    }

    /**
     * Refreshes only the title colour and read alpha, without a full rebind. The read state comes
     * from FlockUtils.isRead by pk, not from the model's isRead flag used during bind.
     */
    void applyReadState(@NonNull FlockItemUIModel data) {
        if (context == null) {
            return;
        }

        TextView titleTv = getView(R.id.flock_item_text_content);
        if (titleTv != null) {
            boolean nightMode = PersonalizeSettings.isNightMode(context);
            //夜间模式，做特殊处理
            titleTv.setTextColor(nightMode ? ContextCompat.getColor(context, R.color.flock_night_default_text_color) : ContextCompat.getColor(context, R.color.flock_item_title_color));
        }

        boolean isRead = FlockUtils.isRead(data.getPk(), context);
        setReadAlpha(titleTv, isRead);
        setReadAlpha(((TextView) getView(R.id.flock_item_common_title)), isRead);
        setReadAlpha(((TextView) getView(R.id.flock_text_expand_btn)), isRead);
        setReadAlpha(((TextView) getView(R.id.flock_item_author_area_name)), isRead);
        setReadAlpha(((TextView) getView(R.id.flock_item_link_article_title)), isRead);
    }

    /**
     * Read text is drawn at half opacity and unread text at full opacity; a null view is ignored.
     */
    private void setReadAlpha(TextView titleTv, boolean isRead) {
        if (titleTv == null) {
            return;
        }
        titleTv.setAlpha(isRead ? 0.5f : 1.0f);
    }

    /**
     * True only after a bind whose type 3 item had video info.
     */
    public boolean hasVideo() {
        return videoShown;
    }

    /**
     * 开放提供Gif相关的控件，供加载Gif相关操作
     *
     * @return 列表中的Gif相关联控件
     */
    @Nullable
    LinkedList<FlockItemImageView> getGifViews() {
        // Returns the holder's own list, whose entries line up by index with getGifUrls.
        return gifViews;
    }

    /**
     * 开放提供Gif相关的url，供加载Gif相关操作
     *
     * @return Gif图片url
     */
    @Nullable
    LinkedList<String> getGifUrls() {
        // Same order as getGifViews, one URL per GIF cell.
        return gifUrls;
    }

}
