/*
 * Shows a pull-to-refresh list of life content whose data source depends on a category pk kept in
 * app settings. Startup first checks for a saved city; if there is none, a location task saves one
 * and then requests the category list. applyCategory then stores the chosen category's API URL in
 * the fragment arguments and starts the initial list load. Every request goes through startLoader,
 * and onLoadFinished routes results by loader id to handlers that fill the section adapter
 * (category "columns") or the activity adapter, update the banner header and track the next-page
 * URL. The fragment arguments are the shared state every loader receives.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.TabChangeEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeatherCityModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeCategoryResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeResult;
import com.zalrito.SYLATO_Phone.model.appresult.WeatherListCityResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.boxview.weather.WeatherLoadTask;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.HorizontalGalleryView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Life 分类列表页：负责拉取分类数据、列表/活动内容以及头部 banner。
 */
public class LifeListFragment extends BaseContentFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Millis of the last refresh, where 0 means "not stamped": an automatic refresh resets it to 0
     * and the next hide stamps the current time, so the five-minute auto-refresh interval counts
     * from that hide or from the last manual refresh.
     */
    private long lastRefreshTime = 0;
    /**
     * URL of the next page from the latest info block; null or empty means no more pages, which
     * hides the footer and makes loadNextPage stop.
     */
    private String nextUrl;
    /**
     * Pk of the active category as chosen in applyCategory; it is sent as "cate_id" in list stats
     * and passed to the detail screen.
     */
    private String categoryId;
    private ListView listView;
    /**
     * One-shot flag: handleLoadState sets it and startCityTask clears it, so one request launches
     * at most one location task.
     */
    private boolean needCityLoad = false;
    private LifeListHeaderContentView headerView;
    private GlobalTipText topTip;
    private GlobalTipText bottomTip;
    /**
     * Becomes true once an initial result is handled or a list receives items; it turns
     * loadCategoryIfNeeded into a no-op and enables auto refresh and the bubble refresh.
     */
    private boolean hasLoaded = false;
    private InterceptSwipeRefreshLayout swipeRefresh;
    private LifeSectionAdapter feedAdapter;
    private LifeListAdapter activityAdapter;
    private WeatherLoadTask cityTask;
    private GlobalLoadingView loadingView;
    private ArrayList<LifeCategoryModel> categories;
    /**
     * Records a visible hint that arrived before listView existed; while it is set, hiding does
     * not stamp lastRefreshTime.
     */
    private boolean pendingVisible = false;
    /**
     * Cleared by a footer tap so that loadNextPage, finding no next URL outside the columns
     * category, shows the "no more data" tip once and sets the flag back.
     */
    private boolean loadMoreEnabled = true;
    private String favorAddUrl;
    private String favorRemoveUrl;
    /**
     * Last non-null info block; when present, the detail intent is built from it instead of from
     * the two favor URLs.
     */
    private LifeInfoModel info;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;

    /**
     * Zero-based page counter: init and refresh results reset it to 0, each next-page result adds
     * 1, and the value is reported as "page" in list stats.
     */
    private int page = 0;
    /**
     * Set to isNormalFragment in onCreateView; the offline toast branch in startRefresh and the
     * code passed to the detail screen read it.
     */
    private LifeFragment.LifeFragmentType fragmentType;
    /**
     * Cleared when the user opens an item so that coming back does not auto refresh;
     * setUserVisibleHint sets it true again after each visible check.
     */
    private boolean shouldRefresh = true;

    private final LoadMoreTracker scrollHelper = new LoadMoreTracker();

    /**
     * One listener shared by the header gallery and both adapters; the Object overload handles
     * single entries, the LifeItemModel overload handles a section's "more" link.
     */
    LifeListItemView.ItemClickListener itemListener = new LifeListItemView.ItemClickListener() {
        @Override
        public void onItemClick(Object itemObj) {
            // Cleared before the type checks, so even an item that neither branch handles still
            // skips the next auto refresh.
            shouldRefresh = false;
            if (itemObj instanceof LifeItemSubModel) {
                LifeItemSubModel easylife = (LifeItemSubModel) itemObj;
                RecommendItemRouter.openItem(easylife, context, null);
                String clickUrl = easylife.getClick_stat_url();
                // The click stat URL comes from the item itself and is sent after the item has
                // been opened.
                EventStatManager.getInstance(context).sendLongDelayedWithParams(clickUrl, null);
            } else if (itemObj instanceof LifeActivityModel) {
                Intent intent = LifeContentActivity.createIntentWithUrls(getActivity(), categoryId, (LifeActivityModel) itemObj, favorAddUrl, favorRemoveUrl, fragmentType.code);
                if (info != null) {
                    intent = LifeContentActivity.createIntentWithInfo(getActivity(), categoryId, (LifeActivityModel) itemObj, info, fragmentType.code);
                }
                startActivityForResult(intent, 10);
                ActivityTransitions.applyPushLeftIn(getActivity());
            }
        }

        @Override
        public void onItemClick(LifeItemModel item) {
            // The "more" screen opens only when the section has a non-empty more-info API URL;
            // otherwise the click is ignored and shouldRefresh stays as it was.
            if (item != null && item.getMore_info() != null && !TextUtils.isEmpty(item.getMore_info().getApi_url())) {
                shouldRefresh = false;
                Intent intent = LifeListMoreActivity.createIntent(getActivity(), item);
                startActivity(intent);
            }
        }
    };
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The header's auto loop runs only while the list's first row, the header, is on
            // screen, and it is re-evaluated on every scroll event.
            setHeaderLoopShow(listView.getFirstVisiblePosition() == 0);
            checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    BannerPagerAdapter.ItemSelectListener bannerListener = new BannerPagerAdapter.ItemSelectListener() {
        @Override
        public void onItemSelect(RecommendItemModel itemModel) {
            if (itemModel != null) {
                RecommendItemRouter.openItemWithMode(itemModel, getContext(), null, OpenBlockType.OpenDefault);
            }
        }
    };
    /**
     * Handles the location lookup started by startCityTask.
     */
    WeatherLoadTask.CityInfoCallback cityListener = new WeatherLoadTask.CityInfoCallback() {
        @Override
        public void onCityInfoLoaded(WeatherListCityResult result) {
            // onDetach sets cityTask to null, so a result that arrives after detach is dropped
            // here.
            if (cityTask == null) {
                return;
            }

            // The city is saved and a location-changed event posted only for a normal result;
            // categories are requested below either way, so a failed lookup still moves on to
            // loading.
            if (result != null && result.isNormal()) {
                WeatherCityModel provinceCity = result.getLbs_city();
                if (provinceCity != null) {
                    CityInfoStore store = new CityInfoStore(getActivity());
                    store.saveCity(CityInfoStore.CityType.isLife, provinceCity.getName(), provinceCity.getCity(), provinceCity.getProvince());
                }
                TabChangeEvent event = new TabChangeEvent(TabChangeEvent.ChangeType.isIBSLocationChanged);
                EventBus.getDefault().post(event);
            }

            loadCategoryIfNeeded();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings2 appSettings = AppSettings2.getInstance(context);
        // Each creation resets the selection to "columns", so the first category match and the
        // first adapter choice in setupRefresh start from that pk.
        appSettings.setLifeSelectedCategoryPk("columns");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.life_new_fragment_layout, container, false);
        swipeRefresh = (InterceptSwipeRefreshLayout) fragmentView.findViewById(R.id.life_swipe_container);
        listView = (ListView) fragmentView.findViewById(R.id.life_content_lv);
        headerView = new LifeListHeaderContentView(getActivity());
        headerView.setHorizontalGalleryViewListener(itemListener);
        // The swipe layout is given a callback that reports whether the list shows its first row.
        swipeRefresh.setListener(new InterceptSwipeRefreshLayout.InterceptCallback() {
            @Override
            public boolean intercept() {
                return listView.getFirstVisiblePosition() == 0;
            }
        });

        // The header is added before setupRefresh sets an adapter, which ListView requires on
        // older platform versions.
        listView.addHeaderView(headerView);

        ViewUtils.disableOverScroll(listView);

        topTip = (GlobalTipText) fragmentView.findViewById(R.id.life_top_tip);

        bottomTip = (GlobalTipText) fragmentView.findViewById(R.id.life_bottom_tip);
        loadingView = (GlobalLoadingView) fragmentView.findViewById(R.id.life_load_area);
        // Before any list load the retry button repeats the city check; showRetryError and
        // showEmptyState later replace this handler with reloadList.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLocalCity();
            }
        });
        fragmentType = LifeFragment.LifeFragmentType.isNormalFragment;

        // The footer is added here, before setupRefresh sets the adapter, for the same ListView
        // ordering reason as the header.
        inflateFooter(inflater);
        setupRefresh();
        switchAppSkin();

        // Starts the chain city, then categories, then list; its first step shows the loading
        // view.
        loadLocalCity();
        return fragmentView;
    }


    /**
     * Creates the footer, kept hidden until updateFooter runs after a load; a tap requests the
     * next page with loadMoreEnabled cleared so an empty next URL produces a visible tip.
     */
    void inflateFooter(LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreEnabled = false;
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
    }

    /**
     * A swipe calls startRefresh(false); when it returns false (no activity or no network) the
     * spinner is stopped at once because no loader will stop it.
     */
    void setupRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                final boolean needUpdate = startRefresh(false);
                if (!needUpdate) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
        swipeRefresh.setColorSchemeResources(ThemeManager.getRedThemeColors());

        // The screen size in pixels is passed to the activity adapter for item sizing.
        int width = 0;
        int height = 0;
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;
        feedAdapter = new LifeSectionAdapter(getActivity());
        feedAdapter.setItemClickListener(itemListener);
        activityAdapter = new LifeListAdapter(getActivity());
        activityAdapter.setItemSize(width, height);
        activityAdapter.setItemClickListener(itemListener);
        // onCreate has just set the pk to "columns", so the section adapter is normally the first
        // one set; the init handlers swap adapters to match each result.
        if (isColumnsCategory()) {
            listView.setAdapter(feedAdapter);
        } else {
            listView.setAdapter(activityAdapter);
        }
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * headerView can be null after a city change until updateBanner recreates it.
     */
    private void setHeaderLoopShow(boolean isFirst) {
        if (null != headerView) {
            headerView.setLoopShow(isFirst);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts the header loop only when the list is scrolled to its top.
        setHeaderLoopShow(listView != null && listView.getFirstVisiblePosition() == 0);
    }

    @Override
    public void onPause() {
        super.onPause();
        setHeaderLoopShow(false);
    }

    /**
     * The tracker decides from the scroll positions whether the end is close enough to fetch the
     * next page.
     */
    private void checkLoadMore(int firstVisible, int visibleCount, int totalCount) {
        if (scrollHelper.shouldLoadMore(firstVisible, visibleCount, totalCount)) {
            loadNextPage();
        }
    }

    /**
     * Returns true only when a load was started. When offline, the favor-type fragment shows a
     * bottom toast and others show the top tip, both posted to the UI thread.
     */
    private boolean startRefresh(boolean needRefreshing) {
        if (getActivity() == null) {
            return false;
        }
        boolean isConnect = NetworkUtils.isNetworkConnected(getActivity());
        if (!isConnect) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragmentType == LifeFragment.LifeFragmentType.isFavorFragment) {
                        ToastHelper toast = new ToastHelper(getActivity());
                        toast.showWithGravity(getActivity().getString(R.string.hotdaily_loading_result_no_net), Toast.LENGTH_SHORT, Gravity.BOTTOM);

                    } else {
                        showTip(true, getResources().getString(R.string.hotdaily_loading_result_no_net));
                    }
                }
            });
            return false;
        }

        // Only the bubble path passes true; loadData shows the spinner in any case.
        if (needRefreshing) {
            swipeRefresh.setRefreshing(true);
        }
        loadData();
        lastRefreshTime = System.currentTimeMillis();
        return true;
    }

    /**
     * Without a stored API URL, categories have not been applied yet, so the category list is
     * loaded instead; otherwise the refresh loader runs, and its result resets page to 0.
     */
    void loadData() {
        swipeRefresh.setRefreshing(true);

        String arguUrl = getArguments().getString("api_url_key");
        //没有接口地址，加载分类数据
        if (TextUtils.isEmpty(arguUrl)) {
            startLoader(LifeListLoader.ListLoadType.isLoadCategory);
            return;
        }
        //有分类数据，加载列表数据
        startLoader(LifeListLoader.ListLoadType.isRefreshLoader);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * An empty saved city for the life type means the city must first come from location.
     */
    void loadLocalCity() {
        // 判断该模块是否需要请求城市
        CityInfoStore cityInfoStore = new CityInfoStore(getActivity());
        boolean needLocation = TextUtils.isEmpty(cityInfoStore.getCity(CityInfoStore.CityType.isLife));
        handleLoadState(needLocation);
    }

    /**
     * 设置本地城市之后的处理
     */
    void handleLoadState(boolean needLocation) {
        loadingView.showLoading();
        //通过定位请求城市
        if (needLocation) {
            needCityLoad = true;
            startCityTask();
        } else { // 直接加载分类
            loadCategoryIfNeeded();
        }
    }


    /**
     * Every load type uses the same loader class; the id is the load type's code and the args are
     * the fragment arguments carrying api_url_key, next_url_key and is_category_all_pk.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new LifeListLoader(getActivity(), args);
    }

    /**
     * Without an activity or data, only the footer is refreshed and no handler runs.
     */
    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (getActivity() == null || data == null) {
            updateFooter();
            return;
        }
        // The id maps back to the load type because startLoader uses loadType.code as the loader
        // id.
        LifeListLoader.ListLoadType loaderType = LifeListLoader.ListLoadType.fromCode(loader.getId());
        switch (loaderType) {

            case isInitLoader:
                // page is set before executeListTask so the stat carries the page just loaded,
                // e.g. 0 for init and 1 for the first next page.
                page = 0;
                executeListTask();
                handleInitResult(data);
                break;
            case isNextLoader:
                page++;
                executeListTask();
                handleNextResult(data);
                break;
            case isRefreshLoader:
                page = 0;
                executeListTask();
                handleRefreshResult(data);
                break;
            case isLoadCategory:
                // The category loader's data is cast directly to the category result.
                AppLifeCategoryResult result = (AppLifeCategoryResult) data;
                onCategoriesLoaded(result);
                break;
        }
        swipeRefresh.setRefreshing(false);
        updateFooter();
    }

    /**
     * 新内容加载，发送捞取列表的统计
     */
    private void executeListTask() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("cate_id", categoryId);
            map.put("page", page + "");
            ReportStatTask task = new ReportStatTask(context, map);
            task.execute();
        }
    }


    /**
     * A null info clears the next and favor URLs but keeps the previous info field. The next URL
     * is also written into the arguments so the next-page loader can read it. Favor URLs are only
     * replaced outside the columns category, so there they keep earlier values.
     */
    private void saveInfo(LifeInfoModel info) {
        if (info == null) {
            nextUrl = null;
            favorAddUrl = null;
            favorRemoveUrl = null;
            return;
        }
        this.info = info;
        nextUrl = info.getNext_url();
        getArguments().putString("next_url_key", nextUrl);
        if (!isColumnsCategory()) {
            favorAddUrl = info.getFavor_add();
            favorRemoveUrl = info.getFavor_remove();
        }
    }

    /**
     * Clears both adapters, then takes the columns branch only when the data is a list result;
     * anything else is cast to the activity result. hasLoaded is set even when the result fails,
     * so recovery goes through the retry button and reloadList rather than through
     * loadCategoryIfNeeded.
     */
    private void handleInitResult(Object data) {
        hasLoaded = true;
        feedAdapter.clearAll();
        activityAdapter.clearItems();
        if (isColumnsCategory() && data instanceof AppLifeListResult) {
            listView.setAdapter(feedAdapter);
            AppLifeListResult result = (AppLifeListResult) data;
            if (AppBasicProResult.isNormal(result)) {
                applyListResult(result);
                //更新banner数据
                updateBanner(result.getPromote(), result.getDisplay());
            } else {
                showRetryError();
            }
            return;
        }

        AppLifeResult result = (AppLifeResult) data;
        listView.setAdapter(activityAdapter);
        if (AppBasicProResult.isNormal(result)) {
            applyActivityResult(result);
        } else {
            showRetryError();
        }
    }

    /**
     * Failures here are shown as a bottom tip (the server message if non-empty, otherwise a
     * generic text) and the list keeps its current rows.
     */
    private void handleNextResult(Object data) {
        if (isColumnsCategory()) {
            AppLifeListResult result = (AppLifeListResult) data;
            if (AppBasicProResult.isNormal(result)) {
                saveInfo(result.getInfo());
                ArrayList<LifeItemModel> models = result.getColumns();
                feedAdapter.setItems(models);
                feedAdapter.notifyDataSetChanged();
                // A normal page with no items means the end of the data and shows the "no more
                // data" tip.
                if (models == null || models.size() == 0) {
                    showTip(false, getResources().getString(R.string.no_more_data_title));
                }
            } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                showTip(false, result.getMsg());
            } else {
                showTip(false, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
            }
            return;
        }
        AppLifeResult result = (AppLifeResult) data;
        if (AppBasicProResult.isNormal(result)) {
            saveInfo(result.getInfo());
            ArrayList<LifeActivityModel> models = result.getWeekends();
            // Activity pages are appended with addItems; the columns branch above passes its page
            // to setItems.
            activityAdapter.addItems(models);
            activityAdapter.notifyDataSetChanged();
            if (models == null || models.size() == 0) {
                showTip(false, getResources().getString(R.string.no_more_data_title));
            }
        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            showTip(false, result.getMsg());
        } else {
            showTip(false, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * Shared by the init and refresh paths: an empty or missing column list switches the loading
     * view to its empty state with a retry button, otherwise the loading view is hidden.
     */
    private void applyListResult(AppLifeListResult result) {
        saveInfo(result.getInfo());
        ArrayList<LifeItemModel> models = result.getColumns();
        feedAdapter.clearAll();
        feedAdapter.setItems(models);
        feedAdapter.notifyDataSetChanged();
        if (models == null || models.size() == 0) {
            showEmptyState();
        } else {
            hasLoaded = true;
            loadingView.hideWithAnimation();
        }
    }

    /**
     * The banner is given only promotions and no gallery items, so the horizontal gallery is
     * hidden for activity categories.
     */
    private void applyActivityResult(AppLifeResult result) {
        saveInfo(result.getInfo());
        ArrayList<LifeActivityModel> models = result.getWeekends();
        activityAdapter.clearItems();
        activityAdapter.addItems(models);
        activityAdapter.notifyDataSetChanged();
        if (models == null || models.size() == 0) {
            showEmptyState();
        } else {
            hasLoaded = true;
            loadingView.hideWithAnimation();
        }
        updateBanner(result.getPromote(), null);
    }

    /**
     * Unlike the init path, failures here leave the current content in place and show the message
     * as a top tip. In the columns category, data that is not a list result is ignored.
     */
    private void handleRefreshResult(Object data) {
        if (isColumnsCategory()) {
            if (!(data instanceof AppLifeListResult)) {
                return;
            }
            AppLifeListResult result = (AppLifeListResult) data;
            if (AppBasicProResult.isNormal(result)) {
                applyListResult(result);
                updateBanner(result.getPromote(), result.getDisplay());
            } else if (!TextUtils.isEmpty(result.getMsg())) {
                showTip(true, result.getMsg());
            } else {
                showTip(true, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
            }
            return;
        }
        AppLifeResult result = (AppLifeResult) data;
        if (AppBasicProResult.isNormal(result)) {
            applyActivityResult(result);
        } else if (result != null && !TextUtils.isEmpty(result.getMsg())) {
            showTip(true, result.getMsg());
        } else {
            showTip(true, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * An empty promotion list removes the header. Otherwise the header is recreated if a city
     * change dropped it and re-added when the list has no header, then banner and gallery are
     * filled.
     */
    private void updateBanner(List<RecommendItemModel> promotList, ArrayList<LifeItemSubModel> galleryItems) {
        if (promotList == null || promotList.isEmpty()) {
            listView.removeHeaderView(headerView);
            return;
        }
        if (headerView == null) {
            headerView = new LifeListHeaderContentView(getActivity());
            headerView.setHorizontalGalleryViewListener(itemListener);
        }
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }

        headerView.getBannerSwitchView().setOnPromoteItemClickListener(bannerListener);
        headerView.getBannerSwitchView().setItemValue(promotList);

        updateGallery(galleryItems);
    }

    /**
     * The gallery is hidden when there are no items and shown again as soon as a later result has
     * some.
     */
    private void updateGallery(ArrayList<LifeItemSubModel> galleryItems) {
        HorizontalGalleryView gallery = headerView.getHorizontalScrollImageView();
        if (galleryItems == null || galleryItems.isEmpty()) {
            gallery.setVisibility(View.GONE);
            return;
        }
        gallery.setVisibility(View.VISIBLE);
        gallery.setData(galleryItems);
    }

    /**
     * Replaces the retry handler so retrying reloads the list, or the categories when no API URL
     * is stored yet, instead of repeating the city check.
     */
    private void showRetryError() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
        loadingView.showNetError();
    }

    private void showEmptyState() {
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });
        loadingView.showEmptyRetry(true);
    }


    /**
     * 提示框方法,isFixed 为 true 时显示在顶部，否则显示在底部
     */
    protected void showTip(boolean isFixed, String msg) {
        if (isFixed) {
            topTip.showText(0, msg);
        } else {
            bottomTip.showText(2, msg);
        }
    }

    /**
     * 刷新footerView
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

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    /**
     * A city change reloads categories and drops the header; updateBanner recreates the header
     * when the next result has promotions. A category change reapplies the cached category list.
     */
    public void onEventMainThread(TabChangeEvent event) {
        if (event.type == TabChangeEvent.ChangeType.isCityChanged) {
            // 城市变化，重新加载分类列表
            startLoader(LifeListLoader.ListLoadType.isLoadCategory);
            if (headerView != null && listView != null) {
                listView.removeHeaderView(headerView);
                headerView = null;
            }
        } else if (event.type == TabChangeEvent.ChangeType.isCategoryChanged) {
            applyCategory();
        }
    }

    /**
     * Runs at most once per handleLoadState request because the flag is cleared before the task
     * starts.
     */
    private void startCityTask() {
        if (needCityLoad) {
            needCityLoad = false;
            cityTask = new WeatherLoadTask(WeatherLoadTask.TaskType.FIND_LOCATION_CITY_INFO_TASK, getActivity());
            cityTask.setCityInfoCallback(cityListener);
            cityTask.execute();
        }
    }

    /**
     * Also called on every visible hint, so categories are requested again on each visit until
     * something has loaded.
     */
    private void loadCategoryIfNeeded() {
        if (hasLoaded) {
            return;
        }
        startLoader(LifeListLoader.ListLoadType.isLoadCategory);
    }

    /**
     * A normal result caches the categories and applies the selection; anything else shows the
     * network error view.
     */
    public void onCategoriesLoaded(AppLifeCategoryResult result) {
        if (result != null && AppBasicProResult.isNormal(result)) {
            categories = result.getList();
            applyCategory();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * The setting is read on every call, so a category switch changes which adapter and result
     * type each handler expects.
     */
    private boolean isColumnsCategory() {
        String currentCategory = AppSettings2.getInstance(context).getLifeSelectedCategoryPk();
        return "columns".equals(currentCategory);
    }

    /**
     * Example: the stored pk is "columns" but no category has that pk, so api_url stays empty, the
     * first category is chosen and its pk saved as the new selection. The flag and the URL are
     * written into the arguments for the loader before reloadList starts the initial load.
     */
    private void applyCategory() {
        if (categories == null || categories.size() <= 0) {
            return;
        }
        //获取配置文件中分类id
        String categoryPk = AppSettings2.getInstance(context).getLifeSelectedCategoryPk();
        categoryId = categoryPk;
        //在分类列表中查找对应的接口地址
        String api_url = "";
        for (int i = 0; i < categories.size(); i++) {
            LifeCategoryModel tempcategoryItem = categories.get(i);
            if (categoryPk.equals(tempcategoryItem.getPk())) {
                api_url = tempcategoryItem.getApi_url();
                break;
            }
        }
        //默认选中第一个频道
        if (TextUtils.isEmpty(api_url)) {
            LifeCategoryModel firstCategoryItem = categories.get(0);
            if (firstCategoryItem != null) {
                categoryId = firstCategoryItem.getPk();
                api_url = firstCategoryItem.getApi_url();
                AppSettings2 settings = AppSettings2.getInstance(context);
                settings.setLifeSelectedCategoryPk(firstCategoryItem.getPk());
            }
        }
        if ("columns".equals(categoryId)) {
            getArguments().putBoolean("is_category_all_pk", true);
        } else {
            getArguments().putBoolean("is_category_all_pk", false);
        }

        //获取到API接口
        if (!TextUtils.isEmpty(api_url)) {
            getArguments().putString("api_url_key", api_url);
            reloadList();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Shows the loading view; without a stored API URL it goes back to loading categories,
     * otherwise it starts the initial list load.
     */
    void reloadList() {
        loadingView.showLoading();
        String arguUrl = getArguments().getString("api_url_key");
        //没有数据，先加载分类
        if (TextUtils.isEmpty(arguUrl)) {
            startLoader(LifeListLoader.ListLoadType.isLoadCategory);
            return;
        }
        //获取分类数据，加载列表数据
        startLoader(LifeListLoader.ListLoadType.isInitLoader);
    }

    /**
     * The first request of a type uses initLoader and later ones restartLoader, so each call
     * starts a new request instead of reusing the earlier result.
     */
    void startLoader(LifeListLoader.ListLoadType loadType) {
        if (getActivity() == null) {
            return;
        }
        Loader<Object> loader = getLoaderManager().getLoader(loadType.code);
        if (loader == null) {
            getLoaderManager().initLoader(loadType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loadType.code, getArguments(), this);
        }
    }

    /**
     * Any running loader blocks this call, including a category or refresh load. Without a next
     * URL, only a footer tap outside the columns category shows the "no more data" tip;
     * scroll-triggered calls just refresh the footer. Otherwise the footer switches to its spinner
     * before the next-page loader starts.
     */
    void loadNextPage() {
        // if loading now, return
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        if (TextUtils.isEmpty(nextUrl)) {

            if (loadMoreEnabled || isColumnsCategory()) {
                // do nothing
            } else {
                loadMoreEnabled = true;
                showTip(false, getResources().getString(R.string.no_more_data_title));
            }
            updateFooter();
            return;
        }
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(LifeListLoader.ListLoadType.isNextLoader);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * Show and hide transactions are forwarded to setUserVisibleHint so they drive the same
     * auto-refresh logic, and page start and end are tracked for analytics.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUserVisibleHint(!hidden);
        if (!hidden) {
            AnalyticsManager.getInstance().trackPageStart(context, "ActivityMainView");
            setHeaderLoopShow(listView != null && listView.getFirstVisiblePosition() == 0);
        } else {
            AnalyticsManager.getInstance().trackPageEnd(context, "ActivityMainView");
            setHeaderLoopShow(false);
        }
    }


    /**
     * Once content has loaded, the bubble scrolls the list to the top and refreshes with the
     * spinner shown; it returns true in every case.
     */
    @Override
    protected boolean shouldShowBubble(MessageBubbleModel messageInfo) {
        super.shouldShowBubble(messageInfo);
        if (hasLoaded) {
            listView.setSelection(0);
            startRefresh(true);
        }
        return true;
    }


    /**
     * Returns true whatever the arguments are.
     */
    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel messageInfo, boolean canShow, boolean removeType) {
        boolean result = true;

        return result;
    }

    /**
     * Example: the fragment is hidden at time T with lastRefreshTime at 0, so T is stamped; shown
     * again at T plus 6 minutes, the gap of 360000 ms exceeds 300000, and the list jumps to the
     * top and reloads. A visible hint that comes before listView exists only sets pendingVisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (listView != null) {
                //自动刷新
                if (shouldRefresh && hasLoaded && System.currentTimeMillis() - lastRefreshTime > 300000) {
                    listView.setSelection(0);//回到顶部，更新内容
                    loadData();
                    // Resetting to 0 lets the next hide stamp a fresh start time for the interval.
                    lastRefreshTime = 0;
                }
                shouldRefresh = true;
                pendingVisible = false;
                loadCategoryIfNeeded();
            } else {
                pendingVisible = true;
            }
        } else {
            // Only the first hide after a reset stamps the time, and not while a visible hint is
            // still pending.
            if (!pendingVisible && lastRefreshTime == 0) {
                lastRefreshTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Cancels the location task and clears its callbacks so no late result reaches this fragment,
     * then releases the adapters, dialog, views and cached categories.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (cityTask != null) {
            cityTask.cancel(true);
            cityTask.setWeatherCallback(null);
            cityTask.setCityInfoCallback(null);
            cityTask = null;
        }
        if (feedAdapter != null) {
            feedAdapter.release();

        }
        if (activityAdapter != null) {
            activityAdapter.release();
        }
        if (activeDialog != null) {
            activeDialog.dismiss();
        }

        if (swipeRefresh != null) {
            swipeRefresh.removeAllViews();
        }

        if (headerView != null) {
            headerView.removeAllViews();
        }

        if (categories != null) {
            categories.clear();
        }

        if (listView != null) {
            LifeSectionAdapter.ItemHolder holder;
            // The loop runs over every adapter position, but getChildAt returns null for indexes
            // outside the attached children, so only rows on screen have their section views
            // recycled.
            final int count = listView.getCount();
            // 回收当前可见条目中的视图
            for (int i = 0; i < count; i++) {
                int position = i - listView.getFirstVisiblePosition();
                View view = listView.getChildAt(position);
                if (view != null && view.getTag() instanceof LifeSectionAdapter.ItemHolder) {
                    holder = (LifeSectionAdapter.ItemHolder) view.getTag();
                    if (holder.headView != null) {
                        holder.headView.recycle();
                        holder.headView = null;
                    }
                    if (holder.subView != null) {
                        holder.subView.recycle();
                        holder.subView = null;
                    }
                }
            }
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
    }

}
