/*
 * Lays out and drives a full-screen vertical live-stream screen on top of the ExoPlayer
 * PlayerView: banners, host header, a scrolling comment list with an unread tip, a current-shop
 * card, a bottom action bar, an emoji area, a loading and error overlay, and a screen for rooms
 * not yet live with a subscribe button. The constructor looks up child views by id in the layout
 * the superclass inflates. Most clickable views are routed through bindClickDelegate and
 * dispatchClick to a single ItemClickCallback keyed by view id. The package-private methods are
 * called from outside to change state that this view keeps itself: the unread count, whether
 * comments can be sent, the subscribe state and its labels, and which overlays are shown.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.CustomizedLottieAnimationView;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveEmojiInfoModel;
import com.zalrito.SYLATO_Phone.view.components.globalloading.CycleLoadingView;
import com.zalrito.SYLATO_Phone.view.live.LiveEmojiContentView;
import com.zalrito.SYLATO_Phone.view.live.LiveHostHeadView;
import com.sylato.support.imerssive.ImmersiveHelper;

import java.util.ArrayList;

/**
 * Each child field is set once in the constructor and never reassigned, so the layout used by the
 * player must contain every id looked up there.
 */
public final class VerticalLivePlayerView extends PlayerView {
    private long lastTimestamp = 0;

    @NonNull
    final ImageView topBanner;

    @NonNull
    final ImageView bottomBanner;

    @NonNull
    final View backBtn;

    @NonNull
    final LiveHostHeadView hostHeader;

    @NonNull
    final TextView attendanceCount;

    final View infoArea;

    /**
     * Comment list, anchored to its bottom so the newest items stay in view; its unread tip is
     * toBottomContainer.
     */
    @NonNull
    final RecyclerView bulletContainer;
    @NonNull
    final LiveBulletScreenAdapter bulletAdapter;

    /**
     * Hidden until addUnreadCount brings the count above zero, and hidden again by resetUnreadTip.
     */
    @NonNull
    final View toBottomContainer;
    @NonNull
    final TextView toBottomTip;

    // 底部互动区
    @NonNull
    private final ViewGroup curShopContainer;
    // 是否可评论
    private boolean supportSendBullet = true;
    @NonNull
    final ImageView curShopIcon;
    @NonNull
    final TextView curShopDescribe;
    @NonNull
    final TextView curShopPrice;
    @NonNull
    final TextView sendEntrance;
    @NonNull
    private final View shopsEntrance;
    @NonNull
    final CustomizedLottieAnimationView shopsEntranceLottie;
    @NonNull
    final View shareBtn;
    @NonNull
    final View likeBtn;
    @NonNull
    final TextView likeNum;

    @NonNull
    final LiveEmojiContentView emojiArea;
    // 用于点击监听
    @Nullable
    private ItemClickCallback itemClickCallback = null;
    // 未读弹幕数量
    private int unreadCount = 0;
    // 未开播订阅状态
    private boolean nonLivingSubscribed = false;
    /**
     * Index 0 holds the label for the unsubscribed state and index 1 the label for the subscribed
     * state; both come from string resources and can be replaced through setSubscribeTexts.
     */
    @Size(2L)
    private String[] subscribeTexts = new String[2];

    // PlayerControllerView
    final ViewGroup controllerStrip;
    @NonNull
    final PlayerControlView controller;
    /**
     * Receives a copy of the last video frame from showShutterFrame.
     */
    final ImageView shutter;
    // 播放状态
    private final View loadingLayout;
    private final CycleLoadingView bufferingView;
    private final ImageView retryFlag;
    private final TextView errorMsg;
    // 顶部背景蒙层
    @NonNull
    final View topMask;

    // 未开播访问视图层
    final ViewGroup nonLivingContainer;
    final ImageView nonLivingBg;
    final TextView nonLivingOverText;
    final ImageView nonLivingIcon;
    final LiveHostHeadView nonLivingHostHead;
    final View nonLivingClockIcon;
    final TextView nonLivingDescribe;
    private final TextView nonLivingSubscribeText;
    private final ImageView nonLivingSubscribeFlag;
    private final View nonLivingSubscribeBtn;

