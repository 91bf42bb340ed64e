/*
 * Shows a vertically paged news-flash feed: a ViewPager2 inside a SmoothRefreshLayout, filled from
 * NewsFlashViewModel, whose state LiveData drives handleState through loading, success and failure
 * of both refresh and load-more. Item actions arrive on the fragment-scoped RxEventBus and are
 * routed by handleItemEvent to comment or share dialogs or to view model calls, while per-item
 * updates from the view model notify the adapter. Views are bound in onCreateView, the view model
 * and subscriptions are set up in onViewCreated, and the page callback is registered only between
 * onStart and onStop. onDestroyView disposes the subscriptions and nulls the view fields, which is
 * why most methods null-check them.
 */
package com.zalrito.SYLATO_Phone.view.flash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.event.ArticleCommentGetEvent;
import com.zalrito.SYLATO_Phone.event.ArticleProPageChangeEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.utils.ViewPager2ArriveBottomHelper;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewTabInsertController;
import com.zalrito.SYLATO_Phone.view.components.AlphaGlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashCaptureController;
import com.zalrito.SYLATO_Phone.view.flash.holder.FlashTemplateViewHolder;
import com.zalrito.SYLATO_Phone.view.share.ArticleImageBinder;
import com.zalrito.SYLATO_Phone.view.share.ShareBitmapUtils;

import java.util.Objects;

import kotlin.collections.CollectionsKt;

import action.ItemAction;

import contextwrapper.ContextHost;
import contextwrapper.WrappedContext;
import contextwrapper.WrappedLayoutInflater;

import io.reactivex.disposables.CompositeDisposable;

import layout.LayoutListenerHelper;

import skin.support.content.res.SkinCompatResources;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import me.dkzwm.widget.srl.SmoothRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.zalrito.SYLATO_Phone.view.sns.guide.PhoneBindingController;

/**
 * 快讯主页面
 *
 */
public class NewsFlashFragment extends BaseContentFragment implements ContextHost, BoxViewTabInsertController.PaddingCallback {
    /**
     * Kept so that dismissDialogs can close any open comment dialog when a refresh starts loading
     * and when the view is destroyed.
     */
    private DialogFragment commentDialog;
    private DialogFragment shareDialog;
    @Nullable
    private ViewPager2 viewPager;
    @Nullable
    private SmoothRefreshLayout refreshLayout;
    @Nullable
    private GlobalLoadingView loadingView;
    @Nullable
    private NewsFlashAdapter adapter;
    @Nullable
    private AlphaGlobalTipText tipText;
    @Nullable
    private NewsFlashRefreshHeader header;
    @Nullable
    private NewsFlashRefreshFooter footer;
    /**
     * Created in onViewCreated and disposed in onDestroyView; it holds the item-action
     * subscription and the item-update subscription.
     */
    private CompositeDisposable disposables;
    /**
     * Assigned in onViewCreated; onRetryClick, loadMoreOnArrive and the refresh listener call it
     * without a null check, so they depend on that having run.
     */
    private NewsFlashViewModel viewModel;
    private PhoneBindingController snsGuideHelper;
    /**
     * Wrapper built lazily by getContext and reused until onDestroy clears it.
     */
    private WrappedContext cachedContext;
    /**
     * Registers this fragment as the padding callback; wrapView in onCreateView leads to
     * applyPadding, which passes the insets to applyInsets.
     */
    private final BoxViewTabInsertController tabInsertController = new BoxViewTabInsertController(this);
    /**
     * 页面暂停后做标记，在 onResume 时补充刷新一次
     */
    private boolean needsRefreshOnResume;
    /**
     * Observes the view lifecycle from onViewCreated; its callback is finishRefresh, which starts
     * autoRefresh, and handleState calls markRefreshed after every successful load.
     */
    private final RefreshJob refreshJob = new RefreshJob(this::finishRefresh);
    /**
     * Turns swipe-back on the hosting BoxViewActivity on or off by drag direction and forwards
     * page selection to onPageChanged.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        private int scrollState = ViewPager2.SCROLL_STATE_IDLE;
        private float lastOffset;

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // While not resumed, the new state is ignored and scrollState keeps its previous
            // value.
            if (!isResumed()) {
                return;
            }
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            if (!isResumed()) {
                return;
            }
            //拖动中偏移未变化时不重复通知
            if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
                // Position plus fraction gives a continuous offset: position 2 with offset 0.25 is
                // 2.25, and against a lastOffset of 2.0 that is a forward drag, which disables
                // swipe-back; a backward drag enables it again.
                float currentOffset = position + positionOffset;
                if (currentOffset == lastOffset) {
                    return;
                }
                boolean dragForward = currentOffset > lastOffset;
                setBoxViewDraggable(!dragForward);
            }
            // Also updated outside dragging, so the first drag event compares against the settled
            // position.
            lastOffset = position + positionOffset;
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            NewsFlashFragment.this.onPageChanged(position);
        }
    };

    /**
     * Looks up the holder bound at the given position in the ViewPager2's internal RecyclerView,
     * its first child. It returns null when the view is gone, when that child is not a
     * RecyclerView, or when no FlashTemplateViewHolder is bound there. The capture is wrapped in a
     * Single, so it runs only when someone subscribes.
     */
    private ArticleImageBinder createArticleImageBinder(int position) {
        if (viewPager == null) {
            return null;
        }
        View childAt = viewPager.getChildAt(0);
        if (!(childAt instanceof RecyclerView)) {
            return null;
        }
        RecyclerView list = (RecyclerView) childAt;
        RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(position);
        if (vh == null || !(vh instanceof FlashTemplateViewHolder)) {
            return null;
        }
        Single<Bitmap> source = Single.create(emitter -> captureItemBitmap(vh, emitter));
        return new ArticleImageBinder(source);
    }

