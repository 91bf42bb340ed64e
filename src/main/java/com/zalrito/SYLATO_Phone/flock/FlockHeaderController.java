/*
 * Drives the header and sticky toolbar of a flock screen. The constructor looks up the views in
 * the root and header layouts and wires their tap and double-tap handlers. bindHeader then reads
 * an AppFlockResult, chooses plain, custom (poster), brand, event or offline presentation, and
 * ends with applyTheme and onScrollChanged(0). Shared fields such as isCustomStyle,
 * scrolledPastHeader, pk and channel are read by loadToolbarDrawables, refreshJoinBtn and the
 * visibility helpers, so those helpers give meaningful results only after a bind. Join, quit,
 * share and settings actions go through FlockUtils and dialog fragments, and release tears down
 * animations, dialogs and child views.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockContributionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockCustomStyleModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockSubscribeBtnInfoModel;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.settings.PreferencesCache;
import com.zalrito.SYLATO_Phone.modules.sharecard.c.ShareCardSharer;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.CommonShadowLayout;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersivePresentImpl;
import com.sylato.support.imerssive.WindowLayoutUtils;

/**
 * Handles Flock header (insets view, toolbar, author info...) and related actions.
 */
public class FlockHeaderController {
    @NonNull
    private Activity activity;
    @NonNull
    private View rootView;
    @NonNull
    private View headerView;

    /**
     * Created in initViews and shared by the touch listeners on the toolbar and the insets view;
     * release nulls it, after which both listeners return false.
     */
    private GestureDetector gestureDetector;
    /**
     * Status bar and header background colour for custom style. It stays white unless bindHeader
     * finds custom style together with a style model.
     */
    private int bgColor = Color.WHITE;
    /**
     * True once calcScrollAlpha reaches 1. It selects the dark versus white toolbar icon set in
     * loadToolbarDrawables and decides whether the join icon in the more button may show.
     */
    private boolean scrolledPastHeader;
    private View insetsView;
    private View toolbarBar;
    /**
     * One half of the rule in shouldHideSubscribeBtn; the channel's own flag is the other half.
     */
    private boolean subscribeBtnVisible = true;
    /**
     * When true, updateInsetsHeight collapses the status bar spacer to height 0 and GONE.
     */
    private boolean insetsHidden;
    private View headerMaskView;
    private ImageView headerBgView;
    private FlockHeaderCustomInfoView customInfoView;
    private ImageView subscribeBtn;
    private View messageArea;
    private RoundedImageView headerIconView;
    private TextView authorNameView;
    private View headerDivider;
    private TextView authorMessageView;
    private TextView joinBtn;
    private View joinBtnIcon;
    private View joinBtnArea;
    /**
     * Rebuilt from block info on each bind that carries block info; otherwise the previous channel
     * is kept. joinFlock and quit do nothing while it is null.
     */
    private ChannelModel channel;
    private BlockInfoModel blockInfo;
    private FlockIntroInfoModel introInfo;
    private TextView toolbarTitleView;
    private RoundedImageView toolbarIconView;
    private View toolbarTitleArea;
    private ImageView backButton;
    private Drawable settingDrawable;
    private Drawable backDrawable;
    private Drawable joinDrawable;
    private View toolbarDivider;
    private ImageView moreButton;
    private ImageView shareButton;
    private View shareRedDot;
    /**
     * Server-provided label for the join button; refreshJoinBtn replaces an empty value with the
     * flock_join_text string.
     */
    private String joinBtnText;
    private Drawable shareDrawable;
    /**
     * Poster (custom) header mode. It drives transparency of the toolbar, the white icon set,
     * header colours and which alpha formula calcScrollAlpha uses.
     */
    private boolean isCustomStyle;
    private RecyclerView contentRecyclerView;
    private boolean isMedia;
    private boolean isOffline;
    private FlockStatTracker trackHelper;
    private Animation animIn, animOut;
    private TextView mediaNameView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Reused by calcScrollAlpha for getGlobalVisibleRect so that no Rect is allocated on each
     * scroll event.
     */
    private Rect tempRect;
    private boolean isBrandStyle;
    private CommonShadowLayout shadowLayout;
    private FlockCustomStyleModel customStyleModel;
    private View toolbarBgView;
    private ChannelUrlModel channelUrlModel;
    private FlockPosterModel posterModel;
    /**
     * Copied from the poster model on bind; together with the stored preference it decides whether
     * the share red dot is hidden.
     */
    private boolean isPosterShow = false;
    /**
     * Block key used for every subscription check through FlockUtils.isBlockSubscribed, and as
     * topic and channel key when sharing; empty until the first bind.
     */
    private String pk;
    private LoadingDialog loadingDialog;
    private ShareCardSharer shareCardHelper;
    private String logoUrl;
    /**
     * Set only when contributionView exists; otherwise it keeps its last value, which
     * setHeaderDividerVisible still reads.
     */
    private boolean hasAwardList;
    private FlockContributionView contributionView;
    private boolean isEventStyle;

    /**
     * Runs initViews at once, so the layouts must already contain the looked-up ids: several
     * views, such as the shadow layout and the toolbar buttons, are used without null checks.
     * initInsetsView also casts root to ImmersiveConstraintLayout.
     */
    FlockHeaderController(@NonNull Activity activity, @NonNull View root, @NonNull View header) {
        this.activity = activity;
        this.rootView = root;
        this.headerView = header;
        initViews();
    }

    /**
     * Only stores the flag; views change on the next call that goes through setMoreVisibility,
     * setSubscribeVisibility or setJoinAreaVisibility.
     */
    void setSubscribeBtnVisible(boolean visible) {
        subscribeBtnVisible = visible;
    }

    /**
     * Read only by updateInsetsHeight, so it applies on the next insets callback or on a bind
     * without intro info.
     */
    void setInsetsHidden(boolean hidden) {
        insetsHidden = hidden;
    }

    /**
     * onScrollChanged overwrites this value on each call, so it lasts only until the next scroll
     * update.
     */
    void setScrolledPastHeader(boolean scrolledPastHeader) {
        this.scrolledPastHeader = scrolledPastHeader;
    }

    /**
     * Offline mode shows just back and, when subscribed, a settings icon. loadToolbarDrawables
     * runs first to build the drawables; its own choice for the more button is then replaced here.
     * The early return covers a missing view or drawables that were never built because a toolbar
     * button was missing.
     */
    private void bindOfflineToolbar() {
        loadToolbarDrawables();
        if (toolbarBar == null
                || moreButton == null
                || backButton == null
                || settingDrawable == null
                || backDrawable == null) {
            return;
        }

        toolbarBar.setVisibility(View.VISIBLE);
        backButton.setImageDrawable(backDrawable);
        if (FlockUtils.isBlockSubscribed(pk)) {
            setMoreVisibility(View.VISIBLE);
            moreButton.setImageDrawable(settingDrawable);
        } else {
            setMoreVisibility(View.GONE);
        }
    }

