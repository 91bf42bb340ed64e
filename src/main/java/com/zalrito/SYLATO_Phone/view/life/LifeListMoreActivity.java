/*
 * Shows a scrollable, paged list for one life category, fetched from the URL passed in the launch
 * intent, with pull-to-refresh and load-more. The weekends flag, fixed at launch, picks what is
 * shown: sub-items in one adapter or activity models in another, swapped into the list view. Each
 * fetch runs in a LoadTask whose mode tells it which data-source call to make, and the result
 * comes back to onPageLoaded on the UI thread. The apply methods then replace or append rows and
 * store the next-page and favor URLs. A page counter feeds the stats sent after each successful
 * load.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeActivityModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeCategoryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LifeItemSubModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLifeListMoreResult;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class LifeListMoreActivity extends BaseToolbarActivity {


    /**
     * Tells LoadTask which data-source call to make and tells onPageLoaded whether to reset and
     * replace rows or append them.
     */
    public enum PageLoadMode {
        FIRST_LOAD,
        LOAD_NEXT,
        REFRESH_LOAD
    }

    /**
     * Decides from scroll positions when the next page should be fetched; after each non-weekends
     * next page it gets the number of rows that page added.
     */
    private final LoadMoreTracker scrollHelper = new LoadMoreTracker();
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private View footerView;
    private GlobalLoadingView loadingView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    private GlobalTipText topTip;
    private GlobalTipText bottomTip;

    private LifeListAdapter activityAdapter;
    private LifeMoreItemAdapter subAdapter;

    private LoadTask loadTask;
    /**
     * When the footer is tapped this is set to false, so loadNextPage shows the "no more data" tip
     * once if there is no next URL. It then goes back to true, so scroll-triggered calls stay
     * silent.
     */
    private boolean hasMore = true;
    /**
     * Set just before a LOAD_NEXT task starts and cleared in onPageLoaded, so scroll events can't
     * start a second next-page request while one is running.
     */
    private boolean loadingNext;

    private String title;
    private String apiUrl;
    private String categoryPk;
    private String statUrl;
    private String nextUrl;
    private String favorAddUrl;
    private String favorRemoveUrl;
    /**
     * Zero after a first load or refresh, and one higher after each next page. For example, first
     * load then two next pages gives 2, which goes into the "page" stat parameter.
     */
    private int page = 0;
    private boolean weekends = false;

    /**
     * Shared by both adapters, so the model type, not the adapter, decides what a click does.
     */
    private LifeListItemView.ItemClickListener itemListener = new LifeListItemView.ItemClickListener() {
        @Override
        public void onItemClick(Object model) {
            // Sub-items open through the recommend router (the cast requires LifeItemSubModel to
            // be a RecommendItemModel), and then their click stat URL is sent.
            if (model instanceof LifeItemSubModel){
                LifeItemSubModel subModel = (LifeItemSubModel) model;
                //点击base统计信息
                RecommendItemRouter.openItem((RecommendItemModel)subModel,LifeListMoreActivity.this,null);
                String clickStatUrl = subModel.getClick_stat_url();
                EventStatManager.getInstance(LifeListMoreActivity.this).sendLongDelayedWithParams(clickStatUrl, null);
            }else if(model instanceof LifeActivityModel){
                Intent intent = LifeContentActivity.createIntentWithUrls(LifeListMoreActivity.this, categoryPk,
                        (LifeActivityModel) model, favorAddUrl, favorRemoveUrl,LifeFragment.LifeFragmentType.isNormalFragment.code);
                LifeListMoreActivity.this.startActivityForResult(intent, 10);
                ActivityTransitions.applyPushLeftIn(LifeListMoreActivity.this);
            }
        }

        @Override
        public void onItemClick(LifeItemModel lifeItemModel){
            //无行为
        }

    };

    /**
     * Only onScroll matters: it forwards positions to onScrolled, which asks the tracker whether
     * to fetch the next page.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            onScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Builds the launch extras from a section model: the more-info API URL, title, pk, load stat
     * URL and its weekends flag. readArguments reads back these same keys.
     */
    public static Intent createIntent(Activity activity, LifeItemModel info) {
        Intent intent = new Intent(activity, LifeListMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("life_list_more_url", info.getMore_info().getApi_url());
        bundle.putString("life_list_more_title", info.getTitle());
        bundle.putString("life_list_more_category_pk", info.getPk());
        bundle.putString("life_list_more_stat_url",info.getMore_info().getLoad_stat_url());
        bundle.putBoolean("is_weekends",info.isWeekends());
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Category launches pass no stat URL, so statUrl stays null in the activity, and they always
     * set weekends to true.
     */
    public static Intent createCategoryIntent(Activity activity,LifeCategoryModel info){
        Intent intent = new Intent(activity,LifeListMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("life_list_more_url", info.getApi_url());
        bundle.putString("life_list_more_title", info.getCategory());
        bundle.putString("life_list_more_category_pk", info.getPk());
        //默认category都是周末
        bundle.putBoolean("is_weekends",true);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_list_more_layout);

        readArguments();
        initViews();

        // The first fetch starts right away; the loading view from initViews stays up until
        // applyFirst hides it or shows the empty state.
        loadTask = new LoadTask(this, PageLoadMode.FIRST_LOAD);
        loadTask.execute(apiUrl);
    }

    /**
     * With no extras every field keeps its default: URLs null and weekends false.
     */
    private void readArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            apiUrl = bundle.getString("life_list_more_url");
            title = bundle.getString("life_list_more_title");
            categoryPk = bundle.getString("life_list_more_category_pk");
            statUrl = bundle.getString("life_list_more_stat_url");
            weekends = bundle.getBoolean("is_weekends");
        }
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.life_list_more_swipe_container);
        listView = (ListView) findViewById(R.id.life_list_more_content_lv);
        ViewUtils.disableOverScroll(listView);
        loadingView = (GlobalLoadingView) findViewById(R.id.life_list_more_load_area);
        // Retry repeats the first load, which clears both adapters before adding rows.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadTask = new LoadTask(LifeListMoreActivity.this, PageLoadMode.FIRST_LOAD);
                loadTask.execute(apiUrl);
            }
        });
        topTip = (GlobalTipText) findViewById(R.id.life_list_more_top_tip);
        bottomTip = (GlobalTipText) findViewById(R.id.life_list_more_bottom_tip);
        loadingView.showLoading();

        setToolbarTitle();
        initFooter();
        initRefresh();
        
    }

    private void setToolbarTitle() {
        mToolbar.setTitle(title);
    }
    
    /**
     * The footer starts hidden and only becomes visible through updateFooter once a page has
     * loaded or a next-page attempt has ended early.
     */
    void initFooter() {
        footerView = getLayoutInflater().inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing hasMore before the call makes loadNextPage show the "no more data" tip
                // when there is no next URL.
                hasMore = false;
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
    }

    /**
     * Both adapters are built here, but the list starts on subAdapter. The weekends paths swap
     * activityAdapter in once they have rows.
     */
    void initRefresh() {

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh returns false when offline and starts no task, so the spinner started by
                // the gesture has to be stopped here.
                if (!refresh(false)) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        //  设置Color Scheme
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());

        subAdapter = new LifeMoreItemAdapter(this);
        activityAdapter = new LifeListAdapter(this);
        subAdapter.setItemClickListener(itemListener);
        activityAdapter.setItemClickListener(itemListener);
        // 设置Adapter
        listView.setAdapter(subAdapter);
        listView.setOnScrollListener(scrollListener);

    }

    private void onScrolled(int first, int count, int total) {
        if (scrollHelper.shouldLoadMore(first,count,total)) {
            loadNextPage();
        }
    }

    /**
     * Returns whether a REFRESH_LOAD task was started. A true argument turns the spinner on here,
     * for callers that are not the swipe gesture.
     */
    private boolean refresh(boolean showDialog) {
        if (!NetworkUtils.isNetworkConnected(this)) {
            // The tip is posted to the UI thread because it updates views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(true, LifeListMoreActivity.this.getResources().getString(R.string.hotdaily_loading_result_no_net));
                }
            });

            return false;
        }

        if (showDialog) {
            swipeRefreshLayout.setRefreshing(showDialog);
        }

        loadTask = new LoadTask(this, PageLoadMode.REFRESH_LOAD);
        loadTask.execute(apiUrl);
        return true;
    }

    /**
     * Top tips are used for refresh errors and bottom tips for paging messages; the first argument
     * to showText differs between the two.
     */
    protected void showTip(boolean top, String text) {
        if (top) {
            topTip.showText(0, text);
        } else {
            bottomTip.showText(2, text);
        }
    }

    /**
     * Steps run in order: skip if a next page is already loading, stop if there is no next URL,
     * stop if offline, then show the footer spinner and start a LOAD_NEXT task with nextUrl.
     */
    private void loadNextPage() {
        if (loadingNext) {
            return;
        }
        // An empty nextUrl means the last page has been reached. The footer is updated, which
        // hides it because the URL is empty.
        if (TextUtils.isEmpty(nextUrl)) {

            if (!hasMore) {
                hasMore = true;
                showTip(false, this.getResources().getString(R.string.no_more_data_title));
            }

            updateFooter();
            return;
        }

        // When offline the footer goes back to its loading text so a later scroll or tap can try
        // again.
        if (!NetworkUtils.isNetworkConnected(this)) {
            showTip(false, this.getResources().getString(R.string.hotdaily_loading_result_no_net));
            updateFooter();
            return;
        }

        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }

        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }

        // Set only after all early returns, so a skipped attempt never leaves the flag stuck.
        loadingNext = true;

        loadTask = new LoadTask(this, PageLoadMode.LOAD_NEXT);
        loadTask.execute(nextUrl);
    }

    /**
     * A non-empty nextUrl shows the footer with its loading text and hides the spinner; an empty
     * one hides the footer and both of its children.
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
     * Runs on the UI thread from LoadTask.deliver. A null result, such as when the activity was
     * gone during the fetch, only clears loadingNext and returns, leaving the spinner and footer
     * as they were.
     */
    public void onPageLoaded(PageLoadMode mode, AppLifeListMoreResult result) {
        if (result == null) {
            loadingNext = false;
            return;
        }

        // A result that is not normal shows the network error state instead of changing the rows;
        // the spinner, footer and loadingNext are still reset below.
        if (AppBasicProResult.isNormal(result)) {
            switch (mode) {
                case FIRST_LOAD:
                    page = 0;
                    applyFirst(result);
                    break;
                case REFRESH_LOAD:
                    page = 0;
                    applyRefresh(result);
                    break;
                case LOAD_NEXT:
                    // Incremented before applyNext, so the stats sent from updateContent carry the
                    // number of the page just added.
                    page++;
                    applyNext(result);
                    break;
                default:
                    break;
            }
            // Stats are sent only after a normal result, so failed loads are not counted as page
            // views.
            updateContent();
        } else {
            loadingView.showNetError();
        }

        swipeRefreshLayout.setRefreshing(false);
        updateFooter();
        loadingNext = false;

    }

    /**
     * Weekends lists report through ReportStatTask with the category pk; other lists send the load
     * stat URL from the intent. Both include the current page.
     */
    private void updateContent() {
        if(weekends){
            loadWeekends();

        }else {
            reportPageView();
        }


    }

    /**
     * Refresh replaces rows only when the new result has some, so an empty refresh keeps the rows
     * already shown.
     */
    private void applyRefresh(AppLifeListMoreResult result) {
        applyInfo(result.getInfo());
        if(!weekends)
        {

            ArrayList<LifeItemSubModel> items = result.getItems();
            if (items != null && items.size() > 0) {
                subAdapter.clear();
                subAdapter.addItems(items);
                subAdapter.notifyDataSetChanged();

            }
        }else {
            ArrayList<LifeActivityModel> activities = result.getWeekends();
            if (activities != null && activities.size() > 0) {
                activityAdapter.clearItems();
                activityAdapter.addItems(activities);
                // The adapter is set again in case the list still shows subAdapter from startup.
                listView.setAdapter(activityAdapter);
                activityAdapter.notifyDataSetChanged();
                loadingView.hideWithAnimation();


            }
        }



    }

    /**
     * Appends rows to the adapter already in use. An empty page shows the bottom "no more data"
     * tip, but nextUrl still comes from this result's info.
     */
    private void applyNext(AppLifeListMoreResult result) {
        applyInfo(result.getInfo());
        if(!weekends){
            ArrayList<LifeItemSubModel> items = result.getItems();
            if (items != null && items.size() > 0) {
                subAdapter.addItems(items);
                subAdapter.notifyDataSetChanged();

                loadingView.hideWithAnimation();
                // Only the sub-item path reports the page size to the tracker; the weekends path
                // leaves its threshold unchanged.
                scrollHelper.updateThreshold(items.size());
            } else {
                showTip(false, this.getResources().getString(R.string.no_more_data_title));
            }
        }else {
            ArrayList<LifeActivityModel> activities = result.getWeekends();
            if (activities != null && activities.size() > 0) {
                activityAdapter.addItems(activities);
                activityAdapter.notifyDataSetChanged();

                loadingView.hideWithAnimation();
            } else {
                showTip(false, this.getResources().getString(R.string.no_more_data_title));
            }
        }



    }

    /**
     * Both adapters are cleared first so a retry or a second first load never duplicates rows. An
     * empty result shows the empty state instead of hiding the loading view.
     */
    private void applyFirst(AppLifeListMoreResult result) {
        applyInfo(result.getInfo());
        if(!weekends){
            activityAdapter.clearItems();
            subAdapter.clear();
            subAdapter.notifyDataSetChanged();
            ArrayList<LifeItemSubModel> items = result.getItems();
            if (items != null && items.size() > 0) {
                subAdapter.addItems(items);
                subAdapter.notifyDataSetChanged();
                loadingView.hideWithAnimation();
            } else {
                loadingView.showEmpty();
            }
        }else {
            ArrayList<LifeActivityModel> activities = result.getWeekends();
            subAdapter.clear();
            activityAdapter.clearItems();
            activityAdapter.notifyDataSetChanged();
            if (activities != null && activities.size() > 0) {
                activityAdapter.addItems(activities);
                // The activity adapter is only put into the list when there are rows; otherwise
                // the empty state covers the list.
                listView.setAdapter(activityAdapter);
                loadingView.hideWithAnimation();

            } else {
                loadingView.showEmpty();
            }
        }



    }

    /**
     * Must run before rows are applied each time, because updateFooter and loadNextPage read
     * nextUrl right after. Null info clears all three URLs, which ends paging.
     */
    private void applyInfo(LifeInfoModel info) {
        if (info == null) {
            nextUrl = null;
            favorAddUrl = null;
            favorRemoveUrl = null;
            return;
        }

        nextUrl = info.getNext_url();
        // Favor URLs are kept only for weekends lists; otherwise they keep their previous values.
        if(weekends){
            favorAddUrl = info.getFavor_add();
            favorRemoveUrl = info.getFavor_remove();
        }
    }

    /**
     *  添加周末精选统计
     */

    private void loadWeekends() {

        // Stats are skipped when offline; nothing queues them for later.
        if (NetworkUtils.isNetworkConnected(this)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("cate_id",categoryPk);
            params.put("page",page + "");
            ReportStatTask reportStatTask = new ReportStatTask(this,params);
            reportStatTask.execute();
        }
    }

    /**
     *  添加统计基础信息
     */
    private void reportPageView(){
        // The page number is sent as a decimal string, for example "0" after the first load.
        HashMap<String,String> params = new HashMap<>();
        params.put("page",page + "");
        EventStatManager.getInstance(this).sendLongDelayedWithParams(this.statUrl, params);
    }


    @Override
    protected void onToolbarNavigationOnClick() {
        finish();
    }

    /**
     * Re-applies the title and the themed spinner colors after a skin change.
     */
    @Override
    protected void switchAppSkin(){
        super.switchAppSkin();
        setToolbarTitle();
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    /**
     * The running task is cancelled so its onPostExecute does not run after destruction. Adapters
     * are released and the refresh layout's children removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bottomTip != null){
            bottomTip.clearText();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();

        }
        if(loadingView != null){
            loadingView.hideWithAnimation();
        }
        if(activityAdapter != null){
            activityAdapter.release();
        }
        if(subAdapter != null){
            subAdapter.release();
        }
        if(swipeRefreshLayout != null){
            swipeRefreshLayout.removeAllViews();
        }

    }


    /**
     * Static with a weak activity reference so a pending fetch never keeps a destroyed activity
     * alive. Each instance serves one mode and one URL.
     */
    private static class LoadTask extends AsyncTask<String, Void, AppLifeListMoreResult> {

        LifeDataLoader source;

        private WeakReference<LifeListMoreActivity> activityRef;
        private PageLoadMode mode;

        LoadTask(LifeListMoreActivity activity, PageLoadMode mode) {
            this.mode = mode;
            // A new data loader is made per task, so no loader state is shared between fetches.
            this.source = new LifeDataLoader(activity);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected AppLifeListMoreResult doInBackground(String... params) {
            return fetchPage(params);
        }

        @Override
        protected void onPostExecute(AppLifeListMoreResult result) {
            deliver(result);
        }

        protected AppLifeListMoreResult fetchPage(String... params) {
            
            LifeListMoreActivity activity = this.activityRef.get();
            // If the activity was collected before the fetch started, no request is made and null
            // goes to deliver.
            if (activity == null) {
                return null;
            }

            String apiUrl = params[0];
            AppLifeListMoreResult result = null;
            // Each mode maps to its own data-source call on the single URL passed to execute; the
            // URL is apiUrl for first and refresh loads and nextUrl for next pages.
            switch (mode) {
                case FIRST_LOAD:
                    result = source.loadListMore(apiUrl);
                    break;
                case REFRESH_LOAD:
                    result = source.fetchListMore(apiUrl);
                    break;
                case LOAD_NEXT:
                    result = source.loadListMoreOrNull(apiUrl);
                    break;
            }

            return result;

        }

        /**
         * Results for an activity that is already gone are dropped.
         */
        protected void deliver(AppLifeListMoreResult result) {
            LifeListMoreActivity activity = activityRef.get();
            if (activity != null) {
                activity.onPageLoaded(mode, result);
            }
        }

    }
}