    public VerticalLivePlayerView(Context context) {
        this(context, null);
    }

    public VerticalLivePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLivePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The super call must come first, because it inflates the layout that every findViewById
        // below searches.
        super(context, attrs, defStyleAttr);

        // 布局延伸到状态栏下方
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        topBanner = findViewById(R.id.v_live_top_banner);
        bottomBanner = findViewById(R.id.v_live_bottom_banner);

        backBtn = findViewById(R.id.v_live_back_btn);
        bindClickDelegate(backBtn);

        hostHeader = findViewById(R.id.v_live_host_header);
        attendanceCount = findViewById(R.id.v_live_attendance_count);

        infoArea = findViewById(R.id.v_live_info_area_anchor);
        infoArea.setOnClickListener(VerticalLivePlayerView::onInfoAreaClick);

        bulletContainer = findViewById(R.id.v_live_bullet_container);
        bulletAdapter = new LiveBulletScreenAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        bulletContainer.setLayoutManager(layoutManager);
        // Stacking from the end keeps a short list pinned to the bottom of the container, next to
        // the input bar, rather than the top.
        layoutManager.setStackFromEnd(true);
        layoutManager.setInitialPrefetchItemCount(4);
        layoutManager.setItemPrefetchEnabled(true);
        bulletContainer.setHasFixedSize(true);
        VLiveItemAnimator animator = new VLiveItemAnimator();
        // Change animations are off, so an item rebound with notifyItemChanged updates in place
        // without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        bulletContainer.setItemAnimator(animator);
        bulletContainer.setAdapter(bulletAdapter);

        toBottomContainer = findViewById(R.id.v_live_to_bottom_container);
        toBottomContainer.setVisibility(GONE);
        toBottomContainer.setOnClickListener(this::onToBottomClick);
        toBottomTip = findViewById(R.id.v_live_to_bottom_tip);

        curShopContainer = findViewById(R.id.v_live_cur_shop_container);
        curShopIcon = findViewById(R.id.v_live_cur_shop_icon);
        curShopDescribe = findViewById(R.id.v_live_cur_shop_describe);
        curShopPrice = findViewById(R.id.v_live_cur_shop_price);
        curShopContainer.setVisibility(GONE);
        bindClickDelegate(curShopContainer);

        sendEntrance = findViewById(R.id.v_live_send_entrance);
        bindClickDelegate(sendEntrance);

        shopsEntrance = findViewById(R.id.v_live_shops_entrance);
        bindClickDelegate(shopsEntrance);

        shopsEntranceLottie = findViewById(R.id.v_live_lottie_shops_entrance);

        shareBtn = findViewById(R.id.v_live_share_btn);
        bindClickDelegate(shareBtn);

        likeBtn = findViewById(R.id.v_like_btn);
        bindClickDelegate(likeBtn);

        likeNum = findViewById(R.id.v_like_num);
        likeNum.setVisibility(GONE);