    /**
     * Can run again with a new result. Fields whose source is null in the new result keep their
     * old values: channel is kept without block info, and customStyleModel is kept without intro
     * info. Offline results return early, before the header text, theme, scroll state and titles
     * are touched.
     */
    void bindHeader(@NonNull AppFlockResult result) {
        channelUrlModel = result.getInfo();
        blockInfo = result.getBlockInfo();
        if (blockInfo != null) {
            // Logs the outgoing channel's subscribe-button flag, or "channelNull" on the first
            // bind, before the channel is replaced.
            Object before = channel == null ? "channelNull" : (Object) channel.isSubscribeBtnVisible();
            CarTabThemeHelper.log("flock bindHeader before flag: " + before );
            channel = AdLinkRouter.toChannelModel(blockInfo);
        }
        introInfo = result.getIntroInfo();
        posterModel = result.getFlockPosterModel();
        // The poster model is filled with title, logo, introduction and media name only when both
        // block info and intro info are present, so the share sheet's poster has its labels.
        if (posterModel != null){
            isPosterShow = posterModel.isPosterShow();
            if (blockInfo != null && introInfo != null){
                posterModel.setFlockTitle(blockInfo.getTitle());
                posterModel.setFlockLogo(blockInfo.getPic());
                posterModel.setFlockIntroduction(introInfo.getIntroduction());
                posterModel.setFlockMediaName(introInfo.getFlockMediaName());
            }
        }

        if (introInfo != null) {
            customStyleModel = introInfo.getCustomStyleModel();
        }

        // Award text colour for the contribution list, white when no style model is known.
        int awardTextColor = customStyleModel != null ? customStyleModel.getAwardTextColorInt() : Color.WHITE;

        isEventStyle = customStyleModel != null && customStyleModel.isEventStyle();
        isBrandStyle = customStyleModel != null && customStyleModel.isBrandStyle();
        isCustomStyle = introInfo != null && introInfo.isCustomStyle();
        // bgColor falls back to white when custom style is off or has no model; for example,
        // custom style without a style model still gives white.
        bgColor = (isCustomStyle && customStyleModel != null)
                ? customStyleModel.getBgColorInt()
                : Color.WHITE;
        isMedia = introInfo != null && introInfo.isMedia();
        isOffline = introInfo != null && introInfo.isOffline();

        // This must run after isOffline and isPosterShow are updated above. The red dot is only
        // ever hidden in this class, so otherwise it keeps its layout visibility.
        if (shouldHideShareRedDot()) {
            shareRedDot.setVisibility(View.GONE);
        }

        // pk is recomputed after blockInfo and channel, before any subscription check below,
        // including the offline toolbar and refreshJoinBtn.
        pk = getPk();
        if (isOffline) {
            bindOfflineToolbar();
            return;
        }

        // Clears the header texts first, so a rebind whose data lacks a name, intro or media name
        // shows no leftover text from the previous result.
        clearHeaderTexts();

        if (introInfo != null) {
            if (shareButton != null) {
                shareButton.setVisibility(introInfo.isShowShareBtn() ? View.VISIBLE : View.GONE);
            }
            if (shadowLayout != null) {
                shadowLayout.setVisibility(isCustomStyle ? View.INVISIBLE : View.VISIBLE);
            }
            // The toolbar logo uses the toolbar logo height and radius; bindHeaderIcon loads the
            // larger header logo with its own dimens.
            int logoHeight = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_tool_bar_logo_height);
            loadLogo(toolbarIconView, R.dimen.flock_header_tool_bar_logo_radius, logoHeight);
            headerView.setVisibility(View.VISIBLE);
            bindHeaderIcon();
            // Stored before refreshJoinBtn, which reads it and replaces an empty value with the
            // default string.
            joinBtnText = introInfo.getJoinBtnText();
            refreshJoinBtn();
            logoUrl = introInfo.getLogo();

            bindHeaderPoster();
        } else {
            // Without intro info the header is dropped, and the list is padded down by toolbar
            // plus insets height. Measured heights are 0 before the first layout. For example, a
            // 144 px toolbar and a 72 px insets view give a top padding of 216.
            if (insetsView != null) {
                int height = toolbarBar.getMeasuredHeight() + insetsView.getMeasuredHeight();
                swipeRefreshLayout.setPadding(0, height, 0, 0);
                updateInsetsHeight(0);
            }
            headerView.setVisibility(View.GONE);
        }
        // Evaluated with the hasAwardList value from the previous bind. When an award list is
        // present, the divider is hidden again just below; otherwise it is evaluated again.
        setHeaderDividerVisible(!isCustomStyle);

        //显示活动的参与排名
        FlockContributionModel contributionModel = result.getContributionModel();
        // Shows the contribution (award) list when present, moves the divider out of the way, and
        // anchors the list to the poster in custom style or to the divider otherwise.
        if (contributionView != null) {
            hasAwardList = contributionModel != null && contributionModel.hasAwardList();
            if (hasAwardList) {
                contributionView.bind(contributionModel, pk, isCustomStyle, bgColor, awardTextColor);
                setHeaderDividerVisible(false);
            } else {
                contributionView.setVisibility(View.GONE);
                setHeaderDividerVisible(!isCustomStyle);
            }
            // Only the constraint anchor is changed here; the list is attached below the poster
            // image in custom style and below the divider otherwise.
            if (hasAwardList && contributionView.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ((ConstraintLayout.LayoutParams) contributionView.getLayoutParams())
                        .topToBottom = isCustomStyle ? R.id.flock_header_bg : R.id.flock_header_divider;
            }
            setHeaderDividerMargin(hasAwardList);
        }
        // Theme colours depend on the style flags set above. onScrollChanged(0) then sets the
        // toolbar alpha, status bar colour and title state for the current header position.
        applyTheme();
        onScrollChanged(0);

        // Local variable that shadows the field with the same block info read at the top of this
        // method.
        BlockInfoModel blockInfo = result.getBlockInfo();
        if (blockInfo == null) {
            return;
        }
        if (authorNameView != null && !TextUtils.isEmpty(blockInfo.getBlock_title())) {
            // In custom style the header name line is blanked, while the toolbar title below still
            // receives the block title.
            String title = isCustomStyle ? "" : blockInfo.getBlock_title();
            authorNameView.setText(title);  //头图
        }