    /**
     * Hides the holder's decorations, then posts the capture, so the bitmap is taken on a later
     * main-thread pass after the visibility change has been applied.
     */
    private static void captureItemBitmap(RecyclerView.ViewHolder vh, SingleEmitter<Bitmap> emitter) throws Exception {
        FlashTemplateViewHolder holder = (FlashTemplateViewHolder) vh;
        FlashCaptureController controller = holder.getViews();
        //开始截图的时候隐藏一些元素
        controller.setDecorationsVisible(false);
        vh.itemView.post(() -> deliverBitmap(vh, controller, emitter));
    }

    /**
     * Captures the item view, restores the decorations, and emits the bitmap as the Single's
     * single result.
     */
    private static void deliverBitmap(RecyclerView.ViewHolder vh, FlashCaptureController controller, SingleEmitter<Bitmap> emitter) {
        Bitmap image = ShareBitmapUtils.captureView(vh.itemView);
        //结束截图后恢复显示
        controller.setDecorationsVisible(true);
        emitter.onSuccess(image);
    }

    /**
     * dismissAllowingStateLoss lets this run even after state has been saved, as it does from
     * onDestroyView; the references are cleared so a dialog is never dismissed twice.
     */
    private void dismissDialogs() {
        if (commentDialog != null) {
            commentDialog.dismissAllowingStateLoss();
            commentDialog = null;
        }
        if (shareDialog != null) {
            shareDialog.dismissAllowingStateLoss();
            shareDialog = null;
        }
    }

