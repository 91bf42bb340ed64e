/*
 * Shows one discovery category's recommendation cards in a two-column staggered grid and pages
 * through them with RecommendListController. The controller reports back through onResult, with
 * mode 0 for the first page and mode 2 for each further page. A shared isLoading flag keeps
 * first-page loads and scroll-triggered loads from overlapping; it is set when a request goes out
 * and cleared in onResult. The nextUrl from each page decides whether another page can be fetched.
 * When scrolling stops and when the page becomes visible, a one-shot timer checks which cards are
 * at least half on screen and sends their read stats. Clicks open a card through the recommend
 * router or post a category event on EventBus, and two timers measure how long the page is shown
 * or hidden.
 */
package com.zalrito.SYLATO_Phone.view.discover.recommend;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.DismissEvent;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverMoreCategoryRecommendModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoverTabRecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DiscoveryTabRecommendNormalModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.DiscoveryTabRecommendListResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.DiscoverCategoryEvent;
import com.zalrito.SYLATO_Phone.view.discover.DiscoverChildFragmentListener;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import de.greenrobot.event.EventBus;

/**
 * 发现页中的推荐分类页面
 */
public class DiscoverTabRecommendFragment extends BaseContentFragment implements DiscoverChildFragmentListener, DiscoverTabRecommendAdapter.OnItemClickListener2, DiscoverTabTask.ResultCallback {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private GlobalLoadingView loadingView;
    /**
     * Cards in display order, shared with the adapter through setItems. Each page adds its normal
     * cards first and then at most one more-category card; refreshItems clears the list and
     * onDetach sets it to null.
     */
    private ArrayList<DiscoverTabRecommendItemModel> items = new ArrayList<>();
    private RecommendListController presenter;
    private DiscoverTabRecommendAdapter adapter;
    /**
     * Next page URL from the latest result; while it is null or empty the scroll listener never
     * calls loadNextPage.
     */
    private String nextUrl;
    /**
     * Size of items just before the latest page was appended, used by appendItems as the first
     * inserted adapter position.
     */
    private int startIndex;
    private DiscoveryTabRecommendListResult listResult;
    private boolean isFirstCategory = false;
    private String categoryId;
    /**
     * True from the moment a request is sent until onResult, so loadData and the scroll listener
     * skip new requests while one is in flight.
     */
    private boolean isLoading = false;
    private DiscoverTabPrefs readStatManager;
    private Timer scheduleTimer;
    private TimerTask scheduleTask;
    /**
     * Stay timing measures how long the page has been hidden or paused; the visible timing fields
     * below measure how long it has been shown.
     */
    private long stayStartTime = 0;
    private boolean isStayTiming = false;
    private List<String> pendingReadUrls = new ArrayList<>();
    private List<String> exposedUrls = new ArrayList<>();
    private boolean hasPendingReadUrls = false;
    private boolean isVisibleTiming = false;
    private long visibleStartTime = 0;

