/*
 * Shows the user's life-service orders as a paged list, fetched through MineLifeLoader requests
 * whose loader id is the load type's code. The first load is lazy: setUserVisibleHint and
 * onCreateView share needLoadOnVisible, so it runs once the list view exists and the page is
 * visible, and dataLoaded stops it from repeating. Each request is given the fragment's arguments
 * bundle; the handlers write the next-page URL into it, and refreshOrder writes the order id into
 * it. onLoadFinished sends each result to a handler that appends, replaces or updates rows, then
 * stops the spinner and resets the footer. Tapping a row opens a detail screen for result, and a
 * matching result reloads that one order.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderOptionButtonModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeOrderOptionInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeOrderResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppOrderDetailResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.util.ArrayList;

/**
 * 我的订单列表页
 */
public class MineLifeOrderFragment extends ScrollPagerSlidingTripFragment implements LoaderManager.LoaderCallbacks<Object> {
    private MineLifeOrderAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTip, bottomTip;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    /**
     * needLoadOnVisible records that the page became visible before the view existed. dataLoaded
     * is set as soon as any initial result arrives, failed or not. noMoreShown keeps the "no more
     * data" tip from repeating until the footer is tapped.
     */
    private boolean needLoadOnVisible = false, dataLoaded = false, noMoreShown = false;
    /**
     * A null or empty value means there is no further page; loadNextPage and updateFooter both
     * branch on it.
     */
    private String nextUrl;
    /**
     * Decides from scroll positions when to fetch the next page, and is told the size of each
     * appended page.
     */
    private final LoadMoreTracker loadMoreHelper = new LoadMoreTracker();

