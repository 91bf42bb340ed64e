/*
 * Builds the header that sits below an article body: the read-original and complaint buttons,
 * keyword tags, recommendations, comment header and tip, a hot group card, a group entry and
 * bottom ads. Child views are looked up once in onFinishInflate, and most setters quietly return
 * when their view was not found. refreshTheme repaints every part with the day or night palette
 * and runs again whenever the host flips the theme. The host feeds scroll positions into the check
 * methods, which send ad show stats and reload the group banner once per reset. resetState
 * releases routers and presenters, clears the one-shot flags and detaches the children.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.news.ElderCommentViews;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleCommentNoticeTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppHotDailyFlockResult;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.NightModeHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspItemHolder;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspViewFactory;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;
import com.zalrito.SYLATO_Phone.view.flockentry.FlockEntryItemView;
import com.zalrito.SYLATO_Phone.view.flockentry.FlockEntryPresenter;
import com.zalrito.SYLATO_Phone.view.recommend.hotflock.HotDailyFlockItemView;

import java.util.List;

public class ArticleContentHeaderView extends LinearLayout {
    private ReadOriginalListener readOriginalListener;
    private AdLinkRouter adLinkOpener;
    private TextView scannerOriginalView;
    private BaseRecommendView recommendedView;
    private TextView originalTextView;
    private View feedbackBtnArea;
    private ArticleTagArea tagArea;
    private ArticleCommentKOLTipView commentKolTipView;
    private View.OnClickListener closeTipsClickListener;
    private View commentView;
    private TextView commentHeaderView;
    private View headDividerLine;
    private HotDailyFlockItemView hotDailyFlockView;
    private ViewGroup dspContainer;
    /**
     * Night colors are used only when this is true and the app is in night mode; changing it
     * through setIsSupportNightModel repaints nothing until refreshTheme runs again.
     */
    private boolean supportNightMode = true;
    /**
     * Kept by reference from setDspAds, so resetState empties the list object the caller passed
     * in.
     */
    private List<ArticleModel> articleList;
    /**
     * One-shot flags that stop checkDspExposure and checkFlockExposure from firing again; only
     * resetState clears them.
     */
    private boolean dspStatSent;
    private boolean flockExposed;
    private Bundle feedBackParams;
    private FlockEntryPresenter flockEntryPresenter;
    private DspItemHolder dspAdView;
    /**
     * Starts empty so the first group pk is never taken as a repeat, and resetState sets it back
     * to empty.
     */
    private String lastFlockPk = "";

    public ArticleContentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleContentHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Needs onFinishInflate to have run, since recommendedView is only assigned there.
     */
    public void setOnClickRecommendedItemListener(BaseRecommendView.OnRecommendItemListener listener) {
        this.recommendedView.setOnItemClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.originalTextView = this.findViewById(R.id.article_content_original_tv);
        this.scannerOriginalView = this.findViewById(R.id.article_content_scanner_original_iv);
        this.scannerOriginalView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (readOriginalListener != null) {
                    readOriginalListener.onReadOriginalEvent();
                }
            }
        });
        // The cast requires the inflated layout to put an ArticleContentRecommendedView under this
        // id, or inflation fails here.
        this.recommendedView = (ArticleContentRecommendedView) this.findViewById(R.id.article_content_recommendedv);
        this.feedbackBtnArea = this.findViewById(R.id.article_feedback_btn_area);
        this.feedbackBtnArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showComplaintMenu(v);
            }
        });
        this.tagArea = this.findViewById(R.id.article_tag_area);
        this.commentView = this.findViewById(R.id.comment_itemv);
        this.commentHeaderView = this.findViewById(R.id.comment_header_tv);
        ElderCommentViews.applyCommentTitleSize(commentHeaderView);
        this.headDividerLine = this.findViewById(R.id.head_divider_line);
        this.commentKolTipView = this.findViewById(R.id.article_comment_kol_tips_v);
        // Runs last because refreshTheme dereferences the views found above without null checks.
        this.refreshTheme();
    }

    private void showComplaintMenu(@NonNull View v) {
        // The complaint dialog needs a fragment manager, so a click from any other context does
        // nothing, not even the analytics event. feedBackParams is passed as is, which is null if
        // setFeedBackParams was never called.
        if (v.getContext() instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) v.getContext();
            AnalyticsManager.getInstance().trackEvent(activity, "ArticleReportBtnClick", "");
            ContentComplaintMenuFragment.newInstance(feedBackParams).show(activity.getSupportFragmentManager(), "content_complaint_menu_tag");
        }
    }

    public void setFeedBackParams(Bundle feedBackParams) {
        this.feedBackParams = feedBackParams;
    }

    public void setContentComplaint(boolean enableComplain) {
        if (feedbackBtnArea == null) {
            return;
        }
        feedbackBtnArea.setVisibility(enableComplain ? View.VISIBLE : View.GONE);
    }

    public void switchToSquareRecommend() {
        // The instanceof check applies the swap only while the current view is the article
        // recommend view; the old view is hidden and the square view takes its place for every
        // later call.
        if (recommendedView instanceof ArticleContentRecommendedView) {
            recommendedView.setVisibility(GONE);
            recommendedView = findViewById(R.id.square_recommend_view);
            recommendedView.setVisibility(VISIBLE);
        }
    }

    public void refreshTheme() {
        this.recommendedView.updateTitleColor();
        if (this.tagArea != null) {
            this.tagArea.refreshViews();
        }
        // Both conditions must hold for the night palette; otherwise the day palette is used even
        // in night mode.
        if (NightModeHelper.isNightMode() && supportNightMode) {
            this.originalTextView.setTextColor(getResources().getColor(R.color.list_title_unread_night_color));
            this.setBackgroundResource(R.color.article_content_bg_night_color);
            this.headDividerLine.setBackgroundColor(getContext().getResources().getColor(R.color.divider_color_night));
            this.commentView.setBackgroundColor(getContext().getResources().getColor(R.color.channel_list_search_bar_bg_night));
            this.commentHeaderView.setTextColor(getContext().getResources().getColor(R.color.sylato_white_title_color_night));
            feedbackBtnArea.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.article_feed_back_btn_night_shape));
            scannerOriginalView.setTextColor(ContextCompat.getColor(getContext(), R.color.flock_item_divider_night_color));
        } else {
            this.commentHeaderView.setTextColor(getContext().getResources().getColor(R.color.sylato_title_color));
            this.commentView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            this.headDividerLine.setBackgroundColor(getContext().getResources().getColor(R.color.flock_item_divider_day_color));
            this.originalTextView.setTextColor(getResources().getColor(R.color.sns_comment_send_color));
            feedbackBtnArea.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.article_feed_back_btn_shape));
            scannerOriginalView.setTextColor(ContextCompat.getColor(getContext(), R.color.article_bottom_original_tv_color));
            this.setBackgroundResource(R.color.sylato_main_background);
        }

        // The tip view gets the support flag and decides its own colors, while the group card and
        // ad holder read the theme themselves.
        if (commentKolTipView != null) {
            commentKolTipView.applyTheme(supportNightMode);
        }
        if (hotDailyFlockView != null) {
            hotDailyFlockView.applyNightMode();
        }

        if (dspAdView != null) {
            dspAdView.applyTheme();
        }
    }

    public void setOnItemClickListener(ReadOriginalListener readOriginalListener) {
        this.readOriginalListener = readOriginalListener;
    }

    public BaseRecommendView getRecommendedView() {
        return this.recommendedView;
    }

    public void setScannerOriginalVisibility(boolean scannerOriginalVisibility) {
        if (this.scannerOriginalView == null || feedbackBtnArea == null) {
            return;
        }
        // The flag works inverted: true hides the scanner button and false shows it.
        if (scannerOriginalVisibility) {
            this.scannerOriginalView.setVisibility(GONE);
        } else {
            this.scannerOriginalView.setVisibility(VISIBLE);
        }

        ConstraintLayout.LayoutParams layoutParams = null;
        if (feedbackBtnArea.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            layoutParams = (ConstraintLayout.LayoutParams) feedbackBtnArea.getLayoutParams();
        }
        if (layoutParams != null) {
            // In ConstraintLayout params 0 is the parent and -1 is unset, so true pins the
            // feedback button to the parent start and false pins it to the parent end. For
            // example, false gives startToStart -1 and endToEnd 0, moving the button right.
            layoutParams.startToStart = scannerOriginalVisibility ? 0 : -1;
            layoutParams.endToEnd = scannerOriginalVisibility ? -1 : 0;
        }

    }

    public void setOriginalText(String originalText) {
        if (this.originalTextView == null) {
            return;
        }
        // A null or empty text leaves the view as it was; only text made of whitespace hides it.
        if (TextUtils.isEmpty(originalText)) {
        } else {
            String trimText = originalText.trim();
            if (TextUtils.isEmpty(trimText)) {
                this.originalTextView.setVisibility(View.GONE);
            } else {
                this.originalTextView.setVisibility(View.VISIBLE);
                this.originalTextView.setText(trimText);
            }
        }
    }

    public void setIsSupportNightModel(boolean supportNightModel) {
        this.supportNightMode = supportNightModel;
    }

    public void hideFeedbackBtn() {
        if (feedbackBtnArea != null) {
            feedbackBtnArea.setVisibility(View.GONE);
        }
    }

    public void showFeedbackBtn() {
        if (feedbackBtnArea != null) {
            feedbackBtnArea.setVisibility(View.VISIBLE);
        }
    }

    public void resetState() {
        this.readOriginalListener = null;
        if (recommendedView != null) {
            // Runs in the same order as setup so listeners and loaders are released before the
            // views they use are removed.
            recommendedView.release();
        }

        if (this.tagArea != null) {
            this.tagArea.clearHotWordLines();
        }

        if (adLinkOpener != null) {
            adLinkOpener.release();
            adLinkOpener = null;
        }

        if (hotDailyFlockView != null) {
            hotDailyFlockView.setVisibility(View.GONE);
            hotDailyFlockView.removeAllViews();
        }

        if (flockEntryPresenter != null) {
            flockEntryPresenter.dispose();
            flockEntryPresenter = null;
        }

        if (dspContainer != null) {
            dspContainer.removeAllViews();
        }

        if (articleList != null) {
            articleList.clear();
            articleList = null;
        }

        // Clearing the flags lets the next article send its ad stat and reload its group banner
        // once more.
        dspAdView = null;
        dspStatSent = false;
        flockExposed = false;
        lastFlockPk = "";
        // Detaches every child of the header, including the views found in onFinishInflate.
        removeAllViews();
    }

    public void setKeywords(List<RecommendItemModel> keywords) {
        if (this.tagArea == null) {
            return;
        }
        // Old lines are cleared before the new list is set, so lines from the last article never
        // mix with these.
        this.tagArea.clearHotWordLines();
        this.tagArea.setTagModelList(keywords);
        // In elder mode the tags are stored but hidden and no lines are built.
        if (ElderCommentViews.isElderMode()) {
            this.tagArea.setVisibility(GONE);
            return;
        }
        // buildHotWordLines reports whether any line was built, so an empty or unusable list
        // leaves the area hidden.
        if (this.tagArea.buildHotWordLines()) {
            this.tagArea.setVisibility(VISIBLE);
        } else {
            this.tagArea.setVisibility(GONE);
        }
    }

    public void setShortVideoPause(ShortVideoPauser pauser) {
        if (this.tagArea != null) {
            this.tagArea.setShortVideoPauseCallBack(pauser);
        }
    }

    public void showHotIcon() {
        if (this.commentHeaderView == null) {
            return;
        }

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.hot_icon, null);
        // setCompoundDrawables draws nothing useful without bounds, so they are set to the
        // drawable's own minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        this.commentHeaderView.setCompoundDrawables(null, null, drawable, null);
    }

    public void removeCommentView() {
        if (this.commentView == null) {
            return;
        }
        this.removeView(commentView);
    }

    public void setOnCloseTipsClickListener(@Nullable View.OnClickListener onCloseTipsClickListener) {
        this.closeTipsClickListener = onCloseTipsClickListener;
    }

    /**
     * Returns true only for a tip with a pk and a title whose pk differs from the one stored in
     * CommentNoticeTipStore. For example, stored pk "a1" and tip pk "a1" gives false, while tip pk
     * "b2" with a title gives true.
     */
    public boolean shouldShowCommentTip(@NonNull ArticleCommentNoticeTipsModel articleCommentNoticeTipsModel) {
        if (articleCommentNoticeTipsModel == null) {
            return false;
        }

        CommentNoticeTipStore noticeTipStore = CommentNoticeTipStore.getInstance(getContext());
        String cachePk = noticeTipStore.getNoticeTipPk();
        String noticePk = articleCommentNoticeTipsModel.getPk();
        return !TextUtils.isEmpty(noticePk)
                && !noticePk.equals(cachePk)
                && !TextUtils.isEmpty(articleCommentNoticeTipsModel.getTitle());
    }

    public void setCommentTipsVisibility(int visibility) {


    }

    /**
     * Does nothing unless both the tip view and the model exist; the click listener is replaced on
     * each call and holds this model.
     */
    public void setCommentKolTip(int visibility, final ArticleCommentNoticeTipsModel tipsModel) {
        if (commentKolTipView != null && tipsModel != null) {
            commentKolTipView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsManager.getInstance().trackEvent(getContext(), "CommentNoticeClick", "KOL");
                    // Each click releases the previous router before making a new one, so only one
                    // is held at a time and resetState can release it.
                    if (adLinkOpener != null) {
                        adLinkOpener.release();
                    }
                    adLinkOpener = new AdLinkRouter(getContext());
                    adLinkOpener.parseAdOpenUrl(tipsModel.getOpenUrl(), null);
                }
            });

            commentKolTipView.setItemValue(tipsModel);
            commentKolTipView.setVisibility(visibility);
        }
    }

    public void setCommentKOLTipsCloseListener(@Nullable final View.OnClickListener closeListener) {
        if (commentKolTipView == null) {
            return;
        }
        // The tip is hidden before the caller's listener runs, so the listener sees it already
        // gone.
        commentKolTipView.setCommentKOLTipsCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentKolTipView != null) {
                    commentKolTipView.setVisibility(View.GONE);
                }
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
    }

    /**
     * Gives the comment view's laid-out height, which is 0 before layout and when the view is
     * missing.
     */
    public int getViewHeight() {
        if (commentView == null) {
            return 0;
        }
        return commentView.getHeight();
    }

    public void setBottomSeperatorVisible(boolean bottomSeperatorVisible) {
        View bottomSeperatorView = findViewById(R.id.bottom_seperator_v);
        if (bottomSeperatorView == null) {
            return;
        }
        // True makes the separator INVISIBLE, keeping its space; false makes it GONE and frees the
        // space.
        bottomSeperatorView.setVisibility(bottomSeperatorVisible ? INVISIBLE : GONE);
    }

    public void setHotDailyFlock(@NonNull AppHotDailyFlockResult flockResult) {

        // The pk guards against rebinding the same group on repeated calls; a new pk goes through
        // and is stored.
        if (lastFlockPk.equals(flockResult.getPk())) {
            return;
        }

        lastFlockPk = flockResult.getPk();

        if (hotDailyFlockView == null) {
            hotDailyFlockView = findViewById(R.id.article_bottom_flock_recommend_v);
        }

        hotDailyFlockView.setOpenFrom("ArticleFlockRecommend");
        hotDailyFlockView.setArticleOpenFrom("ArticleFlockRecommend");
        // Binds the data, then applies the theme and resets the card, so the card's reset runs on
        // the freshly bound item.
        hotDailyFlockView.setItemValue(flockResult);
        hotDailyFlockView.applyNightMode();
        hotDailyFlockView.resetState();
        // Sets the card width to this header's measured width, which is 0 if the header has not
        // been measured yet.
        hotDailyFlockView.getLayoutParams().width = getMeasuredWidth();
        hotDailyFlockView.setVisibility(VISIBLE);
    }

    public void setFlockEntryContent(String itemId) {
        // The group entry replaces the hot group card, so the card is hidden first.
        if (hotDailyFlockView != null) {
            hotDailyFlockView.setVisibility(GONE);
        }
        // The presenter is made once and reused for later ids until resetState disposes it.
        if (flockEntryPresenter == null) {
            FlockEntryItemView entryItemView = findViewById(R.id.zhadui_content_v);
            flockEntryPresenter = new FlockEntryPresenter(getContext(), entryItemView);
        }
        flockEntryPresenter.loadFlock(itemId);
    }

    public void updateFlockEntryScroll(int scrollY, boolean isTopStyle) {
        if (flockEntryPresenter != null) {
            // A header scrolled up has a negative top, so its absolute value is how far the page
            // has scrolled past the header's top.
            int topOffset = Math.abs(getTop());
            flockEntryPresenter.checkExposure(scrollY, topOffset, isTopStyle);
        }
    }

    public void setDspAds(List<ArticleModel> articleModelList) {
        if (articleModelList == null || articleModelList.isEmpty()) {
            return;
        }

        articleList = articleModelList;

        // Each ad entry clears the container before binding, so with several ads the last one in
        // the list stays shown and in dspAdView.
        for (ArticleModel articleModel : articleModelList) {
            if (articleModel != null && articleModel.isIs_ad()) {
                if (dspContainer == null) {
                    dspContainer = findViewById(R.id.article_bottom_dsp_container);
                }
                dspContainer.setVisibility(VISIBLE);
                dspContainer.removeAllViews();
                SpecialInfoModel specialInfoModel = articleModel.getSpecial_info();
                // A missing special info gives an empty type, and the factory may return no
                // holder, in which case the container is left visible and empty.
                String itemType = specialInfoModel != null ? specialInfoModel.getItem_type() : "";
                dspAdView = DspViewFactory.createHolder(getContext(), itemType);
                if (dspAdView != null) {
                    dspAdView.bindView(dspContainer, articleModel);
                    dspAdView.applyTheme();
                }
            }
        }
    }

    public void hideDspContainer() {
        if (dspContainer == null) {
            return;
        }
        dspContainer.removeAllViews();
        dspContainer.setVisibility(GONE);
    }

    public void hideGdtContainer() {
        // Unlike hideDspContainer this has no null check, so the container must exist in the
        // layout.
        ViewGroup gdtContainer = findViewById(R.id.gdt_article_bottom_container);
        gdtContainer.removeAllViews();
        gdtContainer.setVisibility(GONE);
    }

    public void checkDspExposure(int screenHeight) {
        // Runs only after setDspAds stored a non-empty list and the container was found, and only
        // until the stat has been sent once.
        if (dspContainer != null && articleList != null && !articleList.isEmpty() && !dspStatSent) {
            // scrollY:从头部距文章顶部的距离
            int scrollY = Math.abs(getTop());
            int dspTop = dspContainer.getTop();
            int dspBottom = dspContainer.getBottom();
            // The container counts as seen when any part of it overlaps the visible range. For
            // example, top -1200 gives scrollY 1200; with screenHeight 1900 the range is 1200 to
            // 3100, so a container at 2800 to 3200 passes.
            if (scrollY + screenHeight >= dspTop && scrollY <= dspBottom) {
                for (ArticleModel articleModel : articleList) {
                    if (articleModel == null) {
                        continue;
                    }
                    SpecialInfoModel specialInfo = articleModel.getSpecial_info();
                    // Any entry without special info, stat info or show URLs is skipped, and the
                    // loop goes on to the later entries.
                    if (specialInfo == null) {
                        continue;
                    }

                    DSPStatModel dspStatInfo = specialInfo.getDspStatInfo();
                    if (dspStatInfo == null) {
                        continue;
                    }

                    List<String> showDsps = dspStatInfo.getStatShowUrlArray();
                    // The show URL list is read without a null check, so DSPStatModel must return
                    // a list, even an empty one.
                    if (showDsps.isEmpty()) {
                        continue;
                    }
                    for (String showUrl : showDsps) {
                        if (TextUtils.isEmpty(showUrl)) {
                            continue;
                        }
                        DspLayoutConfig layoutConfig = new DspLayoutConfig();
                        // Each URL gets its own config stamped with the current time before it is
                        // sent with attribution.
                        layoutConfig.setTimeout(System.currentTimeMillis());
                        EventStatManager.getInstance(getContext()).sendWithAttribution(showUrl, true, layoutConfig);
                    }

                    // The flag is set inside the loop, so every qualifying entry in this pass
                    // sends its URLs and later calls skip.
                    dspStatSent = true;
                }
            }
        }
    }

    public void checkFlockExposure(int screenHeight) {
        if (hotDailyFlockView != null && !flockExposed) {
            // scrollY:从头部距文章顶部的距离
            int scrollY = Math.abs(this.getTop());
            int flockTop = hotDailyFlockView.getTop();
            int flockBottom = hotDailyFlockView.getBottom();
            // Uses the same overlap test as checkDspExposure; the banner reloads on the first pass
            // where the card shows and not again until resetState.
            if (scrollY + screenHeight >= flockTop && scrollY <= flockBottom) {
                hotDailyFlockView.reloadBanner();
                flockExposed = true;
            }
        }
    }
}