    /**
     * The category model is stored under "stay_page", the same key loadData reads to get the API
     * URL and category id.
     */
    public static DiscoverTabRecommendFragment newInstance(DiscoverCategoryModel model) {
        DiscoverTabRecommendFragment fragment = new DiscoverTabRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stay_page", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The controller is built here, before onCreateView calls loadData, and gets this fragment
        // as its result callback.
        presenter = new RecommendListController();
        presenter.setActivity(getActivity());
        presenter.setListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_discover_tab_recommend_layout, container, false);
        recyclerView = rootView.findViewById(R.id.view_tab_list);
        refreshLayout = rootView.findViewById(R.id.discover_tab_refresh);
        loadingView = rootView.findViewById(R.id.discover_tab_loading_v);
        loadingView.setNeedBanClickable(true);
        // Retry shows the loading view and reruns loadData, which does nothing while a request is
        // still marked as loading.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData();
            }
        });
        // Must be set before any visibility check runs, since checkVisibleItems saves pending read
        // URLs through it.
        readStatManager = DiscoverTabPrefs.from(getContext());
        // The adapter is created here, before the first request; refreshItems leaves the adapter
        // alone if it is still null.
        initRecyclerView();
        loadData();
        initListeners();
        return rootView;
    }

    /**
     * Reads the category from the arguments and asks the controller for the first page. Without a
     * network it shows a toast and the net error view and leaves isLoading false, so the retry
     * button can start a new attempt.
     */
    private void loadData() {
        Bundle arguments = this.getArguments();
        if (arguments == null) return;
        if (isLoading) return;//防止重复加载
        DiscoverCategoryModel temCategoryModel = arguments.getParcelable("stay_page");
        if (temCategoryModel == null) return;

        String url = temCategoryModel.getApiUrl();
        categoryId = temCategoryModel.getCategoryId();

        isFirstCategory = "0".equals(categoryId);
        if (!NetworkUtils.isNetworkConnected(getContext()) && loadingView != null) {
            //没有网络
            DialogUtils.showToast(getString(R.string.check_your_network_setting), Gravity.BOTTOM, getContext());
            loadingView.showNetError();
            return;
        }
        // The controller reads the URL from its field, so it must be set before loadFirstPage; an
        // empty URL makes loadFirstPage return without sending anything.
        presenter.setUrl(url);
        presenter.loadFirstPage();
        loadingView.showLoading();
        isLoading = true;
    }

    private void initRecyclerView() {
        // 设置瀑布流布局，列数为2
        StaggeredGridLayoutManager staggeredGridLayoutManager;
        // Two columns; StaggeredDividerItemDecoration picks left or right spacing by the parity of
        // each item's span index.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 强制禁用 Item 间的 Gap（避免不对称）
        staggeredGridLayoutManager.setGapStrategy(
                StaggeredGridLayoutManager.GAP_HANDLING_NONE // 禁用 Gap 填充
        );

        // 禁用变更动画，避免刷新闪烁
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // 设置间距，单位为 dp
        int outerSpacing = 18; // 左右外部间距
        int internalSpacing = 12; // 左右内部间距
        int topSpacing = 20; // 顶部间距
        int bottomSpacing = 12; // 底部间距
        // Spacing values are in dp; the decoration converts them to pixels.
        recyclerView.addItemDecoration(new StaggeredDividerItemDecoration(getContext(), outerSpacing, internalSpacing, topSpacing, bottomSpacing));
        // Starts without items; refreshItems hands it the list once the first page arrives.
        adapter = new DiscoverTabRecommendAdapter(getContext(), null);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        // Pull-to-refresh stays off; the layout is only told to stop refreshing when a next page
        // is requested.
        disableRefresh();
        addScrollListener();
    }

    private void disableRefresh() {
        if (refreshLayout == null) return;
        refreshLayout.setEnabled(false);
    }

    private void addScrollListener() {
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isScrollingDown = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断滑动方向：dy > 0 为向上滑动，dy < 0 为向下滑动
                isScrollingDown = dy > 0;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.findFirstCompletelyVisibleItemPositions(new int[2]);

                // 获取瀑布流布局的列数
                int spanCount = layoutManager.getSpanCount();
                // 创建一个数组来存储每列最后可见的 item 的位置
                int[] lastVisibleItemPositions = new int[spanCount];
                // 查找每列最后可见的 item 的位置
                lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
                // 在这些位置中找到最大的，即最后一个可见的 item 的位置
                int lastVisibleItemPosition = findMaxPosition(lastVisibleItemPositions);

                int lastItemIndex = layoutManager.getItemCount() - 1;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DiscoverEventTracker.trackEvent(getContext(), "DiscoveryCardSwipe");
                    // Example: with 20 items and last visible positions [18, 19], the maximum 19
                    // equals the last index. If the last drag moved down, nextUrl is non-empty and
                    // nothing is loading, the next page is requested.
                    if (lastVisibleItemPosition == lastItemIndex && isScrollingDown
                            && !TextUtils.isEmpty(nextUrl) && !isLoading) {
                        loadNextPage();
                    }
                    // Every idle state schedules a read-stat check, whether or not a page load
                    // started.
                    scheduleVisibleCheck(recyclerView);
                }
            }
        });
    }

    /**
     * Marks isLoading first, points the controller at nextUrl and asks for more. It also shows the
     * adapter's bottom loading row until appendItems hides it or shows the end.
     */
    private void loadNextPage() {
        isLoading = true;
        if (presenter != null) {
            presenter.setUrl(nextUrl);
            presenter.loadMoreItems();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        //显示底部loading
        if (adapter != null) {
            adapter.showLoading();
        }
    }

    /**
     * Returns the largest of the per-column positions, e.g. [7, 9] gives 9; an empty array gives
     * Integer.MIN_VALUE.
     */
    private int findMaxPosition(int[] positions) {
        int max = Integer.MIN_VALUE;
        for (int position : positions) {
            if (position > max) {
                max = position;
            }
        }
        return max;
    }

    private void applyListResult(@NonNull DiscoveryTabRecommendListResult listResult) {
        handleListResult(listResult);
    }


    /**
     * Shared by refresh and load-more, and startIndex is taken before new items are appended. A
     * page with neither normal items nor a non-empty more-category list takes its nextUrl, and
     * shows the no-data view only when no cards are shown.
     */
    private void handleListResult(@NonNull DiscoveryTabRecommendListResult listResult) {
        startIndex = items.size();
        List<DiscoveryTabRecommendNormalModel> blockList = listResult.getList();
        DiscoverMoreCategoryRecommendModel moreCategoryRecommendModel = listResult.getMoreCategoryRecommendModel();
        boolean hasBlockList = blockList != null && blockList.size() != 0;
        // A more-category model only counts here when its inner list is non-empty. collectItems
        // still adds it whenever it is non-null, so a page with normal cards and an empty
        // more-category list also gets a more-category card.
        boolean hasMoreCategoryModel = moreCategoryRecommendModel != null && moreCategoryRecommendModel.getDiscoverCategoryRecommendModels() != null && moreCategoryRecommendModel.getDiscoverCategoryRecommendModels().size() != 0;
        if (!hasMoreCategoryModel && !hasBlockList) {
            //空白页处理
            if (loadingView != null && items.isEmpty()) {
                loadingView.showNullData();
            }
            // nextUrl is taken even from an empty page, so paging can continue past it.
            nextUrl = listResult.getNextUrl();
            return;
        }
        //已加载数据的页面
        collectItems(blockList, moreCategoryRecommendModel);
        nextUrl = listResult.getNextUrl();
    }

    @Override
    public void onResult(DiscoveryTabRecommendListResult result, int mode) {
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (result == null) {
            //网络失败
            if (loadingView != null) {
                loadingView.showNetError();
            }
            isLoading = false;
            return;
        }
        switch (mode) {
            case 0://刷新模式
                refreshItems(result);
                break;
            case 2://加载更多模式
                appendItems(result);
                break;
        }
        isLoading = false;
    }

    private void refreshItems(@NonNull DiscoveryTabRecommendListResult listResult) {
        // Clearing first makes handleListResult record startIndex 0, so the new page fills the
        // list from the start.
        items.clear();
        this.listResult = listResult;
        applyListResult(listResult);
        // items is null after onDetach, and the adapter may not exist yet.
        if (adapter == null || items == null) return;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Accepts a result in normal status whose list or more-category model is non-null; an empty
     * list still passes and just adds nothing.
     */
    private boolean isResultValid(@NonNull DiscoveryTabRecommendListResult listResult) {
        boolean isAppBasicProResultStatus = AppBasicProResult.isNormal(listResult);
        if (!isAppBasicProResultStatus) return false;
        ArrayList<DiscoveryTabRecommendNormalModel> normalModels = listResult.getList();
        final DiscoverMoreCategoryRecommendModel moreCategoryRecommendModel = listResult.getMoreCategoryRecommendModel();
        return normalModels != null || moreCategoryRecommendModel != null;
    }

    private void appendItems(@NonNull DiscoveryTabRecommendListResult listResult) {
        if (adapter == null) return;
        if (!isResultValid(listResult)) {//数据结构不对，隐藏loading
            adapter.hideLoading();
            return;
        }

        applyListResult(listResult);
        // If the list is still empty after appending, the footer shows the end state instead of
        // inserting.
        if (items == null || items.isEmpty() || startIndex > items.size()) {
            adapter.showLoadEnd();
            return;
        }
        adapter.setItems(items);
        // Example: 10 cards before, plus a page of 6 normal cards and a more-category card, gives
        // startIndex 10 and inserts 7 items at positions 10 to 16. An empty page inserts 0 items
        // and just hides the footer.
        adapter.notifyItemRangeInserted(startIndex, items.size() - startIndex);
        adapter.hideLoading();
    }

    @Override
    public void onItemClick(@Nullable Object model, int type) {
        switch (type) {
            case 1:
                if (model instanceof DiscoveryTabRecommendNormalModel) {
                    openNormalItem((DiscoveryTabRecommendNormalModel) model);
                }
                break;
            case 2:
                handleMoreClick(model);
                break;
        }
    }

    private void openNormalItem(DiscoveryTabRecommendNormalModel model) {
        if (model == null) return;
        // Copies the card's title, API URL, pk and data type into a BlockInfoModel wrapped in a
        // RecommendItemModel, so the shared router can open it with the "RecommendFragment" source
        // tag.
        RecommendItemModel item = new RecommendItemModel();
        BlockInfoModel blockInfo = new BlockInfoModel();
        blockInfo.setBlock_title(model.getTitle());
        blockInfo.setApi_url(model.getApiUrl());
        blockInfo.setPk(model.getPk());
        blockInfo.setData_type(model.getDataType());
        item.setBlock_info(blockInfo);
        RecommendItemRouter.openFlock(item, getContext(), "RecommendFragment");

        String statUrl = model.getStatClickUrl();
        if (!TextUtils.isEmpty(statUrl)) {//上报点击
            EventStatManager.getInstance(getContext()).sendLongDelayed(statUrl);
        }
        DiscoverEventTracker.trackEvent(getContext(), "DiscoveryCardClick");
    }

    /**
     * 处理item为DiscoverMoreCategoryRecommendModel的点击
     */
    private void handleMoreClick(Object model) {
        // A null model posts an event with an empty category model and flag 1, and a
        // DiscoverCategoryModel posts that model with flag 0. Any other object is ignored.
        if (model == null) {
            EventBus.getDefault().post(new DiscoverCategoryEvent(new DiscoverCategoryModel(), 1));
        } else if (model instanceof DiscoverCategoryModel) {
            EventBus.getDefault().post(new DiscoverCategoryEvent((DiscoverCategoryModel) model, 0));
        }
    }

    private void scheduleVisibleCheck(@NonNull RecyclerView recyclerView) {
        // Each call builds a new Timer and overwrites both fields, so onDetach can only cancel the
        // most recent one. The task runs once after 100 ms on the Timer's own thread.
        scheduleTimer = new Timer();
        scheduleTask = new TimerTask() {
            @Override
            public void run() {
                checkVisibleItems(recyclerView);
            }
        };
        // 延迟 100ms 执行一次检查
        scheduleTimer.schedule(scheduleTask, 100);
    }

    private void checkVisibleItems(RecyclerView mRecyclerView) {
        // Skips the check when the list is gone, hidden or has no area on screen.
        if (mRecyclerView == null || mRecyclerView.getVisibility() != View.VISIBLE || !mRecyclerView.isShown() || !mRecyclerView.getGlobalVisibleRect(new Rect())) {
            return;
        }
        try {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRecyclerView.getLayoutManager();
            int[] visibleItemsRange = new int[2];
            // 获取当前可见 item 的范围
            int spanCount = layoutManager.getSpanCount();
            int[] firstVisibleItemPositions = new int[spanCount];
            // 查找每列第一个可见 item 位置
            layoutManager.findFirstVisibleItemPositions(firstVisibleItemPositions);
            int[] lastVisibleItemPositions = new int[spanCount];
            // 查找最后一个可见 item 位置
            layoutManager.findLastVisibleItemPositions(lastVisibleItemPositions);
            // The range starts at the first column's first visible position and ends at the
            // largest last position across columns: first [4, 5] and last [12, 11] give 4 to 12.
            visibleItemsRange[0] = firstVisibleItemPositions[0];

            Arrays.sort(lastVisibleItemPositions);
            visibleItemsRange[1] = lastVisibleItemPositions[lastVisibleItemPositions.length - 1];
            // NO_POSITION in the first column means nothing is laid out, so nothing is reported.
            if (visibleItemsRange[0] == RecyclerView.NO_POSITION) return;
            // 遍历可见范围的每个 item
            for (int i = visibleItemsRange[0]; i <= visibleItemsRange[1]; i++) {
                // Positions without a laid-out view give null, which reportViewExposure ignores.
                View child = layoutManager.findViewByPosition(i);
                reportViewExposure(child);
            }
            //遍历已阅读到曝光了的url集合
            if (hasPendingReadUrls) {
                // Saves the URLs waiting to be stored as read, then clears them and the flag so
                // they are not saved twice.
                readStatManager.saveRecommendItems(pendingReadUrls);
                pendingReadUrls.clear();
                hasPendingReadUrls = false;
            }
        } catch (Exception ex) {
            // Any failure during the check, such as a layout manager of another type, is printed
            // and the check is dropped.
            ex.printStackTrace();
        }
    }

    /**
     * 判断推荐项的曝光和阅读情况
     */
    private void reportViewExposure(View child) {
        if (child == null || child.getVisibility() != View.VISIBLE || !child.isShown() || !child.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // 获取子视图的显示面积
        Rect rect = new Rect();
        if (!child.getGlobalVisibleRect(rect)) return;
        // 可见高度不足子视图高度一半时不上报
        int visibleHeight = rect.height();
        int totalHeight = child.getMeasuredHeight();
        // Example: a card 400 px tall with 180 px on screen fails because 180 < 200 and is
        // skipped; 200 px or more is reported. A card is only identified by a non-empty String
        // tag.
        if (visibleHeight < totalHeight / 2) return;
        // 从 tag 中取出推荐项标识并上报阅读
        String contentUrl = null;
        Object tag = child.getTag();
        if (tag instanceof String) {
            contentUrl = (String) tag;
        }
        if (contentUrl != null && !TextUtils.isEmpty(contentUrl)) {
            reportItemRead(contentUrl);
        }
    }

    private void reportItemRead(@NonNull String contentUrl) {
        if (adapter == null) return;
        // The tag is looked up as a pk in the adapter; an item that is not found or whose normal
        // model is null sends nothing.
        DiscoverTabRecommendItemModel itemModel = adapter.findItemByPk(contentUrl);
        if (itemModel == null) return;
        DiscoveryTabRecommendNormalModel normalModel = itemModel.getDiscoveryTabRecommendNormalModel();
        if (normalModel == null) return;
        //阅读上报
        String requestUrl = normalModel.getStatReadUrl();
        EventStatManager.getInstance(getContext()).sendLongDelayed(requestUrl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only checks when becoming visible; before onCreateView the list is null and the check
        // returns at once.
        if (isVisibleToUser) {
            scheduleVisibleCheck(recyclerView);
        }
    }

    @Override
    public void onChildFragmentChanged(Fragment fragment, boolean isHidden) {
        // A hidden child fragment is taken to mean this page is on screen again, so the hidden
        // spell ends and visible timing starts.
        if (fragment != null && isHidden) {
            stopStayTiming();
            startVisibleTiming();
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // Showing ends the stay timer before starting visible timing and checking reads; hiding
        // does the reverse.
        if (isVisible) {
            stopStayTiming();
            startVisibleTiming();
            scheduleVisibleCheck(recyclerView);
        } else {
            startStayTiming();
            stopVisibleTiming();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visible timing starts on every resume, but reads are checked only when the page is the
        // user's current, unhidden tab.
        startVisibleTiming();
        if (getUserVisibleHint() && !isHidden()) {
            scheduleVisibleCheck(recyclerView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a page the user was actually viewing switches from visible to stay timing on pause.
        if (getUserVisibleHint() && !isHidden()) {
            startStayTiming();
            stopVisibleTiming();
        }
    }

    private void startStayTiming() {
        // Guarded so repeated calls keep the first start time until the matching stop.
        if (!isStayTiming) {
            isStayTiming = true;
            stayStartTime = System.currentTimeMillis();
        }
    }

    private void startVisibleTiming() {
        if (!isVisibleTiming) {
            isVisibleTiming = true;
            visibleStartTime = System.currentTimeMillis();
        }
    }

    private void stopVisibleTiming() {
        if (isVisibleTiming) {
            // The flag is cleared before the length check, so a span under one second, e.g. 800
            // ms, is dropped rather than added to the next span.
            isVisibleTiming = false;
            long stayDuration = System.currentTimeMillis() - visibleStartTime;
            if (stayDuration < 1000) return;
            reportVisibleDuration(stayDuration);
        }
    }

    private void reportVisibleDuration(long duration) {
        // Milliseconds become seconds with two decimals, e.g. 2500 ms gives "2.50", which is sent
        // as the "category" value of the event.
        String durationStr = new DecimalFormat("#.00").format(duration / 1000f);
        //发起上报
        String statVisibleTimeUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_flock_url();
        HashMap<String, String> map = new HashMap<>();
        map.put("event", "ZhaduiDiscoveryTabView");
        map.put("category", durationStr);
        EventStatManager.getInstance(context).sendWithParams(statVisibleTimeUrl, map);
    }

    private void stopStayTiming() {
        // reportStayDuration checks isStayTiming, so the flag must be cleared only after that
        // call.
        if (isStayTiming) {
            long stayDuration = System.currentTimeMillis() - stayStartTime;
            reportStayDuration(stayDuration);
            isStayTiming = false;
        }
    }

    private void reportStayDuration(long duration) {
        if (isStayTiming && duration >= 1000) {
            // Rounded to whole seconds: 30400 ms gives 30 and does nothing, while 30500 ms gives
            // 31 and posts a DismissEvent. Spans under 1000 ms are not checked.
            int stayDuration = Math.round(duration / 1000f);
            if (stayDuration > 30) {
                stayStartTime = 0;
                EventBus.getDefault().post(new DismissEvent());
            }
        }
    }

    /**
     * Wraps each normal model in its own item, then adds one item for the more-category model if
     * present, so that card ends up after the page's normal cards.
     */
    private void collectItems(@Nullable List<DiscoveryTabRecommendNormalModel> normalList, @Nullable DiscoverMoreCategoryRecommendModel moreModel) {
        if (normalList != null && !normalList.isEmpty()) {
            for (DiscoveryTabRecommendNormalModel model : normalList) {
                DiscoverTabRecommendItemModel item = new DiscoverTabRecommendItemModel();
                item.setDiscoveryTabRecommendNormalModel(model);
                items.add(item);
            }
        }
        if (moreModel != null) {
            DiscoverTabRecommendItemModel item = new DiscoverTabRecommendItemModel();
            item.setMoreCategoryRecommendModel(moreModel);
            items.add(item);
        }
    }

    @Override
    public void switchAppSkin() {
        // Redraws the loading background and every card so they pick up the new skin.
        super.switchAppSkin();
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the controller, which cancels its current task and drops the callback. The
        // lists and views are then cleared and nulled, and the last scheduled check is cancelled.
        if (presenter != null) {
            presenter.release();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
            loadingView = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        if (exposedUrls != null) {
            exposedUrls.clear();
            exposedUrls = null;
        }
        if (pendingReadUrls != null) {
            pendingReadUrls.clear();
            pendingReadUrls = null;
        }
        if (adapter != null) {
            if (recyclerView != null) {
                adapter.onDetachedFromRecyclerView(recyclerView);
                recyclerView.removeAllViews();
                recyclerView = null;

            }
            adapter = null;
        }
        if (scheduleTimer != null) {
            scheduleTimer.cancel();
            scheduleTimer.purge();
            scheduleTimer = null;
        }
        if (scheduleTask != null) {
            scheduleTask.cancel();
            scheduleTask = null;
        }
    }

}