    /**
     * Dispatches one item action using its bundle. A missing position reads as -1, and the event
     * is then dropped.
     */
    private void handleItemEvent(@NonNull ItemAction event, @NonNull Bundle data) {
        switch (event) {
            case ITEM_COMMENT_CLICK:
                ChannelUrlModel channelUrl = data.getParcelable("p_channel_url_obj_key");
                ArticleModel article = data.getParcelable("p_article_obj_key");
                if (article == null) {
                    return;
                }
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Articles flagged as allowing no comments get a bottom toast instead of the
                // dialog.
                if (article.isNo_comment()) {
                    ToastHelper toast = new ToastHelper(activity);
                    toast.showWithGravity(activity.getString(R.string.feedback_like_no_comment), 1, Gravity.BOTTOM);
                    return;
                }
                int dialogHeight = data.getInt(FlashCommentViewModel.DIALOG_HEIGHT_KEY);
                String blockId = article.getChannelId();
                // The current pager page is passed along, or -1 when the view has already been
                // destroyed.
                commentDialog = FlashCommentDialogFragment.newInstance(channelUrl, article, blockId, dialogHeight,viewPager != null? viewPager.getCurrentItem() : -1);
                commentDialog.show(getChildFragmentManager(), "FlashCommentDialogFragment");
                break;
            case ITEM_LIKE_CLICK:
            case ITEM_DISLIKE_CLICK:
                // Like and dislike share one path; the flag records which of the two was tapped.
                boolean dislikeClick = event == ItemAction.ITEM_DISLIKE_CLICK;
                int dislikePosition = data.getInt("i_article_item_position", -1);
                if (dislikePosition == -1) {
                    return;
                }
                handleLike(data, dislikeClick, dislikePosition);
                break;
            case ITEM_SHARE_CLICK:
                int sharePosition = data.getInt("i_article_item_position", -1);
                if (sharePosition == -1) {
                    return;
                }
                Bundle articleData = data.getParcelable("p_share_info_data_key");
                if (articleData == null) {
                    return;
                }
                ShareMenuFragment dialog = new ShareMenuFragment();
                shareDialog = dialog;
                // Copies the share bundle and adds the bitmap binder, which is null when the
                // item's holder could not be found.
                Bundle arguments = new Bundle(articleData);
                arguments.putBinder("article_img_binder_key", createArticleImageBinder(sharePosition));
                dialog.setArguments(arguments);
                dialog.show(getChildFragmentManager(), "ShareMenuFragment");
                break;
            case ITEM_CLICK:
                FragmentActivity context = getActivity();
                if (context == null) {
                    return;
                }
                int clickPosition = data.getInt("i_article_item_position", -1);
                if (clickPosition == -1) {
                    return;
                }
                viewModel.onItemClick(data, context, clickPosition);
                break;
            case ITEM_DOUBLE_CLICK:
                int doublePosition = data.getInt("i_article_item_position", -1);
                if (doublePosition == -1) {
                    return;
                }
                // Goes through the same handler, with true passed as the flag that a dislike click
                // sets.
                handleLike(data, true, doublePosition);
                break;
        }
    }

    /**
     * Shows the loading view and requests a refresh; the result comes back through handleState.
     */
    private void onRetryClick(View v) {
        loadingView.showLoading();
        viewModel.refresh();
    }

    /**
     * Callback of refreshJob; does nothing once the view has been destroyed.
     */
    private void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Drag handling may have switched swipe-back off, so it is switched back on before leaving.
     */
    @Override
    protected boolean onExit() {
        setBoxViewDraggable(true);
        return super.onExit();
    }

    /**
     * Picks black or white from the night flag of the item on the current page. getOrNull returns
     * null for an index past the list, and the colour then stays white.
     */
    @Override
    public void refreshThemeColor() {
        if (isDetached()) {
            super.refreshThemeColor();
            return;
        }
        if (viewPager == null || viewModel == null) {
            return;
        }
        //根据当前浏览项是否为夜间主题来设置颜色
        NewsFlashState data = viewModel.getState().getValue();
        boolean isNight = false;
        if (data != null) {
            Bundle data1 = CollectionsKt.getOrNull(data.getItems(), viewPager.getCurrentItem());
            if (data1 != null) {
                isNight = data1.getBoolean("b_is_night_theme_key");
            }
        }
        // For example, if the current page is 3 and item 3 has the night flag set, the colour is
        // black.
        applyThemeColor(isNight ? Color.BLACK : Color.WHITE);
    }