        emojiArea = findViewById(R.id.v_live_emoji_area);
        // Waits for the first layout pass that gives the emoji area a non-zero size, then pins
        // that size once and removes itself. A pass with zero width or height returns while the
        // listener stays registered, so it runs again on the next pass.
        emojiArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int emojiAreaWidth = emojiArea.getWidth();
                int emojiAreaHeight = emojiArea.getHeight();
                if (emojiAreaWidth == 0 || emojiAreaHeight == 0) {
                    return;
                }
                emojiArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                VerticalLivePresenter.log("emojiAreaWidth: " + emojiAreaWidth + " emojiAreaHeight: " + emojiAreaHeight);
                emojiArea.setWidth(emojiAreaWidth);
                emojiArea.setHeight(emojiAreaHeight);
            }
        });

        controllerStrip = findViewById(R.id.v_live_controller_strip);
        controller = findViewById(R.id.exo_controller);
        View playBtn = controller.findViewById(R.id.exo_play);
        View pauseBtn = controller.findViewById(R.id.exo_pause);
        bindClickDelegate(playBtn);
        bindClickDelegate(pauseBtn);

        shutter = findViewById(R.id.exo_shutter);

        loadingLayout = findViewById(R.id.v_live_loading_state_layout);
        loadingLayout.setVisibility(GONE);
        bufferingView = findViewById(R.id.v_live_buffering);
        bufferingView.setCustomCycleLineResourceId(R.drawable.ic_loading_cycle_white_line);
        bufferingView.setCustomCycleBgResourceId(R.drawable.ic_loading_cycle_white_bg);
        retryFlag = findViewById(R.id.v_live_retry_flag);
        errorMsg = findViewById(R.id.v_live_error_msg);

        topMask = findViewById(R.id.v_live_top_mask);
        // The top mask receives the same visibility value as the playback controller, so it
        // appears and disappears along with it.
        setControllerVisibilityListener(topMask::setVisibility);

        subscribeTexts[0] = getResources().getString(R.string.v_live_subscribe_text);
        subscribeTexts[1] = getResources().getString(R.string.v_live_subscribed_text);

        nonLivingContainer = findViewById(R.id.v_live_non_living_container);
        nonLivingBg = findViewById(R.id.v_live_non_living_bg);
        nonLivingOverText = findViewById(R.id.non_living_over_txt);
        nonLivingIcon = findViewById(R.id.v_live_non_living_icon);
        nonLivingHostHead = findViewById(R.id.v_live_non_living_name);
        nonLivingClockIcon = findViewById(R.id.non_living_clock_icon);
        nonLivingDescribe = findViewById(R.id.non_living_describe_txt);
        nonLivingSubscribeText = findViewById(R.id.non_living_subscribe_txt);
        nonLivingSubscribeFlag = findViewById(R.id.non_living_subscribe_flag);
        nonLivingSubscribeBtn = findViewById(R.id.non_living_subscribe_btn);
        // A tap on the icon is replayed as a click on the host head view, so both share whatever
        // listener that view has.
        nonLivingIcon.setOnClickListener(this::onNonLivingHostClick);
        bindClickDelegate(nonLivingSubscribeBtn);

        setupWindowInsets();
    }

    private static void onInfoAreaClick(View view) {
    }

    /**
     * 可以回到最新bulletList的底部区域
     */
    private void onToBottomClick(View view) {
        // 滚动到最底
        if (bulletAdapter.getItemCount() > 0 && unreadCount > 0) {
            // Scrolls only when the list has items and there are unread ones; with 10 items it
            // jumps to index 9 and clears the tip. The callback below still fires when nothing was
            // scrolled.
            bulletContainer.scrollToPosition(bulletAdapter.getItemCount() - 1);
            resetUnreadTip();
        }
        if (itemClickCallback != null && canHandleClick()) {
            itemClickCallback.onViewIdClick(toBottomContainer.getId());
        }
    }

    private void onNonLivingHostClick(View view) {
        nonLivingHostHead.performClick();
    }

    /*
     * controller call methods region.
     */

    void resetUnreadTip() {
        // Hides the tip and sets the count back to zero, so the next addUnreadCount starts
        // counting from nothing.
        toBottomContainer.setVisibility(GONE);
        unreadCount = 0;
    }

    void setOnItemClickListener(@Nullable ItemClickCallback listener) {
        itemClickCallback = listener;
    }

    /**
     * Adds to the running count. For example, 3 and then 2 show a tip formatted with 5. When the
     * total is zero or less the method returns before touching the tip, so its current visibility
     * and text stay as they are.
     */
    void addUnreadCount(int more) {
        unreadCount += more;
        if (unreadCount <= 0) {
            return;
        }
        toBottomContainer.setVisibility(VISIBLE);
        String unreadTip = getContext().getString(R.string.to_bottom_tip_text, unreadCount);
        toBottomTip.setText(unreadTip);
    }

    /**
     * The like count is hidden every time, whatever visibility the button gets.
     */
    void setLikeVisibility(int visibility) {
        likeNum.setVisibility(GONE);
        likeBtn.setVisibility(visibility);
    }

    void setServerLimitation(@Nullable int[] limits) {
        emojiArea.setServerLimitation(limits);
    }

    @Nullable
    String getEmojiText() {
        return emojiArea.pickRandomEmojiKey();
    }

    void setEmojiList(@NonNull ArrayList<LiveEmojiInfoModel> emojiList) {
        emojiArea.setPendingEmojis(emojiList);
    }

    /**
     * The stored flag is read by dispatchClick, which stops the callback for send-entrance taps
     * while comments are disabled; the entrance text and color change here to match.
     */
    void setSupportSendBullet(boolean supportSendBullet) {
        this.supportSendBullet = supportSendBullet;
        if (supportSendBullet) {
            sendEntrance.setTextColor(getResources().getColor(R.color.v_live_comment_tip_color));
            sendEntrance.setText(R.string.send_bullet_tip_text);
        } else {
            sendEntrance.setTextColor(getResources().getColor(R.color.v_live_not_support_comment_tip_color));
            sendEntrance.setText(R.string.send_bullet_forbid_tip_text);
        }
    }

    /**
     * 以缩放动画显示或隐藏当前货架容器区域
     *
     * @param visibility 是否显示
     */
    void setCurShopContainerVisibility(int visibility) {
        // Returns when the card is already in the requested state, so a repeated call does not
        // restart an animation. Any value other than VISIBLE, including INVISIBLE, takes the hide
        // path, which always ends in GONE.
        if (curShopContainer.getVisibility() == visibility) {
            return;
        }
        if (visibility == VISIBLE) {
            showCurShopContainer();
        } else {
            hideCurShopContainer();
        }
    }

    /* 控制订阅区域显示 */
    void setSubscribeUIVisibility(int visibility) {
        // The button, its flag icon and its label are shown or hidden together.
        nonLivingSubscribeBtn.setVisibility(visibility);
        nonLivingSubscribeFlag.setVisibility(visibility);
        nonLivingSubscribeText.setVisibility(visibility);
    }

    /* 设置订阅状态 */
    void setNonLivingSubscribeBtnState(boolean subscribed) {
        // Records the state that toggleNonLivingSubscribe flips, and always makes the subscribe
        // area visible before styling it.
        nonLivingSubscribed = subscribed;
        setSubscribeUIVisibility(VISIBLE);
        if (subscribed) {
            nonLivingSubscribeFlag.setImageResource(R.drawable.ic_v_live_subscribed_flag);
            nonLivingSubscribeBtn.setBackgroundResource(R.drawable.bg_v_live_subscribed);
            nonLivingSubscribeText.setTextColor(getResources().getColor(R.color.v_live_subscribed_color));
            nonLivingSubscribeText.setText(subscribeTexts[1]);
            return;
        }
        nonLivingSubscribeFlag.setImageResource(R.drawable.ic_v_live_subscribe_flag);
        nonLivingSubscribeBtn.setBackgroundResource(R.drawable.bg_v_live_subscribe);
        nonLivingSubscribeText.setTextColor(getResources().getColor(R.color.v_live_subscribe_color));
        nonLivingSubscribeText.setText(subscribeTexts[0]);
    }

    void setSubscribeTexts(@NonNull String subscribe, @NonNull String subscribed) {
        // TextUtils.isEmpty is true for both null and empty strings, so such an argument keeps the
        // label already stored.
        if (!TextUtils.isEmpty(subscribe)) subscribeTexts[0] = subscribe;
        if (!TextUtils.isEmpty(subscribed)) subscribeTexts[1] = subscribed;
    }

    /* 切换订阅状态 */
    void toggleNonLivingSubscribe() {
        // The state starts as false, so the first call switches to the subscribed look unless
        // setNonLivingSubscribeBtnState was called before.
        setNonLivingSubscribeBtnState(!nonLivingSubscribed);
    }

    /**
     * Copies the current video frame into the shutter image so a still picture stays on screen.
     * Only a TextureView surface can return a frame as a Bitmap, so any other surface type leaves
     * the shutter unchanged, as does a null or recycled bitmap.
     */
    void showShutterFrame() {
        if (shutter == null) {
            return;
        }
        View surface = getVideoSurfaceView();
        if (!(surface instanceof TextureView)) {
            return;
        }
        Bitmap bitmap = ((TextureView) surface).getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        shutter.setVisibility(VISIBLE);
        shutter.setImageBitmap(bitmap);
    }

    /**
     * Its only method has a default empty body, so implementers override onViewIdClick to react to
     * a tap; the argument is the id of the clicked view.
     */
    interface ItemClickCallback {
        default void onViewIdClick(@IdRes int viewId) {
        }
    }

    /*
     * Internal private functions region.
     */

    private void showCurShopContainer() {
        // Grows the card from scale 0 with a fade-in over 400 ms, pivoting on its bottom-left
        // corner (x 0, y equal to the container height dimension).
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator sxAnim = ObjectAnimator.ofFloat(curShopContainer, "scaleX", 0.f, 1.0f);
        ObjectAnimator syAnim = ObjectAnimator.ofFloat(curShopContainer, "scaleY", 0.f, 1.0f);
        curShopContainer.setPivotX(0.f);
        int pivotY = getResources().getDimensionPixelSize(R.dimen.v_live_cur_shop_container_height);
        curShopContainer.setPivotY(pivotY);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(curShopContainer, "alpha", 0.f, 1.0f);
        animatorSet.playTogether(sxAnim, syAnim, alphaAnim);
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        // The card becomes visible when the animation starts, at scale 0 and alpha 0, rather than
        // before, so it never flashes at full size.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                curShopContainer.setVisibility(VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void hideCurShopContainer() {
        // The entrance must already be laid out to act as the shrink target. A width of zero or
        // less means it has not been measured, so the method logs and returns, leaving the card
        // visible.
        int shopsEntranceWidth = shopsEntrance.getWidth();
        if (shopsEntranceWidth <= 0) {
            VerticalLivePresenter.log("startHideContainerAnimation may is error!!");
            return;
        }
        int[] shopsLocation = new int[2];
        shopsEntrance.getLocationInWindow(shopsLocation);

        int[] shopContainerLocation = new int[2];
        curShopContainer.getLocationInWindow(shopContainerLocation);
        // Places the pivot at the horizontal center of the shops entrance, relative to the card.
        // For example, an entrance at window x 600 that is 80 wide, over a card at x 40, gives 600
        // - 40 + 40 = 600.
        float pivotX = shopsLocation[0] - shopContainerLocation[0] + shopsEntranceWidth / 2.f;

        int shopsContainerHeight = getResources().getDimensionPixelSize(R.dimen.v_live_cur_shop_container_height);
        int shopsEntranceHeight = getResources().getDimensionPixelSize(R.dimen.v_live_bottom_bar_icon_len);
        // The vertical pivot uses the icon-length dimension rather than the measured height, so
        // the card collapses toward the middle of the entrance icon.
        float pivotY = shopsLocation[1] - shopContainerLocation[1] + shopsEntranceHeight / 2.f;

        VerticalLivePresenter.log("startHideContainerAnimation shopsEntranceLocation: " + shopsLocation[0] + " - " + shopsLocation[1] +
                " pivotX: " + pivotX + " pivotY: " + pivotY);

        // 隐藏当前货架区域
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator sxAnim = ObjectAnimator.ofFloat(curShopContainer, "scaleX", 1.f, 0.0f);
        ObjectAnimator syAnim = ObjectAnimator.ofFloat(curShopContainer, "scaleY", 1.f, 0.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(curShopContainer, "alpha", 1.f, 0.0f);
        curShopContainer.setPivotX(pivotX);
        curShopContainer.setPivotY(pivotY);
        animatorSet.playTogether(sxAnim, syAnim, alphaAnim);
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        // GONE is set only when the animation ends, so during the 400 ms the card still reports
        // its earlier visibility.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                curShopContainer.setVisibility(GONE);
            }
        });
        animatorSet.start();
    }

    void startShopsEntranceAnimation() {
        // The Lottie view animates separately from the entrance view it overlays.
        // startShopsEntranceAnimation and stopShopsEntranceAnimation only play or cancel the
        // animation, while setShopsEntranceVisibility shows or hides both views together.
        shopsEntranceLottie.playAnimation();
    }

    void setShopsEntranceVisibility(int visibility) {
        shopsEntrance.setVisibility(visibility);
        shopsEntranceLottie.setVisibility(visibility);
    }

    void stopShopsEntranceAnimation() {
        shopsEntranceLottie.cancelAnimation();
    }

    // 当前始终允许处理点击
    private boolean canHandleClick() {
        return true;
    }

    // 处理系统窗口插入，将顶部插入值设为控制栏和返回按钮的上边距
    private void setupWindowInsets() {
        // Inset handling is attached to this view itself, so the inset values reach onApplyInsets
        // before any child sees them.
        ViewCompat.setOnApplyWindowInsetsListener(this, this::onApplyInsets);
    }

    private WindowInsetsCompat onApplyInsets(View v, WindowInsetsCompat insets) {
        // On API 20 and later, when the immersive helper reports inset support, the top inset is
        // turned into margins on the views below the status bar. The insets passed on keep only
        // the bottom value, so children do not add the top inset again. Otherwise the default
        // inset dispatch runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && ImmersiveHelper.supportsWindowInsets()) {
            applyTopInset(insets);
            // 只保留底部插入值继续向下传递
            return insets.replaceSystemWindowInsets(
                    0,
                    0,
                    0,
                    insets.getSystemWindowInsetBottom());
        } else {
            return ViewCompat.onApplyWindowInsets(v, insets);
        }
    }

    // 事件代理
    private void bindClickDelegate(@NonNull View clickView) {
        // For a DelegatedClickImageView, the listener it already has is read before it is
        // replaced, so the wrapper runs that listener first and then the shared callback. The
        // delegate is captured when the view is bound, so a listener set on the view later is not
        // picked up.
        View.OnClickListener delegate = null;
        if (clickView instanceof DelegatedClickImageView) {
            delegate = ((DelegatedClickImageView) clickView).getOnClickListener();
        }
        View.OnClickListener finalDelegate = delegate;
        clickView.setOnClickListener(v -> dispatchClick(finalDelegate, v));
    }

    /**
     * The view's own delegate runs even for the send entrance while comments are disabled; only
     * the callback is withheld in that case.
     */
    private void dispatchClick(View.OnClickListener delegate, View v) {
        if (!canHandleClick()) {
            return;
        }
        if (delegate != null) {
            delegate.onClick(v);
        }
        if (itemClickCallback != null) {
            int viewId = v.getId();
            if (viewId == R.id.v_live_send_entrance && !supportSendBullet) {
                return;
            }
            itemClickCallback.onViewIdClick(viewId);
        }
    }

    private void applyTopInset(@NonNull WindowInsetsCompat insets) {
        int statusInset = insets.getSystemWindowInsetTop();
        // An inset of zero leaves both top margins as they are. A positive value, for example 72
        // px, becomes the top margin of both the controller and the back button.
        if (statusInset < 1) {
            return;
        }
        ViewGroup.LayoutParams params = controller.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = statusInset;
        }
        params = backBtn.getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = statusInset;
        }
    }

    // player view loading state.
    void showLoading() {
        // The loading state clears the background and the click listener, so the overlay is
        // see-through and ignores taps; only the spinner shows.
        loadingLayout.setVisibility(VISIBLE);
        loadingLayout.setBackground(null);
        loadingLayout.setOnClickListener(null);
        errorMsg.setVisibility(GONE);
        retryFlag.setVisibility(GONE);
        bufferingView.setVisibility(VISIBLE);
    }

    /**
     * The error state covers the video with black and makes the whole overlay the retry target. A
     * null callback leaves the overlay with no click listener.
     */
    void showError(@Nullable OnClickListener retryCallback) {
        loadingLayout.setVisibility(VISIBLE);
        loadingLayout.setBackgroundResource(R.color.black);
        loadingLayout.setOnClickListener(retryCallback);
        errorMsg.setVisibility(VISIBLE);
        retryFlag.setVisibility(VISIBLE);
        bufferingView.setVisibility(GONE);
    }

    void hideLoading() {
        // Puts every part of the overlay back to the state showLoading and showError start from,
        // hidden and without a listener.
        loadingLayout.setVisibility(GONE);
        loadingLayout.setBackground(null);
        loadingLayout.setOnClickListener(null);
        errorMsg.setVisibility(GONE);
        retryFlag.setVisibility(GONE);
        bufferingView.setVisibility(GONE);
    }
}
