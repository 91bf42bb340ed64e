/*
 * Shows a paged list of activity items with an optional promoted banner header, pull-to-refresh
 * and a load-more footer, filled by LifeLoader instances told apart by loader id. startLoader
 * starts or restarts a loader with the fragment's arguments bundle, and onLoadFinished dispatches
 * on that id to one of the handle*Result methods. Those methods update nextUrl, write it back into
 * the same bundle under "next_url_key", refill the adapter and banner, and finally sync the
 * footer. dataLoaded, needInitData and lastRefreshTime decide whether a visibility change triggers
 * a first load, a stale refresh or nothing. pageIndex counts loaded batches for a stat report,
 * which needs an AppCommonApiModel fetched once through InfoHandler. Visibility and scroll
 * position also switch the banner's looping on and off.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.TabChangeEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeResult;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LifeFragment extends ScrollPagerSlidingTripFragment implements
        LoaderManager.LoaderCallbacks<Object> {

    /**
     * Selects which list this fragment shows; code 0 is the normal list and code 1 the favorites
     * list, which changes the loading background, the refresh behaviour and how errors are shown.
     */
    public enum LifeFragmentType {
        //正常活动列表
        isNormalFragment(0),
        //收藏的活动列表
        isFavorFragment(1);

        public int code;

        private LifeFragmentType(int code) {
            this.code = code;
        }

        /**
         * Scans the values linearly; an unknown code, for example 5, falls back to
         * isNormalFragment, so a bad argument never yields null.
         */
        public static LifeFragmentType fromCode(int code) {
            for (int i = 0; i < LifeFragment.LifeFragmentType.values().length; i++) {
                if (LifeFragment.LifeFragmentType.values()[i].code == code) {
                    return LifeFragment.LifeFragmentType.values()[i];
                }
            }
            return LifeFragment.LifeFragmentType.isNormalFragment;
        }
    }

    //基础数据
    private long lastRefreshTime = 0;
    /**
     * Page key from the arguments, used for the analytics page name, the stat "cate_id", banner
     * gating and the detail screen intent; when it is empty, analytics are skipped and the banner
     * is removed.
     */
    private String pageKey;
    /**
     * URL of the next page; null or empty means there are no more pages, which hides the footer
     * and stops loadMore from starting a loader.
     */
    private String nextUrl;
    /**
     * The favor URLs are only taken from an initial load result, so later refresh or next-page
     * results leave them as they were.
     */
    private String favorAddUrl;
    private String favorRemoveUrl;

    //控件
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private GlobalLoadingView loadingView;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    private GlobalTipText topTip;
    private GlobalTipText bottomTip;

    //banner
    private BannerSwitchView bannerView;

    //辅助
    private LifeFragmentType fragmentType;
    /**
     * Decides from the scroll position when the list is near its end and another page should be
     * requested.
     */
    private final LoadMoreTracker loadMoreTracker = new LoadMoreTracker();

    //列表数据
    private LifeListAdapter adapter;

    //加载相关数据
    private boolean dataLoaded = false;
    private boolean hasWeekends = false;
    /**
     * Set when the page becomes visible before its views exist, so onCreateView can start the
     * first load once the list is built.
     */
    private boolean needInitData = false;
    /**
     * Starts true, so reaching the end with no nextUrl stays silent; a footer click sets it false,
     * which lets loadMore show the "no more data" tip once and then set it back to true.
     */
    private boolean noMoreData = true;

    /**
     * Analytics page name; with pageKey "food" it becomes "Activity_food_View", and the same
     * string is used for both the start and the end of page tracking.
     */
    private String activityTitleFormat = "Activity_%s_View";
    private LifeInfoModel lifeInfoModel;
    private boolean needShowCategory = false;

    //刷新上报相关字段
    private AppCommonApiModel commonApiModel;
    /**
     * Batch number for the load-next stat; init and refresh reset it to 0 and each next-page
     * result increments it before the stat is sent.
     */
    private int pageIndex = 0;

    //顶部横向banner

    BannerPagerAdapter.ItemSelectListener itemSelectListener = new BannerPagerAdapter.ItemSelectListener() {
        // Opens a tapped banner item with the default open mode; a null item is ignored.
        @Override
        public void onItemSelect(RecommendItemModel itemModel) {
            if(itemModel != null) {
                RecommendItemRouter.openItemWithMode(itemModel, getContext(), null,
                        OpenBlockType.OpenDefault);
            }
        }
    };

    public static LifeFragment newInstance(String pk, String url, boolean firstNoMoreLoading, int fragmentType, boolean needHeightLightIntro, String isModifyUrl) {
        // firstNoMoreLoading is stored under the category-divider key and needHeightLightIntro
        // under "need_lbs_city_key"; the URL-params flag is written only when isModifyUrl equals
        // "YES" ignoring case, so otherwise the key is absent.
        Bundle bundle = new Bundle();
        bundle.putString("pk_key", pk);
        bundle.putString("api_url_key", url);
        bundle.putInt("life_fragment_type_key", fragmentType);
        bundle.putBoolean("need_show_category_key", firstNoMoreLoading);
        bundle.putBoolean("need_lbs_city_key", needHeightLightIntro);
        if("YES".equalsIgnoreCase(isModifyUrl)){
            bundle.putBoolean("url_params_type_key",true);
        }

        return LifeFragment.newInstance(bundle);
    }

    /**
     * @param needShowCategory 是否需要显示分割类别的divider
     */
    public static LifeFragment newInstance(String pk, String url, boolean needShowCategory, boolean isModifyLifeUrl, int fragmentType, boolean needScrollStrip) {
        // Unlike the other overload, this always writes the URL-params flag and also sets the
        // scroll-strip flag that setupScrollStrip reads.
        Bundle bundle = new Bundle();
        bundle.putString("pk_key", pk);
        bundle.putString("api_url_key", url);
        bundle.putBoolean("url_params_type_key", isModifyLifeUrl);
        bundle.putInt("life_fragment_type_key", fragmentType);
        bundle.putBoolean("need_show_category_key", needShowCategory);
        bundle.putBoolean("need_scroll_pager_sliding_strip_key", needScrollStrip);
        return LifeFragment.newInstance(bundle);
    }

    /**
     * Every factory ends here; the bundle stays live, because load results write "next_url_key"
     * into it and startLoader hands it to each loader.
     */
    public static LifeFragment newInstance(Bundle bundle) {
        LifeFragment fragment = new LifeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.life_fragment_layout, container, false);

        //刷新
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.life_swipe_container);
        //列表
        listView = (ListView) rootView.findViewById(R.id.life_content_lv);
        ViewUtils.disableOverScroll(listView);
        //上下提示文字
        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.life_load_area);
        topTip = (GlobalTipText) rootView.findViewById(R.id.life_top_tip);
        bottomTip = (GlobalTipText) rootView.findViewById(R.id.life_bottom_tip);

        // The full-screen loading state is shown first, so the user sees it until a load result
        // hides it or replaces it with an error.
        loadingView.showLoading();

        // readArguments must run first, since fragmentType and needShowCategory are used below;
        // the strip header and footer are added before initList sets the adapter, which older
        // platform versions require of ListView.
        readArguments();
        setupScrollStrip();
        initFooter(inflater);
        initList();

        // needInitData is true when the arguments ask for it or when the page was made visible
        // before this view existed.
        if(needInitData) {
            loadIfNeeded();
        }

        if(fragmentType.equals(LifeFragmentType.isFavorFragment)) {
            loadingView.setBackgroundColors(R.color.channel_list_search_bar_bg, Color.WHITE);
        }

        return rootView;
    }

    /**
     * Loops the banner only while the page is active; bannerView is null when no banner has been
     * received, so the call is skipped.
     */
    private void updateLoopShow(boolean isPageActive) {
        if(bannerView != null){
            bannerView.setLoopShow(isPageActive);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are tracked under the same formatted name, and only when a page key
        // was given.
        if(!TextUtils.isEmpty(pageKey)) {
            AnalyticsManager.getInstance().trackPageStart(getActivity(), String.format(activityTitleFormat, pageKey));
        }
        // The banner loops only while the first list row, the header area, is at the top.
        updateLoopShow(listView != null && listView.getFirstVisiblePosition() == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(pageKey)) {
            AnalyticsManager.getInstance().trackPageEnd(getActivity(), String.format(activityTitleFormat, pageKey));
        }
        updateLoopShow(false);
    }

    /**
     * On becoming visible with data already loaded, the list refreshes if more than 600000 ms have
     * passed since lastRefreshTime; for example, hidden at T and shown again at T plus 5 minutes
     * gives 300000 ms, so only loadIfNeeded runs and does nothing. If the view does not exist yet,
     * needInitData defers the load to onCreateView.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(listView != null) {
                if(dataLoaded && (System.currentTimeMillis() - lastRefreshTime) > 10 * 60 * 1000){
                    listView.setSelection(0);
                    refreshData();
                    // Clearing the time lets the next hide record a fresh timestamp; the early
                    // return also skips the banner loop update for this call.
                    lastRefreshTime = 0;
                    return;
                }
                needInitData = false;
                loadIfNeeded();
            } else {
                needInitData = true;
            }
            updateLoopShow(listView != null && listView.getFirstVisiblePosition() == 0);
        } else {
            // Only the first hide after a refresh is timestamped, and never while a first load is
            // still pending, so the ten-minute window counts from the moment the page was left.
            if(!needInitData && lastRefreshTime == 0) {
                lastRefreshTime = System.currentTimeMillis();
            }
            updateLoopShow(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void readArguments() {
        pageKey = getArguments().getString("pk_key");
        fragmentType = LifeFragmentType.fromCode(getArguments().getInt("life_fragment_type_key", LifeFragmentType.isNormalFragment.code));
        needShowCategory = getArguments().getBoolean("need_show_category_key", false);
        // Keeps the current value when the key is missing, so a true set earlier by
        // setUserVisibleHint is not overwritten.
        needInitData = getArguments().getBoolean("need_init_data_key", needInitData);
    }

    /**
     * needScrollStrip is a field of the parent class; when it is set, an empty header of tab-strip
     * height is added so the first row starts below the strip.
     */
    private void setupScrollStrip() {
        needScrollStrip = this.getArguments().getBoolean("need_scroll_pager_sliding_strip_key", false);
        if (needScrollStrip) {
            View empty_view = new View(getActivity());
            int headerHeight = getResources().getDimensionPixelSize(R.dimen.sylato_headbar_height) + DensityUtils.dpToPx(getActivity(), 4);
            int stripHeight = getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height);
            empty_view.setLayoutParams(new ListView.LayoutParams(
                    ListView.LayoutParams.MATCH_PARENT, stripHeight));
            listView.addHeaderView(empty_view);
            bindScrollListener(listView, scrollListener);
            // Moves the refresh spinner's end position below the head bar; for example, a
            // headerHeight of 100 px gives 220 px.
            refreshLayout.setProgressViewEndTarget(false, (int) (headerHeight * 2.20f));
            ((RelativeLayout.LayoutParams) topTip.getLayoutParams()).setMargins(0,  getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height), 0, 0);
        }
    }

    /**
     * On every scroll event it updates banner looping from the first visible position and asks the
     * tracker whether the next page should load.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            //设置循环播放banner
            updateLoopShow(listView.getFirstVisiblePosition() == 0);

            checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    void initList() {
        //刷新监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // requestRefresh returns false when there is no activity or no network; no loader
                // will finish in that case, so the spinner is stopped here.
                if(!requestRefresh(false)) {
                    refreshLayout.setRefreshing(false);
                }

            }
        });
        refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());

        adapter = new LifeListAdapter(getActivity());
        adapter.setItemClickListener(itemClickListener);
        // The screen size in pixels is passed to the adapter for sizing its items.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        adapter.setItemSize(displayMetrics.widthPixels, displayMetrics.heightPixels);
        // The category divider setting comes from "need_show_category_key".
        adapter.setShowDivider(needShowCategory);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
    }

    void initFooter(LayoutInflater inflater) {
        // The footer stays hidden until the first load finishes; updateFooter then shows it only
        // while nextUrl is non-empty.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap forces a fresh load-more attempt and re-enables the "no more data" tip for
                // this attempt.
                noMoreData = false;
                loadMore();
            }
        });
        listView.addFooterView(footerView);
    }

    /**
     * The retry button reruns the initial loader with the full-screen loading state.
     */
    private void showInitError() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadInit();
            }
        });
        loadingView.showNetError();
    }

    /**
     * The retry button uses the no-more-refresh loader, whose handler also clears the list when
     * the result is empty or fails.
     */
    private void showNoDataRetry() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryNoMore();
            }
        });
        loadingView.showEmptyRetry(true);
    }

    /**
     * Skips loading once a result has set dataLoaded; a new request then needs refresh or retry.
     */
    void loadIfNeeded() {
        if(dataLoaded) {
            return ;
        }
        loadInit();
    }

    void loadInit() {
        loadingView.showLoading();
        startLoader(LifeLoader.LoaderType.isInitLoader);
    }

    void loadMore() {
        // Skips the request while any loader runs, so repeated scroll events, or a refresh still
        // in progress, do not start a second page request.
        if(getLoaderManager().hasRunningLoaders()){
            return ;
        }
        if(TextUtils.isEmpty(nextUrl)) {
            if(!noMoreData) {
                noMoreData = true;
                showTip(false, getResources().getString(R.string.no_more_data_title));
            }
            updateFooter();
            return ;
        }

        // Shows the spinner in place of the footer text; updateFooter restores the text when the
        // loader finishes.
        if(footerText!= null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if(footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(LifeLoader.LoaderType.isNextLoader);
    }

    /**
     * Uses the swipe spinner rather than the full-screen loading view, so the current items stay
     * on screen during the refresh.
     */
    void refreshData() {
        refreshLayout.setRefreshing(true);
        if(fragmentType.equals(LifeFragmentType.isFavorFragment)) {
            showTabStrip();
        }
        startLoader(LifeLoader.LoaderType.isRefreshLoader);
    }

    void retryNoMore() {
        loadingView.showLoading();
        startLoader(LifeLoader.LoaderType.isNomoreRefreshLoader);
    }

    /**
     * initLoader is used only when no loader with this id exists; an existing one is restarted,
     * because initLoader would deliver its old result instead of fetching again. The current
     * arguments, including the latest next_url_key, go to the loader.
     */
    void startLoader(LifeLoader.LoaderType loaderType) {
        Loader loader = getLoaderManager().getLoader(loaderType.code);
        if(loader == null) {
            getLoaderManager().initLoader(loaderType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.code, getArguments(), this);
        }
    }
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every id creates the same loader class; only the arguments bundle is handed to it here.
        return new LifeLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // After detaching there is nothing to update except the footer, so the result is dropped.
        if(getActivity() == null) {
            updateFooter();
            return;
        }
        LifeLoader.LoaderType loaderType = LifeLoader.LoaderType.fromCode(loader.getId());
        switch (loaderType) {
            case isInitLoader:
                // pageIndex is set before loadCommonApi, so an init or refresh reports page 0 and
                // the first next page reports 1.
                pageIndex = 0;
                loadCommonApi();
                handleInitResult(data);
                break;
            //定位城市更新和更多加载
            case isCityChangedLoader:
            case isNomoreRefreshLoader:
                handleNoMoreResult(data);
                break;
            case isNextLoader:
                pageIndex++;
                loadCommonApi();
                handleNextResult(data);
                break;
            case isRefreshLoader:
                pageIndex = 0;
                loadCommonApi();
                handleRefreshResult(data);
                break;
        }
        // The spinner is stopped and the footer synced after every result, whether it succeeded or
        // not.
        refreshLayout.setRefreshing(false);
        updateFooter();
    }

    /**
     * Sends nothing without a network; the first call fetches the common API model in a task whose
     * result reaches InfoHandler, and later calls send the stat at once with the cached model.
     */
    private void loadCommonApi() {
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            if (commonApiModel == null) {
                LifeInfoTask task = new LifeInfoTask(new InfoHandler(this));
                task.execute();
            } else {
                sendNextBatchStat();
            }
        }
    }

    /**
     * With pageKey "food" and pageIndex 2 this sends {"cate_id": "food", "page": "2"}; it must
     * only run once commonApiModel is set.
     */
    private void sendNextBatchStat() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cate_id", pageKey);
        hashMap.put("page", "" + pageIndex);
        EventStatManager.getInstance(context).sendLongDelayedWithParams(commonApiModel.getWl_stat_load_next_batch_url(), hashMap);
    }

    /**
     * Delivers the task's result to the fragment on the handler's thread; a null result leaves
     * commonApiModel null, so the next call fetches it again.
     */
    private static class InfoHandler extends Handler {
        private LifeFragment mFragment;

        public InfoHandler(LifeFragment fragment) {
            this.mFragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragment == null) return;
            mFragment.commonApiModel = (AppCommonApiModel) msg.obj;
            if (mFragment.commonApiModel != null) {
                mFragment.sendNextBatchStat();
            }
        }
    }
    private void handleInitResult(Object data) {
        AppLifeResult appLifeResult = (AppLifeResult)data;
        // Any normal response sets dataLoaded, even an empty one, so loadIfNeeded will not fetch
        // again and the retry button becomes the way to reload.
        dataLoaded = AppBasicProResult.isNormal(appLifeResult);
        if(AppBasicProResult.isNormal(appLifeResult)) {
            lifeInfoModel = appLifeResult.getInfo();
            if(lifeInfoModel != null) {
                nextUrl = lifeInfoModel.getNext_url();
                favorAddUrl = lifeInfoModel.getFavor_add();
                favorRemoveUrl = lifeInfoModel.getFavor_remove();
            } else {
                nextUrl = null;
                favorAddUrl = null;
                favorRemoveUrl = null;
            }
            // Written back into the arguments so the next loader started by startLoader receives
            // the new next-page URL.
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<LifeActivityModel> activityModels = appLifeResult.getWeekends();
            // An initial load replaces the whole list rather than appending to it.
            adapter.clearItems();
            adapter.addItems(activityModels);
            adapter.notifyDataSetChanged();
            if(activityModels == null || activityModels.size() == 0){
                showNoDataRetry();
                if(fragmentType.equals(LifeFragmentType.isFavorFragment)) {
                    dataLoaded = true;
                }
            } else {
                hasWeekends = true;
                dataLoaded = true;
                loadingView.hideWithAnimation();
            }
            // The banner is updated even when the list is empty, and removed when no banners are
            // returned.
            updateBanner(appLifeResult.getPromote());
        } else {
            if(fragmentType.equals(LifeFragmentType.isFavorFragment)) {
                showInitError();
            } else {
                showInitError();
            }
        }
    }

    /**
     * Appends the next page; on failure nextUrl keeps its old value, so scrolling to the end again
     * retries the same page, and the bottom tip shows the server message or a generic one.
     */
    private void handleNextResult(Object data) {
        AppLifeResult appLifeResult = (AppLifeResult)data;
        if(AppBasicProResult.isNormal(appLifeResult)) {
            lifeInfoModel = appLifeResult.getInfo();
            if(lifeInfoModel != null) {
                nextUrl = lifeInfoModel.getNext_url();
            } else {
                nextUrl = null;
            }
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<LifeActivityModel> activityModels = appLifeResult.getWeekends();
            adapter.addItems(activityModels);
            adapter.notifyDataSetChanged();
            if(activityModels == null || activityModels.size() == 0){
                showTip(false, getResources().getString(R.string.no_more_data_title));
            }
        } else if(appLifeResult != null && !TextUtils.isEmpty(appLifeResult.getMsg())) {
            showTip(false, appLifeResult.getMsg());
        } else {
            showTip(false, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * Replaces the list on success; on failure the old items stay and a top tip explains it,
     * except on the favorites list, which shows the full error view.
     */
    private void handleRefreshResult(Object data) {
        AppLifeResult appLifeResult = (AppLifeResult)data;
        if(AppBasicProResult.isNormal(appLifeResult)) {

            lifeInfoModel = appLifeResult.getInfo();
            if(lifeInfoModel != null) {
                nextUrl = lifeInfoModel.getNext_url();
            } else {
                nextUrl = null;
            }
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<LifeActivityModel> activityModels = appLifeResult.getWeekends();
            adapter.clearItems();
            adapter.addItems(activityModels);
            adapter.notifyDataSetChanged();
            if(activityModels == null || activityModels.size() == 0){
                showNoDataRetry();
            } else {
                hasWeekends = true;
                dataLoaded = true;
                loadingView.hideWithAnimation();
            }
            updateBanner(appLifeResult.getPromote());
        } else {
            if(fragmentType.equals(LifeFragmentType.isFavorFragment)) {
                showInitError();
            } else if(appLifeResult != null && !TextUtils.isEmpty(appLifeResult.getMsg())) {
                showTip(true, appLifeResult.getMsg());
            } else {
                showTip(true, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
            }
        }
    }

    /**
     * Removes the banner header when there is no page key or no banners; otherwise it creates it
     * once and only updates its items after that.
     */
    private void updateBanner(List<RecommendItemModel> banners) {

        // 如果数据为空，判断是否有banner
        if (TextUtils.isEmpty(pageKey) || banners == null || banners.isEmpty()) {
            // 如果此前添加过banner，就移除
            if (bannerView != null) {
                listView.removeHeaderView(bannerView);
                bannerView = null;
            }
            return;
        }

        // 第一次添加
        if (bannerView == null) {
            bannerView = new BannerSwitchView(getActivity());
            // 使用ListView的params
            DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) bannerView.getLayoutParams();
            // The banner height keeps a 3.75 to 1 ratio to the screen width; for example, 1080 px
            // wide gives 288 px high.
            int height = (int) (dm.widthPixels / 3.75f);
            if (params != null) {
                params.width = dm.widthPixels;
                params.height = height;
            } else {
                params = new AbsListView.LayoutParams(dm.widthPixels, height);
            }
            bannerView.setPadding(0, 0, 0, DensityUtils.dpToPx(getActivity(), 10));
            bannerView.setLayoutParams(params);

            listView.addHeaderView(bannerView);
            bannerView.setOnPromoteItemClickListener(itemSelectListener);
            bannerView.setItemValue(banners);

        } else {
            // 已添加过，更新
            bannerView.updateItemValue(banners);
        }

    }

    /**
     * Handles city changes and no-data retries; each path except a non-empty success clears the
     * list, so stale items never stay under an empty or error state.
     */
    private void handleNoMoreResult(Object data) {
        AppLifeResult appLifeResult = (AppLifeResult)data;
        if(AppBasicProResult.isNormal(appLifeResult)) {
            lifeInfoModel = appLifeResult.getInfo();
            if(lifeInfoModel != null) {
                nextUrl = lifeInfoModel.getNext_url();
            } else {
                nextUrl = null;
            }
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<LifeActivityModel> activityModels = appLifeResult.getWeekends();
            if(activityModels != null && activityModels.size() > 0) {
                adapter.clearItems();
                adapter.addItems(activityModels);
                adapter.notifyDataSetChanged();
                hasWeekends = true;
                dataLoaded = true;
                loadingView.hideWithAnimation();
            } else {
                adapter.clearItems();
                adapter.notifyDataSetChanged();
                showNoDataRetry();
            }
        } else {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            showInitError();
        }
    }

    /**
     * Top tips report refresh problems and bottom tips report next-page problems.
     */
    protected void showTip(boolean isTop, String tip) {
        if (isTop) {
            topTip.showText(0, tip);
        } else {
            bottomTip.showText(2, tip);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * The footer shows the loading text while another page exists and is hidden entirely once
     * nextUrl is empty.
     */
    protected void updateFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextUrl)) {
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.feature_channel_loading_text);
            } else {
                footerView.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                footerLoading.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Reapplies the theme colors to the loading view and the refresh spinner after a skin change.
     */
    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if(loadingView != null) {
            loadingView.updateBackground();
        }
        if(refreshLayout != null) {
            refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    /**
     * Returns false without starting anything when detached or offline; offline, the favorites
     * list shows a bottom toast and the normal list a top tip, posted to the UI thread. On success
     * it records lastRefreshTime for the stale-refresh check in setUserVisibleHint.
     */
    public boolean requestRefresh(final boolean needShowRefresh) {
        if(getActivity() == null) {
            return false;
        }

        if(!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(fragmentType.equals(LifeFragmentType.isFavorFragment)) {
                        new ToastHelper(getActivity()).showWithGravity(getActivity().getString(R.string.hotdaily_loading_result_no_net), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                    } else {
                        showTip(true, getResources().getString(R.string.hotdaily_loading_result_no_net));
                    }
                }
            });
            return false;
        }

        if(needShowRefresh){
            refreshLayout.setRefreshing(needShowRefresh);
        }

        refreshData();

        lastRefreshTime = System.currentTimeMillis();
        return true;
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreTracker.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadMore();
        }
    }

    /**
     * Sub-items open through the item router; activity items open the detail screen with request
     * code 10, which onActivityResult checks.
     */
    LifeListItemView.ItemClickListener itemClickListener = new LifeListItemView.ItemClickListener() {
        @Override
        public void onItemClick(LifeItemModel activity) {

        }

        @Override
        public void onItemClick(Object object) {
            if(object instanceof LifeItemSubModel) {
                RecommendItemRouter.openItem((RecommendItemModel)(LifeItemSubModel)object,context,(ChannelUrlModel)null);
            } else if(object instanceof LifeActivityModel) {
                Intent intent = LifeContentActivity.createIntentWithUrls(getActivity(), pageKey, (LifeActivityModel) object, favorAddUrl, favorRemoveUrl, fragmentType.code);
                if(lifeInfoModel != null) {
                    // The intent built from lifeInfoModel replaces the URL-based one whenever a
                    // load has supplied info.
                    intent = LifeContentActivity.createIntentWithInfo(getActivity(), pageKey, (LifeActivityModel) object, lifeInfoModel, fragmentType.code);
                }
                startActivityForResult(intent, 10);

                ActivityTransitions.applyPushLeftIn(getActivity());
            }
        }

    };

    /**
     * When data is loaded, the bubble jumps the list to the top and starts a visible refresh; it
     * always returns true.
     */
    @Override
    public boolean shouldShowBubble(MessageBubbleModel model) {
        super.shouldShowBubble(model);
        if(dataLoaded) {
            listView.setSelection(0);
            requestRefresh(true);
        }
        return true;
    }


    public void onEventMainThread(TabChangeEvent event) {

        if(event.type == TabChangeEvent.ChangeType.isCityChanged || event.type == TabChangeEvent.ChangeType.isIBSLocationChanged) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3 from the detail screen opened with request code 10 is handled, and
        // the list refreshes only when "need_refresh_list_key" is true.
        if(resultCode == 3 && requestCode == 10) {
            boolean needRefresh = data.getBooleanExtra("need_refresh_list_key", false);
            if(needRefresh) {
                refreshData();
            }
        }
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            // Scrolls through the helper with the fragment's scroll listener, so banner looping
            // and load-more checks still run while scrolling.
            ListViewScrollHelper.scrollToPosition(listView, 0, scrollListener);
        }
    }

    public void selectTop(int page) {
        if(listView != null){
            listView.setSelection(0);
        }
    }

    /**
     * Releases the banner, the footer animation, the tips, the adapter and the refresh listener,
     * then recycles the list item views held in the children's tags.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (bannerView != null){
            bannerView.destroy();
        }
        if(footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if(bottomTip != null) {
            bottomTip.clearText();
        }
        if(loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if(adapter != null) {
            adapter.release();
        }
        if(refreshLayout != null) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout.removeAllViews();
        }
        if(topTip != null) {
            topTip.clearText();
        }

        if(listView != null) {
            int childCount = listView.getCount();
            for(int i = 0; i < childCount; i++) {
                View view = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if(view != null && view.getTag() != null) {
                    LifeListItemView itemView = (LifeListItemView)(view.getTag());
                    itemView.recycle();
                }
            }
        }
    }

}