    @Override
    protected boolean onMessageBubbleClick(MessageBubbleModel bubbleModel) {
        // A bubble tap jumps back to the first page and starts a pull-to-refresh.
        if (viewPager != null) {
            if (viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }
        return super.onMessageBubbleClick(bubbleModel);
    }

    /**
     * Receives indices from the view model's item updates; after the view is destroyed the adapter
     * is null and the update is skipped.
     */
    private void notifyItemChanged(Integer index) throws Exception {
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Posted from onPause; it moves the internal list to the pager's current item.
     */
    private void scrollToCurrentPosition() {
        if (viewPager == null) {
            return;
        }
        View childAt = viewPager.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) childAt;
            list.scrollToPosition(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onTabHiddenChanged(boolean hidden) {
        super.onTabHiddenChanged(hidden);
        // Posted so the theme is worked out after the tab has become visible again.
        if (!hidden && refreshLayout != null) {
            refreshLayout.post(this::refreshThemeColor);
        }
    }

    /**
     * Called by ViewPager2ArriveBottomHelper when paging reaches the last item.
     */
    private void loadMoreOnArrive() {
        viewModel.loadMore();
    }

    /**
     * The smooth case is chosen when the pager already sits on page 0 with items, so the pager is
     * not moved and onPageChanged runs directly; otherwise the pager jumps to the index without
     * animation.
     */
    private void selectPage(boolean smoothScroll, int index) {
        if (smoothScroll) {
            onPageChanged(index);
        } else if (viewPager != null) {
            viewPager.setCurrentItem(index, false);
        }
    }

    /**
     * Records exposure for the page, preloads around it, and updates the theme colour to match it.
     */
    private void onPageChanged(int index) {
        viewModel.statItemExposure(index, true);
        viewModel.preloadAround(index);
        refreshThemeColor();
    }

    /**
     * Does nothing when the host activity is not a BoxViewActivity.
     */
    private void setBoxViewDraggable(boolean draggable) {
        if (getActivity() instanceof BoxViewActivity) {
            ((BoxViewActivity) getActivity()).setSwipeBackEnable(draggable);
        }
    }

    private void handleLike(@NonNull Bundle data, boolean dislikeClick, int dislikePosition) {
        viewModel.onLikeClick(data, dislikePosition, dislikeClick);
    }

    /**
     * isRefresh separates a full refresh, which replaces the list, from a load-more, which appends
     * to it; a null state is ignored.
     */
    private void handleState(NewsFlashState resource) {
        if (resource == null) {
            return;
        }
        switch (resource.getStatus()) {
            case LOADING:
                //只有状态为加载中，并且没有任何数据的时候，显示 LoadingView
                if (resource.isRefresh()) {
                    // The full-screen loading view appears only when the list is still empty, but
                    // open dialogs are closed on every refresh.
                    if (loadingView != null && resource.getItems().isEmpty()) {
                        loadingView.showLoading();
                    }
                    dismissDialogs();
                }
                break;
            case SUCCESS:
                boolean isRefresh = resource.isRefresh();
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                if (isRefresh) {
                    if (loadingView != null) {
                        if (resource.getItems().isEmpty()) {
                            loadingView.showEmptyRetry(true);
                        } else {
                            loadingView.hideImmediately();
                        }
                    }
                    //刷新成功后替换适配器中的数据
                    if (viewPager != null) {
                        boolean smoothScroll;
                        if (adapter != null) {
                            // Worked out before the items are replaced: on page 0 with 10 items it
                            // is true; on page 4, or with an empty adapter, it is false and the
                            // pager jumps to page 0.
                            smoothScroll = viewPager.getCurrentItem() == 0 && adapter.getItemCount() != 0;
                            adapter.replaceItems(resource.getItems());
                        } else {
                            smoothScroll = false;
                        }
                        boolean selectSmoothly = smoothScroll;
                        // Posted so the selection happens after the pager has processed the
                        // replaced items.
                        viewPager.post(() -> selectPage(selectSmoothly, 0));
                    }
                    if (!TextUtils.isEmpty(resource.getTipMsg())) {
                        showTip(resource.getTipMsg());
                    }
                } else {
                    // After a load-more, the footer receives the message and the more-available
                    // flag, and only the new items are appended.
                    if (footer != null) {
                        footer.setErrorMsg(resource.getTipMsg());
                        footer.setLoadMore(resource.hasMore());
                    }
                    if (resource.getNewItems() != null && adapter != null) {
                        adapter.appendItems(resource.getNewItems());
                    }
                }
                // Runs after every success, whether it was a refresh or a load-more.
                refreshJob.markRefreshed();
                break;
            case FAILED:
                if (refreshLayout != null) {
                    refreshLayout.refreshComplete();
                }
                // A failed refresh with no items shows the network error page; with items still on
                // screen, only a tip is shown.
                if (resource.isRefresh()) {
                    if (resource.getItems().isEmpty()) {
                        if (loadingView != null) {
                            loadingView.showNetError();
                        }
                    } else {
                        showTip(resource.getTipMsg());
                    }
                } else {
                    if (footer != null) {
                        footer.setErrorMsg(resource.getTipMsg());
                    }
                }
                break;
        }
    }

    private void showTip(String text) {
        if (tipText != null) {
            tipText.showTip(0, text);
        }
    }

    /**
     * Uses the top inset as the status bar height for the tip margin, the adapter's template rect
     * and the header margin. The rect's bottom is the bottom inset plus the template dimension.
     */
    private void applyInsets(Rect insets) {
        int statusBarHeight = insets.top;
        if (tipText != null) {
            LayoutListenerHelper.updateLayoutParams(tipText, params -> applyTopMargin(statusBarHeight, params));
        }
        if (adapter != null) {
            Rect omit = new Rect(0, statusBarHeight, 0, insets.bottom + getResources().getDimensionPixelSize(R.dimen.flash_template_omit_height));
            adapter.setTemplateRect(omit);
        }
        if (header != null) {
            LayoutListenerHelper.updateMargins(header, null, statusBarHeight, null, null);
        }
    }

    /**
     * Wraps the inflater so that views are inflated with this fragment's context.
     */
    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
        return new WrappedLayoutInflater(super.onGetLayoutInflater(savedInstanceState), getContext());
    }

    /**
     * Sets topMargin to the status bar height plus the tip text dimension; it is only reached when
     * tipText is non-null.
     */
    private ViewGroup.MarginLayoutParams applyTopMargin(int statusBarHeight, ViewGroup.MarginLayoutParams params) {
        params.topMargin = statusBarHeight + tipText.getResources().getDimensionPixelOffset(R.dimen.global_tip_text_top_margin);
        return params;
    }

    public static NewsFlashFragment newInstance() {
        Bundle args = new Bundle();
        NewsFlashFragment fragment = new NewsFlashFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void refreshContext() {
        WrappedContext context = getContext();
        if (context != null) {
            context.refresh();
        }
    }

    /**
     * Wraps the host context once and caches the wrapper, so every caller gets the same instance.
     * It returns null before attach.
     */
    @Nullable
    @Override
    public WrappedContext getContext() {
        if (cachedContext != null) {
            return cachedContext;
        }
        Context context = super.getContext();
        return context == null ? null : (cachedContext = new WrappedContext(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ties the fragment's event bus channel to the fragment lifecycle.
        RxEventBus.forFragment(this)
                .bindLifecycle(getLifecycle());
        if (getActivity() != null) {
            snsGuideHelper = new PhoneBindingController();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.flash_fragment_layout, container, false);
        viewPager = root.findViewById(R.id.flash_fragment_pager);
        refreshLayout = root.findViewById(R.id.flash_fragment_refresh_layout);
        tipText = root.findViewById(R.id.flash_new_feedback_tip);
        loadingView = root.findViewById(R.id.flash_fragment_loading);
        // Pages scroll vertically, one news item per screen.
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        Lifecycle lifecycle = getViewLifecycleOwner().getLifecycle();
        adapter = new NewsFlashAdapter();
        viewPager.setAdapter(adapter);
        //预加载相邻页面
        viewPager.setOffscreenPageLimit(1);
        // Load-more is enabled so the footer can appear on an upward pull.
        refreshLayout.setDisableLoadMore(false);
        header = new NewsFlashRefreshHeader(root.getContext());
        refreshLayout.setHeaderView(header);
        footer = new NewsFlashRefreshFooter(root.getContext());
        refreshLayout.setFooterView(footer);
        refreshLayout.setOnRefreshListener(new SmoothRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoadingMore() {
                // When loadMore returns false, no load has started, so the footer is closed after
                // 500 ms.
                if (!viewModel.loadMore()) {
                    if (refreshLayout != null) {
                        refreshLayout.refreshComplete(500L);
                    }
                }
            }

            @Override
            public void onRefreshing() {
                viewModel.refresh();
            }
        });
        //滑到底部时加载更多
        ViewPager2ArriveBottomHelper arriveBottomHelper = new ViewPager2ArriveBottomHelper(viewPager, this::loadMoreOnArrive);
        arriveBottomHelper.attach(lifecycle);
        loadingView.setRetryButtonOnClickListener(this::onRetryClick);
        // Works on the internal RecyclerView: prefetch is turned on, and removing the item
        // animator keeps notifyItemChanged from animating.
        View childAt = viewPager.getChildAt(0);
        if (childAt instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) childAt;
            RecyclerView.LayoutManager lm = list.getLayoutManager();
            //开启预加载
            if (lm != null) {
                lm.setItemPrefetchEnabled(true);
            }
            list.setItemAnimator(null);
        }
        // Triggers the padding callback, which lays out the insets through applyPadding.
        tabInsertController.wrapView(this, null);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //置空，使得其他空间与fragment解除引用
        cachedContext = null;
    }

    @Override
    public void onDestroyView() {
        // Releases subscriptions and view references; later callbacks then find them null and
        // return early.
        super.onDestroyView();
        //释放绑定的其他资源
        if (disposables != null) {
            disposables.dispose();
        }
        if (viewPager != null) {
            viewPager = null;
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout = null;
        }
        adapter = null;
        tipText = null;
        footer = null;
        header = null;
        loadingView = null;
        dismissDialogs();
    }

    /**
     * Updates an article's comment count; the event is ignored until the view model exists or when
     * the article key is empty.
     */
    public void onEventMainThread(ArticleCommentGetEvent event) {
        if (viewModel == null) {
            return;
        }
        if (TextUtils.isEmpty(event.articlePk)) {
            return;
        }
        viewModel.refreshCommentCount(event.articlePk, event.commentCount, event.currentPage);
    }

    @Override
    public void onPause() {
        // Clears the exposure stats and marks the page so that the next onResume reports exposure
        // and the theme again.
        super.onPause();
        //当页面暂停时，滚动到当前选中项
        if (viewPager != null) {
            viewPager.post(this::scrollToCurrentPosition);
        }
        if (viewModel != null) {
            viewModel.clearStats();
        }
        needsRefreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefreshOnResume) {
            if (viewPager != null) {
                viewModel.statItemExposure(viewPager.getCurrentItem(), false);
            }
            refreshThemeColor();
            needsRefreshOnResume = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (viewPager != null) {
            viewPager.registerOnPageChangeCallback(pageChangeCallback);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViewLifecycleOwner().getLifecycle().addObserver(refreshJob);
        disposables = new CompositeDisposable();
        viewModel = NewsFlashViewModel.of(this);
        viewModel.setEventKey(RxEventBus.identityOfFragment(this));
        viewModel.refreshInternal(true);
        viewModel.getState().observe(getViewLifecycleOwner(), this::handleState);
        // Item actions posted for this fragment on the event bus go to handleItemEvent.
        disposables.add(RxEventBus.forFragment(this).observe(ItemAction.class)
                .subscribe(new RxEventBus.TypedBundleListener<ItemAction>() {
                    @Override
                    public void onEvent(@NonNull ItemAction event, @NonNull Bundle data) throws Exception {
                        handleItemEvent(event, data);
                    }
                }));
        // Changed item indices are switched to the main thread before they touch the adapter.
        disposables.add(viewModel.getItemUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::notifyItemChanged));
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (adapter != null) {
            adapter.refreshAll();
        }
        if (viewPager != null) {
            viewPager.setBackgroundColor(SkinCompatResources.getColor(viewPager.getContext(), R.color.news_default_background_dark));
        }
    }

    /**
     * Acts only when the event's page tag equals the view model's getDeviceId value, then jumps to
     * the page without animation.
     */
    public void onEventMainThread(ArticleProPageChangeEvent event) {
        if (!Objects.equals(viewModel.getDeviceId(), event.getPageTag())) {
            return;
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(event.getPageIndex(), false);
        }
    }

    @Override
    public void applyPadding(@NonNull BoxViewTabInsertController controller, @NonNull Rect padding) {
        applyInsets(padding);
    }
}