        if (toolbarTitleView != null && !TextUtils.isEmpty(blockInfo.getBlock_title())) {
            toolbarTitleView.setText(blockInfo.getBlock_title());  //吸顶
        }
        toolbarBar.setVisibility(View.VISIBLE);
    }

    /**
     * Blanks the header name, media name and introduction, skipping any view missing from the
     * layout.
     */
    private void clearHeaderTexts() {
        if (authorNameView != null) {
            authorNameView.setText("");
        }

        if (mediaNameView != null) {
            mediaNameView.setText("");
        }

        if (authorMessageView != null) {
            authorMessageView.setText("");
        }
    }

    /**
     * The award list in plain style uses the larger media top margin above the divider; every
     * other case uses the default divider margin.
     */
    private void setHeaderDividerMargin(boolean hasAwardList) {
        if (headerDivider == null) {
            return;
        }

        ((ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams()).topMargin = (hasAwardList && !isCustomStyle) ?
                activity.getResources().getDimensionPixelOffset(R.dimen.flock_content_area_media_top_margin)
                : activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_default_bg_divider_top_margin);
    }

    /**
     * Plain style only: shows the message area and logo, and shows the introduction and media name
     * lines only when their text is non-empty, GONE otherwise.
     */
    private void bindHeaderIcon() {
        if (introInfo == null || isCustomStyle || headerIconView == null) {
            return;
        }
        if (messageArea != null) {
            messageArea.setVisibility(View.VISIBLE);
        }
        headerIconView.setVisibility(View.VISIBLE);
        int logoHeight = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_logo_height);
        loadLogo(headerIconView, R.dimen.flock_header_logo_radius, logoHeight);
        if (authorMessageView != null) {
            if (isCustomStyle || TextUtils.isEmpty(introInfo.getIntroduction())) {
                authorMessageView.setVisibility(View.GONE);
            } else {
                authorMessageView.setVisibility(View.VISIBLE);
                authorMessageView.setText(introInfo.getIntroduction());
            }
        }
        if (mediaNameView != null) {
            if (isCustomStyle || TextUtils.isEmpty(introInfo.getFlockMediaName())) {
                mediaNameView.setVisibility(View.GONE);
            } else {
                mediaNameView.setVisibility(View.VISIBLE);
                mediaNameView.setText(introInfo.getFlockMediaName());
            }
        }
    }

    /**
     * 头图模式
     */
    private void bindHeaderPoster() {
        // Needs all five header views plus intro info; if any is missing, the header keeps what
        // bindHeaderIcon set.
        if (headerBgView == null
                || introInfo == null
                || subscribeBtn == null
                || messageArea == null
                || headerDivider == null
                || headerMaskView == null) {
            return;
        }

        // Plain mode removes the poster and mask, paints the header white, hides the image
        // subscribe button and resets padding and divider margin.
        if (customStyleModel == null || !isCustomStyle) {
            headerBgView.setVisibility(View.GONE);
            headerMaskView.setVisibility(View.GONE);
            headerView.setBackgroundColor(Color.WHITE);
            setSubscribeVisibility(View.GONE);
            messageArea.setPadding(0, 0, 0, 0);
            ViewGroup.MarginLayoutParams dividerLP = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
            if (dividerLP != null) {
                dividerLP.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_default_bg_divider_top_margin);
            }
            return;
        }

        // From here on the header is in custom (poster) mode.
        ViewGroup.MarginLayoutParams dividerLP = (ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams();
        if (dividerLP != null) {
            dividerLP.topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_divider_top_margin);
        }
        // The poster is screen-wide at a 3:2 ratio, for example 1080 px wide gives 720 px high.
        // Without a BaseActivity, width stays 0 and the image is sized 0 by 0.
        int width = 0;
        float ratio = 2 / 3f;
        if (activity instanceof BaseActivity) {
            // Bottom padding of one status bar height on the message area.
            messageArea.setPadding(0, 0, 0, ((BaseActivity) activity).getStatusBarHeight());
            width = ((BaseActivity) activity).getScreenWidth();
        }
        ViewGroup.LayoutParams lp = headerBgView.getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = (int) (width * ratio);
        }
        headerBgView.setVisibility(View.VISIBLE);
        // The mask is only made visible, and only for event style; this method does not hide it
        // again for other custom styles.
        if (isEventStyle) {
            headerMaskView.setVisibility(View.VISIBLE);
        }
        headerView.setBackgroundColor(bgColor);
        loadPosterBg(customStyleModel.getBgUrl());
        bindCustomHeaderInfo();
    }

    /**
     * Loads the poster URL with the memory cache skipped and the transformed resource cached on
     * disk. Nothing is loaded for an empty URL.
     */
    private void loadPosterBg(String bgUrl) {
        if (headerBgView == null || TextUtils.isEmpty(bgUrl)) {
            return;
        }
        GlideProvider.with(activity).load(bgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(new ImageViewTarget<Drawable>(headerBgView) {
                    @Override
                    protected void setResource(@Nullable Drawable resource) {
                        // Glide calls setResource with the loaded drawable and with null when the
                        // request is cleared.
                        showDrawable(resource);
                    }

                    protected void showDrawable(@Nullable Drawable bg) {
                        if (headerBgView == null) {
                            return;
                        }

                        headerBgView.setImageDrawable(bg);
                        // The header image view is handed to the custom info view after each
                        // drawable is set, so that call sees the current poster.
                        if (customInfoView != null){
                            customInfoView.setSubscribeBtnBlur(headerBgView);
                        }
                    }
                });
    }

    /**
     * Brand style takes precedence when both style flags are set; a custom style that is neither
     * adds no overlay. Also called from refreshJoinBtn after join state changes.
     */
    private void bindCustomHeaderInfo() {
        if (isBrandStyle) {
            bindSubscribeBtn();
        } else if (isEventStyle) {
            bindEventInfoView();
        }
    }

    /**
     * Event style shows the custom info view with block and intro data. The hide rule is passed in
     * before bind, and the separate image subscribe button is hidden.
     */
    private void bindEventInfoView() {
        if (customInfoView == null || introInfo == null || blockInfo == null) {
            return;
        }
        customInfoView.setVisibility(View.VISIBLE);
        customInfoView.setForceHideSubscribeBtn(shouldHideSubscribeBtn("EventInfoView"));
        customInfoView.bind(introInfo, blockInfo);
        if (subscribeBtn != null){
            setSubscribeVisibility(View.GONE);
        }
    }

    /**
     * Brand style: the event info view is hidden and the image subscribe button is shown only for
     * an unsubscribed block with a button model. When subscribed it turns INVISIBLE, so it keeps
     * its space.
     */
    private void bindSubscribeBtn() {
        if (customInfoView != null ) {
            customInfoView.setVisibility(View.GONE);
        }
        if (customStyleModel == null || subscribeBtn == null) {
            return;
        }
        boolean subscribed = FlockUtils.isBlockSubscribed(pk);
        if (subscribed) {
            setSubscribeVisibility(View.INVISIBLE);
            return;
        }
        FlockSubscribeBtnInfoModel model = customStyleModel.getSubscribeBtnInfoModel();
        if (model == null) {
            return;
        }
        setSubscribeVisibility(View.VISIBLE);
        FlockUtils.loadImage(activity, subscribeBtn, model.getUrl());
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) subscribeBtn.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Anchors the button to the right or left edge of the poster, and unsets the opposite
        // constraint so the two do not pull against each other.
        if (model.isRightPosition()) {
            lp.startToStart = ConstraintLayout.LayoutParams.UNSET;
            lp.endToEnd = R.id.flock_header_bg;
        } else {
            lp.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            lp.startToStart = R.id.flock_header_bg;
        }
        subscribeBtn.setLayoutParams(lp);
    }

    /**
     * A template model, when present, is drawn through loadMediaImage with the given height and
     * the radius resolved from the dimen id; otherwise the plain logo URL is loaded with the media
     * flag.
     */
    private void loadLogo(RoundedImageView imageView, int radiusId, int logoHeight) {
        if (introInfo == null || imageView == null) {
            return;
        }
        if (!introInfo.hasTemplate() || introInfo.getTemplateModel() == null) {
            FlockUtils.loadImageWithTransform(activity, imageView, introInfo.getLogo(), false, isMedia);
        } else {
            ArticleMediaModel template = introInfo.getTemplateModel();
            float radius = activity.getResources().getDimension(radiusId);
            FlockUtils.loadMediaImage(imageView, activity, template, logoHeight, radius, false);
        }
    }

    /**
     * Insets are set up first, and the toolbar starts GONE until a bind shows it. The icon card's
     * top margin clears status bar, toolbar and 7 dp: for example 72 + 144 + 21 px at density 3
     * gives 237 px.
     */
    private void initViews() {
        initInsetsView(rootView);

        toolbarBar = rootView.findViewById(R.id.flock_header_bar);

        int toolbarHeight = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_toolbar_height);
        shadowLayout = (CommonShadowLayout) headerView.findViewById(R.id.flock_header_icon_area);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams();
        lp.topMargin = WindowLayoutUtils.getStatusBarHeight(activity) + toolbarHeight + DensityUtils.dp2px(activity, 7);
        toolbarBar.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.flock_swipeRefreshLayout);
        contentRecyclerView = (RecyclerView) rootView.findViewById(R.id.flock_content_rv);

        // header area
        headerView.setVisibility(View.INVISIBLE);
        messageArea = headerView.findViewById(R.id.flock_header_message_area);
        headerIconView = (RoundedImageView) headerView.findViewById(R.id.flock_header_icon);
        authorNameView = (TextView) headerView.findViewById(R.id.flock_header_author_name);
        headerDivider = headerView.findViewById(R.id.flock_header_divider);
        authorMessageView = (TextView) headerView.findViewById(R.id.flock_header_author_message);
        mediaNameView = (TextView) headerView.findViewById(R.id.flock_header_media_name);
        joinBtn = (TextView) headerView.findViewById(R.id.flock_header_join_btn);
        joinBtnIcon = headerView.findViewById(R.id.flock_join_btn_icon);
        joinBtnArea = headerView.findViewById(R.id.flock_header_join_btn_area);

        // toolbar
        toolbarTitleView = (TextView) rootView.findViewById(R.id.flock_toolbar_title);
        toolbarIconView = (RoundedImageView) rootView.findViewById(R.id.flock_header_toolbar_icon);
        toolbarTitleArea = rootView.findViewById(R.id.flock_toolbar_title_area);

        loadToolbarDrawables();

        // A double tap on the toolbar or on the status bar spacer jumps the list to the top.
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                scrollToTop();
                return true;
            }
        });
        // Clickable so the toolbar receives the full touch stream; the detector's result decides
        // whether the event counts as handled.
        toolbarBar.setClickable(true);
        toolbarBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector == null) {
                    return false;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });

        tempRect = new Rect();

        // 俱乐部header布局中加入群按钮
        joinBtnArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJoinClick();
                trackClick("ZhaduiAddClick", "Background");
            }
        });

        // A tap on the introduction opens the remind dialog only for non-media blocks whose
        // subscribe controls are allowed, and is tracked in every case.
        authorMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMedia && !shouldHideSubscribeBtn("6")) {
                    showRemindDialog();
                }
                trackClick("ZhaduiAbstractClick", "");
            }
        });

        toolbarBgView = rootView.findViewById(R.id.flock_tool_bar_bg_view);

        backButton = (ImageView) rootView.findViewById(R.id.flock_tool_bar_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackClick("ZhaduiBackClick", "");
                goBack();
            }
        });

        toolbarDivider = rootView.findViewById(R.id.flock_header_toolbar_divider);
        shareButton = (ImageView) rootView.findViewById(R.id.flock_tool_bar_share_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
                markSharePosterRedDotShown();
            }
        });
        shareRedDot = rootView.findViewById(R.id.flock_tool_bar_share_red);
        moreButton = (ImageView) rootView.findViewById(R.id.flock_tool_bar_more_btn);
        // Subscribed: opens the settings popup. Not subscribed and online: joins from the
        // top-right corner. Offline and unsubscribed: the tap does nothing.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FlockUtils.isBlockSubscribed(pk)) {
                    showSettingsBubble();
                    trackClick("ZhaduiMoreClick", "");
                } else if (!isOffline) {
                    joinFlock();
                    trackClick("ZhaduiAddClick", "Toprightcorner");
                }
            }
        });

        // Both animations are loaded from the toolbar background's context, so that view must
        // exist in the root layout.
        animIn = AnimationUtils.loadAnimation(toolbarBgView.getContext(), R.anim.flock_header_anim_bottom_in);
        animOut = AnimationUtils.loadAnimation(toolbarBgView.getContext(), R.anim.flock_header_anim_bottom_out);

        headerMaskView = headerView.findViewById(R.id.flock_header_mask);
        headerBgView = (ImageView) headerView.findViewById(R.id.flock_header_bg);
        // Poster taps are ignored for media blocks and when subscribe controls are hidden.
        headerBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMedia || shouldHideSubscribeBtn("7")) {
                    return;
                }
                onHeaderBgClick();
            }
        });
        customInfoView = (FlockHeaderCustomInfoView) headerView.findViewById(R.id.flock_header_custom_info_v);
        subscribeBtn = (ImageView) headerView.findViewById(R.id.flock_header_subscribe_btn);
        // The button hides itself right after the join attempt, whatever its outcome;
        // refreshJoinBtn may set it again through bindCustomHeaderInfo.
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinClick();
                v.setVisibility(View.INVISIBLE);
            }
        });

        contributionView = (FlockContributionView) headerView.findViewById(R.id.contribution_header);
    }

    /**
     * With an open-info item, the click URL is reported before routing under the flock list key.
     * Without a style model or item, the remind dialog opens instead.
     */
    private void onHeaderBgClick() {
        if (customStyleModel == null) {
            showRemindDialog();
        } else {
            RecommendItemModel itemModel = customStyleModel.getOpenInfoModel();
            if (itemModel != null) {
                reportCustomStyleClick();
                RecommendItemRouter.dispatchItemWithStats(itemModel, activity, null, OpenBlockType.OpenDefault,
                FlockFragment.flockListKey, "");
            } else {
                showRemindDialog();
            }
        }
    }

    /**
     * Sends the configured custom-style click URL through EventStatManager; there is no request
     * when the URL model or the URL is missing.
     */
    private void reportCustomStyleClick() {
        if (channelUrlModel == null) {
            return;
        }
        String url = channelUrlModel.getCustomStyleClickUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EventStatManager.getInstance(activity).send(url);
    }

    /**
     * 保存分享海报红点显示状态，防止多次显示
     */
    private void markSharePosterRedDotShown() {
        if (isOffline)  return;
        if (!isPosterShow) return;
        // Persists the flag that shouldHideShareRedDot reads on later binds, so the dot is shown
        // until the first share tap made while the poster is enabled.
        PreferencesCache.getPreferences(activity, "article_poster_share_show").edit().putBoolean("KEY_FLOCK_POSTER_SHARE_MENU_RED_POINT_SHOW", true).apply();
        if (shareRedDot != null){
            shareRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden when offline, when the stored flag is set, or when no poster is offered. For example,
     * online with the poster on and the flag unset, the dot stays as laid out.
     */
    private boolean shouldHideShareRedDot() {
       boolean shown = PreferencesCache.getPreferences(activity, "article_poster_share_show").getBoolean("KEY_FLOCK_POSTER_SHARE_MENU_RED_POINT_SHOW", false);
       return isOffline || shown || !isPosterShow;
    }

    /**
     * Builds share parameters with pk as both topic and channel key, and adds poster extras when a
     * poster model exists. Picking the poster loads its bitmap behind a loading dialog, then hands
     * it to ShareCardSharer. The fragment is shown through a BaseActivity cast.
     */
    private void share() {
        if (introInfo == null) {
            return;
        }

        ShareParams shareParams = new ShareParams()
                .setTopicPk(pk)
                .setTitle(introInfo.getShareTitle())
                .setTimeline(introInfo.getShareTimelineTitle())
                .setContent(introInfo.getShareIntro())
                .setIconUrl(introInfo.getShareIcon())
                .setShareUrl(introInfo.getShareUrl())
                .setShareWap(introInfo.isShareWeChatForWap())
                .setChannelPk(pk);

        if (posterModel != null){
            shareParams.setWechatAppId(posterModel.getAppId())
                    .setWechatAppPath(posterModel.getAppPath())
                    .setWechatAppThumb(posterModel.getThumbUlr())
                    .setShowPoster(posterModel.isPosterShow());
        }
        Bundle bundle = shareParams.toBundle();
        // The poster model is also put into the bundle directly; it is null when the result had
        // none.
        bundle.putParcelable("KEY_SHARE_POSTER_MODEL", posterModel);
        FlockShareFragment fragment = FlockShareFragment.newInstance(bundle);
        fragment.setPosterSelectListener(new FlockShareFragment.PosterSelectListener() {
            @Override
            public void onPosterSelected(@NonNull FlockPosterModel posterModel) {
                // The loading dialog is created once and reused; release dismisses it if it is
                // still showing.
                if (loadingDialog == null){
                    loadingDialog = new LoadingDialog(activity);
                }
                loadingDialog.show();

                FlockPosterLoader.loadPoster(activity, posterModel, new NoOpTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if(resource != null){
                            FlockStatTracker.trackEvent(activity, "ShareZhaduiToMoment", "");
                            // The loading dialog is dismissed by the share callback's onComplete,
                            // not here.
                            shareCardHelper = ShareCardSharer.create(activity, ShareItem.isWeChatFriends, resource);
                            if (shareCardHelper != null) {
                                shareCardHelper.setCallback(new ShareCardSharer.ShareCallback() {
                                    @Override
                                    public void onComplete() {
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }else {
                            // A null bitmap takes the failure path, so the dialog is dismissed and
                            // the failure toast appears.
                            onLoadFailed(null);
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        DialogUtils.showToastResId(R.string.flock_poster_fail, Gravity.BOTTOM, activity);
                    }
                });
            }
        });
        fragment.show(((BaseActivity) activity).getSupportFragmentManager(), "FeatureShareFragment");
    }

    private void goBack() {
        activity.onBackPressed();
    }

    /**
     * The popup is placed at the top-end corner, offset down by the insets height. For example, a
     * 30 px offset plus a 72 px insets view gives y = 102.
     */
    private void showSettingsBubble() {
        if (insetsView == null) {
            return;
        }
        int marginTopFromInsetsBottom = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_bubble_y_offset);
        int y = marginTopFromInsetsBottom + insetsView.getMeasuredHeight();
        FlockQuitPopup popup = new FlockQuitPopup(activity, introInfo);
        popup.showAtLocation(rootView, Gravity.END | Gravity.TOP, 0, y);
    }

    private void scrollToTop() {
        if (contentRecyclerView != null) {
            contentRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Both inset callbacks, the older fitSystemWindows one and the API 20+ one, feed the top inset
     * to updateInsetsHeight. The root must be an ImmersiveConstraintLayout for the cast.
     */
    private void initInsetsView(@NonNull View root) {
        insetsView = root.findViewById(R.id.flock_insets_view);
        insetsView.setClickable(true);
        insetsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (gestureDetector == null) {
                    return false;
                }
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        ImmersivePresent immersivePresent = new ImmersivePresentImpl();
        ImmersiveConstraintLayout cl = (ImmersiveConstraintLayout) root;
        cl.setSwipeBackPresent(immersivePresent);
        immersivePresent.addInsetsListener(new ImmersivePresent.InsetsListener() {
            @Override
            public void onFitSystemWindows(View view, @NonNull Rect insets) {
                int topHeight = insets.top;
                updateInsetsHeight(topHeight);
            }

            @Override
            @RequiresApi(20)
            public void onApplyInsets(View view, WindowInsetsCompat insets)
            {
                int topHeight = insets.getSystemWindowInsetTop();
                updateInsetsHeight(topHeight);
            }
        });
    }

    /**
     * A zero inset falls back to the status bar height from BaseActivity. insetsHidden then forces
     * height 0 and GONE. The colour is the night background in night mode and bgColor otherwise.
     */
    private void updateInsetsHeight(int topHeight) {
        if(insetsView == null) return;
        if(topHeight == 0 && activity instanceof BaseActivity){
            topHeight = ((BaseActivity)activity).getStatusBarHeight();
        }
        insetsView.getLayoutParams().height = insetsHidden ? 0 : topHeight;
        insetsView.setVisibility(insetsHidden ? View.GONE : View.VISIBLE);
        int nightColor = ContextCompat.getColor(activity, R.color.flock_night_default_bg_color);
        ImmersiveHelper.setStatusBarViewColor(activity, insetsView, PersonalizeSettings.isNightMode(activity) ? nightColor : bgColor);
    }

    /**
     * Needs block info. The dialog's join listener runs share, not join, and the dialog opens only
     * from a BaseActivity.
     */
    private void showRemindDialog() {
        if (blockInfo == null) {
            return;
        }
        String intro = introInfo != null ? introInfo.getIntroduction() : "";
        FlockRemindDialogFragment dialog = FlockRemindDialogFragment.newInstance(blockInfo.getBlock_title(), intro,
                logoUrl, channel, FlockUtils.isBlockSubscribed(pk), introInfo);
        dialog.setOnJoinClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
        if (activity instanceof BaseActivity) {
            dialog.show(((BaseActivity) activity).getSupportFragmentManager(), "flock");
        }
    }

    /**
     * An already subscribed block only refreshes the join UI; otherwise it joins.
     */
    private void onJoinClick() {
        boolean isSubscribed = FlockUtils.isBlockSubscribed(pk);
        if (!isSubscribed) {
            joinFlock();
        } else {
            refreshJoinBtn();
        }
    }

    /**
     * Joins through FlockUtils with the server's toast text, or an empty string without intro
     * info, then refreshes the join UI.
     */
    private void joinFlock() {
        if (channel == null) {
            return;
        }
        String toastContent = introInfo != null ? introInfo.getJoinToastTxt() : "";
        FlockUtils.joinFlock(activity, channel, toastContent);
        refreshJoinBtn();
    }

    /**
     * Counterpart of joinFlock: quits with the quit toast text and refreshes the join UI; it does
     * nothing without a channel.
     */
    void quit() {
        if (channel == null) {
            return;
        }
        String toastContent = introInfo != null ? introInfo.getQuitToastTxt() : "";
        FlockUtils.quitFlock(activity, channel, toastContent);
        refreshJoinBtn();
    }

    /**
     * Media blocks hide both the join area and the more button. Otherwise the toolbar drawables
     * are rebuilt first, so the more icon matches the subscription, and then the style decides:
     * custom rebinds the overlay, subscribed hides the area, unsubscribed shows the join text.
     */
    void refreshJoinBtn() {
        if (joinBtn == null || channel == null || joinBtnArea == null) {
            return;
        }
        if (isMedia) {
            setJoinAreaVisibility(View.GONE);
            setMoreVisibility(View.GONE);
            return;
        }

        boolean isSubscribed = FlockUtils.isBlockSubscribed(pk);

        loadToolbarDrawables();

        if (TextUtils.isEmpty(joinBtnText)) {
            joinBtnText = activity.getResources().getString(R.string.flock_join_text);
        }
        String joinText = isSubscribed ? activity.getResources().getString(R.string.flock_joined_text) : joinBtnText;

        if (isCustomStyle) {
            bindCustomHeaderInfo();
            setJoinAreaVisibility(View.GONE);
        } else if (isSubscribed) {
            //已订阅
            setJoinAreaVisibility(View.GONE);
            // When subscribed and the introduction is GONE, the divider takes the tighter header
            // margin to close the gap left by the join area.
            if (headerDivider != null && authorMessageView != null && authorMessageView.getVisibility() == View.GONE) {
                ((ViewGroup.MarginLayoutParams) headerDivider.getLayoutParams()).topMargin = activity.getResources().getDimensionPixelOffset(R.dimen.flock_header_divider_top_margin);
            }
        } else {
            setJoinAreaVisibility(View.VISIBLE);
            joinBtn.setText(joinText);
        }
    }

    private boolean shouldHideSubscribeBtn(String logMsgFlag) {
        // Hides when either this controller's flag or the channel's flag is off. Without a channel
        // only this controller's flag applies; bindHeader assigns it only when block info is
        // present. logMsgFlag only goes into the log line.
        boolean flag = !(subscribeBtnVisible && (channel == null || channel.isSubscribeBtnVisible()));
        CarTabThemeHelper.log("FlockHeader in shouldHideSubscribeBtn : " + flag + " logMsgFlag: " + logMsgFlag);
        return flag;
    }

    /**
     * The hide rule wins over the requested visibility and forces GONE. setSubscribeVisibility and
     * setJoinAreaVisibility below follow the same pattern.
     */
    private void setMoreVisibility(int visibility) {
        if (shouldHideSubscribeBtn("HeaderMore")) {
            moreButton.setVisibility(View.GONE);
            return;
        }
        moreButton.setVisibility(visibility);
    }

    private void setSubscribeVisibility(int visibility) {
        if (shouldHideSubscribeBtn("HeaderSubscribeBtn")) {
            subscribeBtn.setVisibility(View.GONE);
        } else {
            subscribeBtn.setVisibility(visibility);
        }
    }

    private void setJoinAreaVisibility(int visibility) {
        if (shouldHideSubscribeBtn("JoinBtnArea")) {
            joinBtnArea.setVisibility(View.GONE);
        } else {
            joinBtnArea.setVisibility(visibility);
        }
    }

    /**
     * for night theme support, update background colors
     */
    public void refreshTheme() {
        // Only colours change; data, layout and scroll state are left as they are.
        applyTheme();
    }

    /**
     * Custom style keeps bgColor for the header and a transparent toolbar, while toolbarBgView
     * takes the day or night colour and its alpha comes from onScrollChanged. onScrollChanged may
     * repaint the insets colour after this.
     */
    private void applyTheme() {
        boolean nightMode = PersonalizeSettings.isNightMode(activity);
        int nightBgColor = ContextCompat.getColor(activity, R.color.flock_night_default_bg_color);
        int nightTextColor = ContextCompat.getColor(activity, R.color.flock_night_default_text_color);
        headerView.setBackgroundColor(isCustomStyle ? bgColor : nightMode ? nightBgColor : Color.WHITE);

        int strokeColor = nightMode ? R.color.image_outline_night_color : R.color.image_outline_color;
        if (toolbarIconView != null) {
            toolbarIconView.setBorderColor(ContextCompat.getColor(activity, strokeColor));
        }
        if (headerIconView != null) {
            int drawableId = nightMode ? R.drawable.flock_header_icon_night_bg_shape : R.drawable.flock_header_icon_bg_shape;
            headerIconView.setBackground(ContextCompat.getDrawable(activity, drawableId));
        }
        if (shadowLayout != null) {
            shadowLayout.setBgColor(nightMode ? nightBgColor : Color.WHITE);
            shadowLayout.refreshShadow();
        }
        if (toolbarBar != null) {
            toolbarBar.setBackgroundColor(isCustomStyle ? Color.TRANSPARENT : (nightMode ? nightBgColor : Color.WHITE));
        }
        if (toolbarBgView != null) {
            toolbarBgView.setBackgroundColor(nightMode ? nightBgColor : Color.WHITE);
        }
        if (toolbarDivider != null) {
            int nightDividerColor = ContextCompat.getColor(activity, R.color.flock_item_divider_night_color);
            int dividerColor = ContextCompat.getColor(activity, R.color.flock_item_divider_day_color);
            toolbarDivider.setBackgroundColor(nightMode ? nightDividerColor : dividerColor);
        }
        if (insetsView != null) {
            ImmersiveHelper.setStatusBarViewColor(activity, insetsView, isCustomStyle ? bgColor : nightMode ? nightBgColor : Color.WHITE);
        }
        if (headerDivider != null) {
            int nightDividerColor = ContextCompat.getColor(activity, R.color.flock_item_divider_night_color);
            int dividerColor = ContextCompat.getColor(activity, R.color.flock_item_divider_day_color);
            headerDivider.setBackgroundColor(nightMode ? nightDividerColor : dividerColor);
        }
        if (authorNameView != null) {
            authorNameView.setTextColor(nightMode ? nightTextColor : Color.BLACK);
        }
        if (authorMessageView != null) {
            authorMessageView.setTextColor(nightMode ? nightTextColor : ContextCompat.getColor(activity, R.color.flock_introduction_day_color));
        }
        if (joinBtn != null) {
            joinBtn.setTextColor(nightMode ? nightTextColor : Color.WHITE);
        }
        if (toolbarTitleView != null) {
            toolbarTitleView.setTextColor(nightMode ? nightTextColor : Color.BLACK);
        }
        if (mediaNameView != null) {
            int color = nightMode
                    ? ContextCompat.getColor(activity, R.color.flock_item_action_text_night_color)
                    : ContextCompat.getColor(activity, R.color.flock_media_name_day_color);
            mediaNameView.setTextColor(color);
        }
        if (joinBtnIcon != null){
            joinBtnIcon.setBackground(nightMode ? ContextCompat.getDrawable(activity, R.drawable.flock_join_btn_night_icon) : ContextCompat.getDrawable(activity, R.drawable.flock_join_btn_icon));
        }
        if (contributionView != null) {
            contributionView.applyDayNightMode();
        }
    }

    /**
     * 头图模式隐藏header_divider，包含参与排名列表时设为不可见，否则按visible显示
     */
    void setHeaderDividerVisible(boolean visible) {
        if (headerDivider == null) {
            return;
        }
        // Custom style forces GONE, and an award list forces INVISIBLE so the space stays; only
        // then does the argument choose VISIBLE or INVISIBLE.
        if (isCustomStyle) {
            headerDivider.setVisibility(View.GONE);
        } else {
            headerDivider.setVisibility(hasAwardList ? View.INVISIBLE :
                    visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * White icons while custom style shows the poster under the toolbar (not yet scrolled past),
     * and themed icons otherwise. For example, custom with scrolledPastHeader false gives
     * flock_header_back_white.
     */
    private void loadToolbarDrawables() {
        if (backButton == null
                || moreButton == null
                || shareButton == null) {
            return;
        }
        settingDrawable = (isCustomStyle && !scrolledPastHeader)
                ? activity.getResources().getDrawable(R.drawable.flock_header_setting_white)
                : activity.getResources().getDrawable(R.drawable.ic_toolbar_setting_white_theme);
        joinDrawable = (isCustomStyle && !scrolledPastHeader)
                ? activity.getResources().getDrawable(R.drawable.flock_header_join_white)
                : activity.getResources().getDrawable(R.drawable.flock_header_join);
        backDrawable = (isCustomStyle && !scrolledPastHeader)
                ? activity.getResources().getDrawable(R.drawable.flock_header_back_white)
                : activity.getResources().getDrawable(R.drawable.ic_toolbar_back_white_theme);
        shareDrawable = (isCustomStyle && !scrolledPastHeader)
                ? activity.getResources().getDrawable(R.drawable.flock_header_share_white)
                : activity.getResources().getDrawable(R.drawable.ic_toolbar_share_theme_white);

        shareButton.setImageDrawable(shareDrawable);

        boolean isSubscribed = FlockUtils.isBlockSubscribed(pk);
        // An offline, unsubscribed media block only hides the more button; back and more drawables
        // stay as they were.
        if (isOffline && !isSubscribed && isMedia) {
            setMoreVisibility(View.GONE);
            return;
        }
        
        setMoreVisibility(View.VISIBLE);
        backButton.setImageDrawable(backDrawable);
        // The more button shows settings when subscribed and join otherwise, and the join icon
        // stays hidden until the header has been scrolled past.
        Drawable drawable = isSubscribed ? settingDrawable : joinDrawable;
        moreButton.setImageDrawable(drawable);
        if (!scrolledPastHeader && !isSubscribed) {
            setMoreVisibility(View.GONE);
        }
        // In custom style the toolbar divider appears only after the header has scrolled away;
        // INVISIBLE keeps its space before that.
        if (isCustomStyle && toolbarDivider != null) {
            toolbarDivider.setVisibility(scrolledPastHeader ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Called with 0 from bindHeader and presumably on scroll. In custom style the toolbar
     * background and insets fade with the computed alpha; in plain style they stay opaque.
     */
    void onScrollChanged(int y) {
        if (toolbarDivider == null
                || toolbarTitleArea == null
                || toolbarBgView == null
                || shareButton == null
                || insetsView == null) {
            return;
        }
        float alpha = calcScrollAlpha(y);
        if (isCustomStyle) {
            toolbarBgView.setAlpha(alpha);
            insetsView.setAlpha(alpha);
        } else {
            toolbarBgView.setAlpha(1);
            insetsView.setAlpha(1);
        }
        if (insetsView != null) {
            int nightColor = ContextCompat.getColor(activity, R.color.flock_night_default_bg_color);
            // Above alpha 0.1 the status bar takes the day or night background; at or below it, it
            // takes bgColor so it blends with the poster.
            ImmersiveHelper.setStatusBarViewColor(activity, insetsView,
                    alpha > 0.1 ? PersonalizeSettings.isNightMode(activity) ? nightColor : Color.WHITE : bgColor);
        }
        // The title area's visibility records the last state, so the slide-in or slide-out runs
        // once per crossing, not on every scroll step. Unsubscribed non-media blocks also slide
        // the share button and toggle the join button.
        if (alpha >= 1.0) {
            scrolledPastHeader = true;
            if (View.GONE == toolbarTitleArea.getVisibility() && animIn != null) {
                toolbarTitleArea.startAnimation(animIn);
                toolbarDivider.setVisibility(View.VISIBLE);
                toolbarTitleArea.setVisibility(View.VISIBLE);
                if (!FlockUtils.isBlockSubscribed(pk) && !isMedia && !shouldHideSubscribeBtn("4")) {
                    animateShareButton(true);
                    setMoreVisibility(View.VISIBLE);
                    moreButton.startAnimation(animIn);
                }
            }
        } else {
            scrolledPastHeader = false;
            if (toolbarTitleArea.getVisibility() == View.VISIBLE && animOut != null) {
                toolbarTitleArea.startAnimation(animOut);
                toolbarDivider.setVisibility(View.GONE);
                toolbarTitleArea.setVisibility(View.GONE);
                if (!FlockUtils.isBlockSubscribed(pk) && !isMedia && !shouldHideSubscribeBtn("5")) {
                    animateShareButton(false);
                    setMoreVisibility(View.GONE);
                    moreButton.startAnimation(animOut);
                }
            }
        }

        if (toolbarBgView.getVisibility() != View.VISIBLE) {
            toolbarBgView.setVisibility(View.VISIBLE);
        }
        // Custom style rebuilds the icon set on each call, because scrolledPastHeader may have
        // just flipped.
        if (isCustomStyle) {
            loadToolbarDrawables();
        }
    }

    /**
     * Slides a visible share button in from +100 px or -100 px to its resting position over 120
     * ms.
     */
    private void animateShareButton(boolean visible) {
        if (shareButton == null || shareButton.getVisibility() != View.VISIBLE) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(shareButton, View.TRANSLATION_X, visible ? 100 : -100, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(120);
        animatorSet.play(animator);
        animatorSet.start();
    }

    private float calcScrollAlpha(int y) {
        // Positive y, or missing views, gives full opacity at once. Note that tempRect.bottom
        // divided by 2 or 3 is integer division before the float conversion.
        if (y > 0 || tempRect == null || headerIconView == null || toolbarBar == null) {
            return 1;
        }
        if (isCustomStyle) {
            if (headerBgView == null) {
                return 1;
            }
            // Custom: if the hidden part of the poster is under half its visible bottom, alpha is
            // 0. For example, a 720 px poster fully shown has offset 0 < 360, so alpha is 0. With
            // bottom 300, offset 420, max 100, distance 200, toolbar 150 and insets 70, x = 80 and
            // alpha = 1 - 0.4 = 0.6.
            headerBgView.getGlobalVisibleRect(tempRect);
            float max = (tempRect.bottom / 3);
            int offset = headerBgView.getMeasuredHeight() - tempRect.bottom;
            if (offset < (tempRect.bottom / 2)) {
                // 超过一半滚上去了
                return 0;
            }
            float x = tempRect.bottom - toolbarBar.getMeasuredHeight() - insetsView.getMeasuredHeight();
            float distance = tempRect.bottom - max;
            return Math.min(Math.abs(1.0f - (x / distance)), 1f);
        }
        // Plain style measures the header icon instead. For example, bottom 400 gives max 200 and
        // distance 200; with toolbar 150 and insets 70, x = 180 and alpha = 0.1. At bottom 220, x
        // = 0 and alpha = 1.
        headerIconView.getGlobalVisibleRect(tempRect);
        float max = (tempRect.bottom / 2);
        float distance = tempRect.bottom - max;
        float x = tempRect.bottom - toolbarBar.getMeasuredHeight() - insetsView.getMeasuredHeight();
        return Math.min(Math.abs(1.0f - (x / distance)), 1f);
    }

    /**
     * Prefers the block info key, falls back to the channel key, and returns an empty string when
     * neither is known.
     */
    private String getPk() {
        String pk = "";
        if (blockInfo != null) {
            pk = blockInfo.getPk();
        } else if (channel != null) {
            pk = channel.getPk();
        }
        return pk;
    }

    /**
     * The event name and label go through the static FlockStatTracker.trackEvent with this
     * activity.
     */
    private void trackClick(@NonNull String event, String lable) {
        if (trackHelper == null) {
            trackHelper = new FlockStatTracker(activity);
        }
        FlockStatTracker.trackEvent(activity, event, lable);
    }

    /**
     * After release, touch handlers find a null detector and pass events on, and onScrollChanged
     * skips its title animations because both animations are null. The pending share card is
     * cancelled, and the contribution and custom info views release their own resources.
     */
    public void release() {
        gestureDetector = null;
        settingDrawable = null;
        backDrawable = null;
        joinDrawable = null;
        shareDrawable = null;
        trackHelper = null;
        if (animOut != null) {
            animOut.cancel();
        }
        animOut = null;
        if (animIn != null) {
            animIn.cancel();
        }
        animIn = null;
        if (contributionView != null) {
            contributionView.release();
        }
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        if (shareCardHelper != null){
            shareCardHelper.cancel();
        }
        if (customInfoView != null){
            customInfoView.release();
        }
    }
}
