/*
 * Loads a channel's news into a RecyclerView and shows it, with three kinds of load that share one
 * loading flag. The initial load runs on view creation, on retry, or on a bubble when the list is
 * empty. Pull-down refresh prepends newer items from the loader's previous-page url, and bottom
 * paging appends items from its next-page url. Each load runs on the io scheduler and delivers a
 * Bundle of article bundles on the main thread. doFinally then clears the flag and the matching
 * indicator through onLoadingFinished. List events on this fragment's RxEventBus channel go to an
 * ElderNewsItemHandler, and the hosting activity listens on the same channel.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.OffsetEvent;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.AlphaGlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment只能用来:
 * 1.加载新闻内容；
 * 2.报错页操作；
 * 3.列表变化；
 * <p>
 * 点击处理[e.g. 列表Item的各种点击]放在 ElderNewsItemHandler 来处理
 * <p>
 */
public class EldersNewsFragment extends BaseContentFragment {
    /**
     * Built in onCreate from this fragment's bus identity, the read-state recorder, the channel
     * model and the page type. It holds the previous-page and next-page urls that loadNextPage and
     * loadBottomPage read.
     */
    ChannelNewsLoader dataLoader;
    /**
     * Registered as an observer of the adapter so its article list follows adapter changes.
     * onEventMainThread looks articles up in it by offset.
     */
    ArticleListSync articleSync;

    private LinearLayoutManager layoutManager;

    private EldersNewsAdapter adapter;
    private ElderNewsItemHandler actionHandler;
    private RecyclerView recyclerView;
    private NewsItemDecoration itemDecoration;

    private View searchButton;
    private GlobalLoadingView loadingView;
    private AlphaGlobalTipText topTipText;
    private GlobalTipText bottomTipText;
    private InterceptSwipeRefreshLayout refreshLayout;

    private View toolbarGroup;
    private View toolbar;
    private TextView toolbarTitle;

    /**
     * Reaching the end of the list calls onScrolledToBottom and then loadBottomPage. The listener
     * is removed in onDestroyView.
     */
    private final GoDownToBottomListener scrollListener = new GoDownToBottomListener(this::onScrolledToBottom);

    private boolean firstLoad = true;
    /**
     * onResume keeps "1" on the first resume and sets "2" on every later resume. The value is sent
     * with each pull-down refresh request.
     */
    private String loadFlag = "1"; // 首次加载为"1"，之后恢复页面时为"2"
    /**
     * A single guard shared by all three load kinds. While it is true, a new initial load or
     * bottom load returns, and a refresh only clears its spinner.
     */
    private boolean loading = false;

    /**
     * Holds the load subscriptions. It is disposed only in onDestroy, not in onDestroyView.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private io.reactivex.disposables.Disposable listEventDisposable;

    public EldersNewsFragment() {
    }

    private void onScrolledToBottom() {
        // 到底部 滚动加载
        loadBottomPage();
    }

    /**
     * Uses the same argument keys that EldersNewsEditActivity.createIntent puts in its intent.
     */
    public static EldersNewsFragment newInstance(ElderNewsChannelType type, ChannelModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("args_page_type_key", type.code);
        bundle.putParcelable("args_channel_model_key", model);

        EldersNewsFragment fragment = new EldersNewsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ElderNewsChannelType type = getPageType();
        Bundle arguments = getArguments();
        ChannelModel channelModel = arguments != null
                ? (ChannelModel) arguments.getParcelable("args_channel_model_key")
                : null;

        // One recorder per read-state type, shared by the loader and the item handler so both see
        // the same read marks.
        ReadStateRecoder readStateRecoder = ReadStateRecoder.getInstance(type.getReadStateType());
        dataLoader = new ChannelNewsLoader(
                RxEventBus.identityOfFragment(this),
                readStateRecoder,
                channelModel,
                type
        );

        // Only the hot-daily type builds the adapter with swipe-back disabled. Every other type
        // enables it.
        boolean swipeBackEnable = type != ElderNewsChannelType.HOT_DAILY;
        adapter = new EldersNewsAdapter(RxEventBus.identityOfFragment(this), swipeBackEnable);

        articleSync = new ArticleListSync(adapter);
        adapter.registerAdapterDataObserver(articleSync.getDataObserver());

        // The item handler is created only when an activity is attached. When it is null, event
        // callbacks and handleInitData skip it.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            actionHandler = new ElderNewsItemHandler(this, activity, adapter, readStateRecoder);
        }
        RxEventBus.forFragment(this).bindLifecycle(getLifecycle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.elders_news_fragment, container, false);