    /**
     * This same listener is set on the list in initFooter and is also passed to bindScrollListener
     * when the tab strip is used.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    MineLifeOrderItemView.OrderItemClickListener itemClickListener = new MineLifeOrderItemView.OrderItemClickListener() {
        @Override
        public void onOrderItemClick(int position) {
            MineLifeOrderFragment.this.onOrderItemClick(position);
        }
    };

    /**
     * Using this factory guarantees a non-null arguments bundle, which initHeader, the result
     * handlers, refreshOrder and startLoader all read or write.
     */
    public static MineLifeOrderFragment newInstance() {
        MineLifeOrderFragment fragment = new MineLifeOrderFragment();
        Bundle args = new Bundle();
        args.putBoolean("need_scroll_pager_sliding_strip_key", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.life_mine_order_fragment_layout, container, false);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.life_swipe_container);
        listView = (ListView) view.findViewById(R.id.life_order_content_lv);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.life_load_area);
        loadingView.setBackgroundColors(R.color.channel_list_search_bar_bg, Color.WHITE);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the initial load directly, whatever the value of dataLoaded.
                startInitLoad();
            }
        });
        topTip = (GlobalTipText) view.findViewById(R.id.life_top_tip);
        bottomTip = (GlobalTipText) view.findViewById(R.id.life_bottom_tip);
        // Header and footer are added before initListView sets the adapter, which older ListView
        // versions require for addHeaderView.
        initHeader();
        initFooter(inflater);
        initListView();
        // Visibility arrived before the view existed, so the deferred first load runs now.
        if (needLoadOnVisible) {
            loadIfNeeded();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with trackPageEnd in onPause under the same page name.
        AnalyticsManager.getInstance().trackPageStart(context, "ActivityOrderView");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(context, "ActivityOrderView");
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // May be called before onCreateView, when refreshLayout is still null.
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // With no list yet the load is deferred to onCreateView through needLoadOnVisible.
            if (listView != null) {
                needLoadOnVisible = false;
                loadIfNeeded();
            } else {
                needLoadOnVisible = true;
            }
        }
    }

    private void initHeader() {
        // Only set to true by newInstance; any other arguments bundle without the key leaves the
        // strip handling off.
        needScrollStrip = getArguments().getBoolean("need_scroll_pager_sliding_strip_key", false);
        if (needScrollStrip) {
            // An empty header as tall as the tab strip pushes the first row down by that height.
            View header = new View(getActivity());
            int height = getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height);
            header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            listView.addHeaderView(header);
            bindScrollListener(listView, scrollListener);
            // The pull spinner stops at 2.2 times the strip height; for a 48 px strip that is
            // (int) 105.6 = 105 px.
            refreshLayout.setProgressViewEndTarget(false, (int) (height * 2.2F));
            // The top tip gets a top margin equal to the strip height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topTip.getLayoutParams();
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.pager_sliding_tab_strip_height), 0, 0);
        }
    }

    private void initListView() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshData returns false when there is no activity or no network; no loader
                // will then finish to stop the spinner, so it is stopped here.
                if (!refreshData(false)) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        refreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        adapter = new MineLifeOrderAdapter(getActivity());
        adapter.setOrderClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    private void initFooter(LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        // Stays hidden until updateFooter first runs after a load.
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap clears noMoreShown so the "no more data" tip can appear again.
                noMoreShown = false;
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new MineLifeLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        // The load type is recovered from the loader id, because startLoader uses loadType.code as
        // that id.
        final MineLifeLoader.LoadType loadType = MineLifeLoader.LoadType.fromCode(loader.getId());
        switch (loadType) {
            case isInitLoader:
                handleInitResult(data);
                break;
            case isNextLoader:
                handleNextResult(data);
                break;
            case isRefreshLoader:
                handleRefreshResult(data);
                break;
            case isRefreshOrder:
                handleOrderDetailResult(data);
                break;
            default:
                break;
        }

        // 加载完成后，无论成功与失败，都需要隐藏刷新进度
        refreshLayout.setRefreshing(false);

        // 根据加载结果显示底部加载更多的footer
        updateFooter();
    }

    /**
     * dataLoaded is set before the result is checked, so a failed first load also counts as loaded
     * and only the retry button starts another. Null data shows the network error, non-null data
     * that is not normal shows the empty state, and a normal but empty order list also shows it.
     */
    void handleInitResult(Object data) {
        AppLifeOrderResult result = (AppLifeOrderResult) data;
        dataLoaded = true;
        if (AppBasicProResult.isNormal(result)) {
            LifeOrderInfoModel infoModel = result.getInfo();
            nextUrl = infoModel != null ? infoModel.getNext_url() : null;
            // Stored in the arguments so a later next-page loader is created with it.
            getArguments().putString("next_url_key", nextUrl);

            ArrayList<LifeOrderModel> orders = result.getOrders();
            adapter.addOrders(orders);
            adapter.notifyDataSetChanged();

            loadingView.hideWithAnimation();
            dataLoaded = true;
            if (orders == null || orders.size() == 0) {
                loadingView.showEmptyRetry(true);
            }
        } else {
            if (data != null) {
                loadingView.showEmptyRetry(true);
            } else {
                loadingView.showNetError();
            }
        }
    }

    /**
     * An empty page or a failure only shows a bottom tip; only a non-empty page is appended and
     * updates the load-more threshold.
     */
    void handleNextResult(Object data) {
        AppLifeOrderResult result = (AppLifeOrderResult) data;
        if (AppBasicProResult.isNormal(result)) {
            LifeOrderInfoModel infoModel = result.getInfo();
            nextUrl = infoModel != null ? infoModel.getNext_url() : null;
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<LifeOrderModel> orders = result.getOrders();
            if (orders == null || orders.size() == 0) {
                showTip(false, getResources().getString(R.string.no_more_data_title));
            } else {
                adapter.addOrders(orders);
                adapter.notifyDataSetChanged();
                loadMoreHelper.updateThreshold(orders.size());
            }
        } else {
            showTip(false, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * A normal result replaces every row and scrolls to the top; a failure keeps the current rows
     * and only shows a toast.
     */
    void handleRefreshResult(Object data) {
        AppLifeOrderResult result = (AppLifeOrderResult) data;
        if (AppBasicProResult.isNormal(result)) {
            LifeOrderInfoModel infoModel = result.getInfo();
            nextUrl = infoModel != null ? infoModel.getNext_url() : null;
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<LifeOrderModel> orders = result.getOrders();
            listView.setSelection(0);
            adapter.clearOrders();
            adapter.addOrders(orders);
            adapter.notifyDataSetChanged();

            loadingView.hideWithAnimation();
        } else {
            new ToastHelper(getActivity()).showWithGravity(getActivity().getString(R.string.hotdaily_loading_result_cannot_get), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }
    }

    /**
     * Replaces the one order returned by the detail request; a failed request or a null order
     * leaves the list as it was.
     */
    void handleOrderDetailResult(Object data) {
        AppOrderDetailResult result = (AppOrderDetailResult) data;
        if (AppBasicProResult.isNormal(result)) {
            LifeOrderModel orderModel = result.getLifeOrderModel();
            if (orderModel != null) {
                adapter.updateOrder(orderModel);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    void loadIfNeeded() {
        if (dataLoaded) {
            return;
        }
        startInitLoad();
    }

    void startInitLoad() {
        loadingView.showLoading();
        startLoader(MineLifeLoader.LoadType.isInitLoader);
    }

    void loadNextPage() {
        // Returns while any loader of this fragment is running, so a next page never overlaps an
        // initial, refresh or order request.
        if (this.getLoaderManager().hasRunningLoaders()) {
            return;
        }
        // With no next page the tip is shown once per noMoreShown cycle, and updateFooter hides
        // the footer.
        if (TextUtils.isEmpty(nextUrl)) {
            if (!noMoreShown) {
                noMoreShown = true;
                showTip(false, getResources().getString(R.string.no_more_data_title));
            }
            updateFooter();
            return;
        }

        // The footer swaps its text for the spinner until updateFooter runs after the result.
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }
        startLoader(MineLifeLoader.LoadType.isNextLoader);
    }

    void startRefresh() {
        startLoader(MineLifeLoader.LoadType.isRefreshLoader);
    }

    void refreshOrder(boolean refresh, String orderId) {
        // Runs only when the detail screen reported a change; the order id goes into the arguments
        // used to create the loader.
        if (refresh) {
            getArguments().putString("order_id", orderId);
            startLoader(MineLifeLoader.LoadType.isRefreshOrder);
        }
    }

    void startLoader(MineLifeLoader.LoadType loadType) {
        // initLoader is used the first time an id is seen; later calls use restartLoader, because
        // initLoader on an existing id reuses that loader and its old arguments instead of
        // starting a new request.
        final Loader lifeOrderLoader = getLoaderManager().getLoader(loadType.code);
        if (lifeOrderLoader == null) {
            getLoaderManager().initLoader(loadType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loadType.code, getArguments(), this);
        }
    }

    /**
     * Returns true only when a refresh loader was started. The swipe gesture already shows the
     * spinner, so it passes false; true turns the spinner on by hand.
     */
    private boolean refreshData(boolean showLoading) {
        if (getActivity() == null) {
            return false;
        }
        // Brings back a hidden tab strip before refreshing.
        showTabStrip();
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ToastHelper(getActivity()).showWithGravity(getActivity().getString(R.string.hotdaily_loading_result_no_net), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                }
            });
            return false;
        }
        if (showLoading) {
            refreshLayout.setRefreshing(showLoading);
        }
        startRefresh();
        return true;
    }

    // 显示顶部／底部Tips
    protected void showTip(boolean isTop, String text) {
        if (isTop) {
            topTip.showText(0, text);
        } else {
            bottomTip.showText(2, text);
        }
    }

    // 更新底部footer信息
    protected void updateFooter() {
        // With a next page the footer shows the loading text and hides its spinner; without one
        // the footer and both children are hidden.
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

    private void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // LoadMoreTracker decides from the three scroll values whether the end is near enough to
        // fetch.
        if (loadMoreHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    void onOrderItemClick(int position) {
        LifeOrderModel orderModel = (LifeOrderModel) adapter.getItem(position);
        // Orders without open_info are not clickable.
        if (orderModel != null && orderModel.getOpen_info() != null) {
            LifeOrderOptionButtonModel openInfo = orderModel.getOpen_info();
            LifeOrderOptionInfoModel optionInfoModel = orderModel.getOption_info();
            String orderUrl = getButtonUrl(openInfo);
            // An empty string is passed when there is no option info or no cancel button.
            String orderCancelUrl = optionInfoModel != null && optionInfoModel.getOrderCancelButton() != null ? getButtonUrl(optionInfoModel.getOrderCancelButton()) : "";
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(MineLifeOrderDetailActivity.createIntent(getActivity(), orderUrl, true, orderCancelUrl), 0);
        }
    }

    /**
     * Returns null for a null model, an empty string for a type other than "web" or a missing web
     * model, and the web URL otherwise; for example type "web" with a URL gives that URL, and any
     * other type gives "".
     */
    private String getButtonUrl(LifeOrderOptionButtonModel model) {
        if (model != null) {
            String buttonType = model.getType();
            String web_url = "";
            if ("web".equals(buttonType)) {
                WebUrlModel urlModel = model.getWeb();
                if (urlModel != null) {
                    web_url = urlModel.getUrl();
                }
            }
            return web_url;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 16 for request 0 triggers a reload of that single order, and only if
        // the info_change extra is true.
        if (resultCode == 16 && requestCode == 0) {
            refreshOrder(data.getBooleanExtra("info_change", false), data.getStringExtra("order_id"));
        }
    }

    @Override
    public void onDetach() {
        // The parent's onDetach also dismisses dialogs and clears the tab strip; here the list's
        // own views and adapter are released.
        super.onDetach();
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (bottomTip != null) {
            bottomTip.clearText();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if (refreshLayout != null) {
            refreshLayout.removeAllViews();
        }
    }
}