        recyclerView = contentView.findViewById(R.id.content_list);
        loadingView = contentView.findViewById(R.id.hotdaily_load_area);
        topTipText = contentView.findViewById(R.id.hotdaily_top_tip);
        bottomTipText = contentView.findViewById(R.id.hotdaily_bottom_tip);
        refreshLayout = contentView.findViewById(R.id.prohotdaily_swipe_container);
        searchButton = contentView.findViewById(R.id.news_search_btn);
        toolbarGroup = contentView.findViewById(R.id.news_toolbar_group);
        toolbar = contentView.findViewById(R.id.news_toolbar);
        toolbarTitle = contentView.findViewById(R.id.news_toolbar_title);

        searchButton.setOnClickListener(v -> this.onSearchBarClick(v));

        loadingView.setRetryButtonOnClickListener(v -> this.onRetryClick(v));

        // isAtTop returns true only when the first visible position is 0, and false before the
        // layout manager exists.
        refreshLayout.setListener(() -> isAtTop());
        refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        refreshLayout.setOnRefreshListener(this::loadNextPage);

        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setItemAnimator(null);

        itemDecoration = new NewsItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);

        // 热点日报有搜索按钮，热点日报，要监听滚动事件，来控制搜索按钮的隐藏动画
        final ElderNewsChannelType type = getPageType();
        switch (type) {
            case HOT_DAILY:
                recyclerView.addOnScrollListener(new SearchBtnAnimator(searchButton));
                break;
            case FAV:
            case HISTORY:
            default:
                topTipText.setVisibility(View.GONE);
                bottomTipText.setVisibility(View.GONE);
                toolbarGroup.setVisibility(View.GONE);
        }
        return contentView;
    }

    private void onSearchBarClick(View v) {
        RxEventBus.forFragment(this)
                .post(ElderNewsListEvent.HOT_DAILY_SEARCH_BAR_CLICK, Bundle.EMPTY);
    }

    private void onRetryClick(View view) {
        loadingView.showLoading();
        loadInitialData();
    }

    private boolean isAtTop() {
        if (layoutManager == null) {
            return false;
        }
        return layoutManager.findFirstVisibleItemPosition() == 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The skin is applied before loading. It needs the item decoration and adapter that
        // onCreate and onCreateView set up.
        switchAppSkin();
        // 加载数据
        loadingView.showLoading();
        loadInitialData();

        // Subscribed in onViewCreated and disposed in onDestroyView, so a recreated view holds a
        // single subscription.
        listEventDisposable = RxEventBus.forFragment(this)
                .observe(ElderNewsListEvent.class)
                .subscribe(new RxEventBus.TypedBundleListener<ElderNewsListEvent>() {
                    @Override
                    public void onEvent(@NonNull ElderNewsListEvent itemEvent, @NonNull Bundle extras) throws Exception {
                        if (actionHandler == null) {
                            return;
                        }
                        actionHandler.handleEvent(itemEvent, extras);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears firstLoad. Each later resume switches loadFlag to "2".
        if (firstLoad) {
            firstLoad = false;
        } else {
            loadFlag = "2";
        }
    }

    @Override
    public boolean shouldShowBubble(MessageBubbleModel messageBubbleModel) {
        super.shouldShowBubble(messageBubbleModel);
        // 如果本地没有数据 重新加载数据；否则加载下一页
        if (adapter.getItemCount() == 0) {
            loadInitialData();
        } else {
            loadNextPage();
        }
        return true;
    }

    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel messageBubbleModel, boolean isSelectedTab, boolean isNewBrief) {
        // 标签点击事件统计
        AnalyticsManager.getInstance().trackEvent(getContext(),
                "BoxHotDailyTabClick", "BoxHotDailyTabClick");
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scroll listener is a field that outlives the view, so it is removed from the old
        // RecyclerView here.
        recyclerView.removeOnScrollListener(scrollListener);
        if (listEventDisposable != null) {
            listEventDisposable.dispose();
            listEventDisposable = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        // The observer is unregistered before the adapter and the sync are dropped. After this,
        // getEditModeController returns null.
        adapter.unregisterAdapterDataObserver(articleSync.getDataObserver());
        adapter = null;
        articleSync = null;
        actionHandler = null;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (getActivity() == null) {
            return;
        }

        toolbarTitle.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getActivity(), R.color.sylato_main_title_color));
        toolbar.setBackgroundColor(ThemeColors.themeBackground);

        // 刷新分割线和背景
        itemDecoration.updateColors();
        // notifyDataSetChanged rebinds every row so the new skin colors reach items that are
        // already on screen.
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载初始数据
     */
    private void loadInitialData() {
        // Returns while any load runs. State 0 sets only the flag and leaves the loading view
        // alone. isSubItem is true for every type except hot daily.
        if (loading) {
            return;
        }
        setLoadingState(0);

        boolean isSubItem = getPageType() != ElderNewsChannelType.HOT_DAILY;
        // doFinally runs after both success and error. It clears the flag, stops the refresh
        // spinner and posts INIT_DATA_COMPLETE.
        disposables.add(dataLoader.loadNewData(isSubItem)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(this::onInitDataLoaded)
                .subscribe(this::handleInitData, this::handleInitError));
    }

    private void onInitDataLoaded() throws Exception {
        onLoadingFinished(0);
    }

    /**
     * The channel url from the response is handed to the item handler. If both lists are null or
     * empty, the empty-retry view is shown. Otherwise the list contents are replaced.
     */
    private void handleInitData(Bundle extras) throws Exception {
        List<Bundle> articleModels = extras.getParcelableArrayList("pal_article_item_list_key");
        List<Bundle> topArticles = extras.getParcelableArrayList("pal_top_article_item_list_key");

        if (actionHandler != null) {
            ChannelUrlModel channelUrlModel = extras.getParcelable("p_channel_url_obj_key");
            actionHandler.setChannelUrl(channelUrlModel);
        }

        if (NewsUtils.isListEmpty(articleModels) && NewsUtils.isListEmpty(topArticles)) {
            loadingView.showEmptyRetry(true);
        } else {
            loadingView.hideWithAnimation();
            adapter.getListManager().refreshItems(articleModels, topArticles);
        }
    }

    private void handleInitError(Throwable throwable) throws Exception {
        loadingView.showNetError();
    }

    /**
     * 加载最新内容，用于下拉刷新
     */
    void loadNextPage() {
        // While another load runs, the request is dropped and the refresh indicator cleared. With
        // no previous-page url, pull-down falls back to a full initial load.
        if (loading) {
            refreshLayout.setRefreshing(false);
            return;
        }
        String url = dataLoader.getPreUrl();
        if (TextUtils.isEmpty(url)) {
            loadInitialData();
            return;
        }
        // State 1 adds a loading row to the list and starts the refresh spinner. Both are cleared
        // through onLoadingFinished(1) or the error path.
        setLoadingState(1);

        disposables.add(dataLoader.loadPreviousData(url, loadFlag)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(this::onNextPageLoaded)
                .subscribe(this::handleNextPage, this::handleNextPageError));
    }

    private void onNextPageLoaded() throws Exception {
        onLoadingFinished(1);
    }

    /**
     * A null list is replaced with an empty one so the two sizes can be added. For example, 8
     * articles and 2 top articles give newCount 10. Those items are inserted at the head, the list
     * scrolls to position 0, and the top tip and the success header both report 10.
     */
    private void handleNextPage(Bundle extras) throws Exception {
        List<Bundle> artileModels = extras.getParcelableArrayList("pal_article_item_list_key");
        List<Bundle> topArticles = extras.getParcelableArrayList("pal_top_article_item_list_key");

        if (NewsUtils.isListEmpty(artileModels) && NewsUtils.isListEmpty(topArticles)) {
            // 提示没有更多了
            showTip(1, getString(R.string.hotdaily_loading_result_no_more));
        } else {
            if (artileModels == null) {
                artileModels = new ArrayList<>();
            }
            if (topArticles == null) {
                topArticles = new ArrayList<>();
            }
            int newCount = artileModels.size() + topArticles.size();
            loadingView.hideWithAnimation();

            // 添加新的数据
            adapter.getListManager().insertItems(artileModels, topArticles);

            layoutManager.scrollToPosition(0);

            // 提示更新条数
            showTip(1, context.getResources().getString(R.string.hotdaily_loading_result, newCount));
            // 添加加载成功，更新了x条header
            adapter.getListManager().insertSuccessItem(newCount);
        }
    }

    /**
     * Shows the failure tip at the top and removes the loading row that setLoadingState(1)
     * inserted.
     */
    private void handleNextPageError(Throwable throwable) throws Exception {
        showTip(1, getString(R.string.hotdaily_loading_result_cannot_get));
        adapter.getListManager().removeLoadingItem();
    }

    /**
     * 加载下一页，滚动到底部的时候调用
     */
    void loadBottomPage() {
        // Once the paging footer is in its empty state, further bottom loads are skipped. A
        // missing next-page url puts the footer into that state immediately.
        if (loading || adapter.getPagingLoader().isEmptyState()) {
            return;
        }
        String url = dataLoader.getNextUrl();
        if (TextUtils.isEmpty(url)) {
            adapter.getPagingLoader().showEmpty();
            return;
        }
        setLoadingState(2);

        disposables.add(dataLoader.loadNextData(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doFinally(this::onBottomPageLoaded)
                .subscribe(this::handleBottomPage, this::handleBottomError));
    }

    private void onBottomPageLoaded() throws Exception {
        onLoadingFinished(2);
    }

    /**
     * Only the article list key is checked, and top articles are not read for bottom pages. An
     * empty page shows the bottom tip and sets the footer to empty, which stops later bottom
     * loads.
     */
    private void handleBottomPage(Bundle extras) throws Exception {
        List<Bundle> artileModels = extras.getParcelableArrayList("pal_article_item_list_key");
        if (artileModels == null || artileModels.isEmpty()) {
            // 提示没有更多了
            showTip(2, getString(R.string.hotdaily_loading_result_no_more));
            adapter.getPagingLoader().showEmpty();
        } else {
            adapter.getPagingLoader().showSuccess();
            adapter.getListManager().appendItems(artileModels);

            extras.getParcelableArrayList("pal_pager_article_item_list_key");
        }
    }

    private void handleBottomError(Throwable throwable) throws Exception {
        // The footer error is shown with a null message.
        adapter.getPagingLoader().showError((String) null);
    }

    // 通过Fragment获取到页面的编辑管理器，来进行增删处理
    @Nullable
    public EldersNewsAdapter.ListManager getEditModeController() {
        if (adapter == null) {
            return null;
        }
        return adapter.getListManager();
    }

    @Nullable
    public ChannelUrlModel getChannelUrl() {
        return dataLoader.getChannelUrlModel();
    }

    /**
     * Types 0 and 1 go to the top tip and type 2 goes to the bottom tip. If the top tip is
     * missing, types 0 and 1 also fall through to the bottom tip.
     */
    protected void showTip(int type, String msg) {
        if (type != 2 && topTipText != null) { // 如果当前是初始化或者下拉刷新，都在顶部进行显示
            topTipText.showText(0, msg);
        } else if (bottomTipText != null) {
            bottomTipText.showText(2, msg);
        }
    }

    /**
     * 设置页面显示状态
     *
     * @param stateType 状态类型（0: 初始化，1: 下拉刷新，2: 底部加载）
     */
    private void setLoadingState(int stateType) {
        // The flag is set before any indicator changes. State 0 (initial load) adds no list
        // indicator here.
        loading = true;
        switch (stateType) {
            case 1:
                adapter.getListManager().updateLoadingState(true);
                refreshLayout.setRefreshing(true);
                break;
            case 2:
                adapter.getPagingLoader().showLoading();
                break;
            default:
                break;
        }
    }

    /**
     * States 0 and 1 stop the refresh spinner. State 0 also posts INIT_DATA_COMPLETE, which this
     * fragment's own subscription and the activity's bindEvents both receive. State 2 only clears
     * the flag, because the result handlers set the footer.
     */
    private void onLoadingFinished(int stateType) {
        loading = false;
        switch (stateType) {
            case 0:
                refreshLayout.setRefreshing(false);
                RxEventBus.forFragment(this)
                        .post(ElderNewsListEvent.INIT_DATA_COMPLETE, Bundle.EMPTY);
                break;
            case 1:
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * 收听文章的删除动作
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(OffsetEvent event) {
        // The event's offset indexes the synced article list. An offset that is out of range, or
        // any other lookup exception, makes the event a no-op. Otherwise the item handler removes
        // the article at that offset.
        ArticleModel articleModel;
        try {
            articleModel = articleSync.getArticles().get(event.getOffset());
        } catch (Exception e) {
            return;
        }
        actionHandler.removeArticle(event.getOffset(), articleModel);
    }

    private ElderNewsChannelType getPageType() {
        Bundle bundle = getArguments();
        // Missing arguments are read as code 0 before fromCode.
        return ElderNewsChannelType.fromCode(bundle == null
                ? 0
                : bundle.getInt("args_page_type_key"));
    }
}
