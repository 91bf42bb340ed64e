/*
 * Shows a scrollable list of cached articles for one channel, with pull-to-refresh, paging by next
 * URL, an edit mode for picking and deleting entries, and taps that open the right article screen.
 * Every load goes through an ArticleCacheLoader held in loadTask, which reports back through
 * onLoadStarted and onLoadFinished. loadTask doubles as a single-flight guard: most load starters
 * return early while it is set, and finishLoading clears it. The URL models returned by each load
 * feed the next step: infoUrlModel gives the next page, and historyUrlModel gives the pre URL and
 * the removal URLs. EventBus events from the host activity switch edit mode and trigger deletions,
 * and this fragment posts the current selection back.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleListEvent;
import com.zalrito.SYLATO_Phone.event.ArticleListHolder;
import com.zalrito.SYLATO_Phone.event.SelectionEvent;
import com.zalrito.SYLATO_Phone.event.SuccessEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCacheArticlesResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.AlphaGlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHelper;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentActivity;
import com.zalrito.SYLATO_Phone.view.feature.FeatureContentResultCache;
import com.zalrito.SYLATO_Phone.view.featurepro.FeatureProActivity;
import com.zalrito.SYLATO_Phone.view.newsitem.ArticleItemUtils;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyAdapter;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.share.collect.CollectRequestTask;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadHistoryFragment extends BaseContentFragment implements ArticleCacheLoader.ArticleCacheLoaderListener {
    /**
     * Key for the channel model in both the arguments bundle and the saved state;
     * "READ_INFO_TYPE_KEY" is written as a literal beside it.
     */
    private static String CHANNEL_MODEL_KEY = "CHANNEL_MODEL_KEY";
    private AlphaGlobalTipText topTip;
    private GlobalTipText bottomTip;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Filtered copy of the adapter's display list built by setArticleList; the item click handler
     * hands the whole list to the content screen.
     */
    private ArrayList<ArticleModel> articles;
    private GlobalLoadingView loadingView;

    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    final String tag = "ReadHistoryFragment";

    private HotDailyAdapter adapter;

    private ChannelModel channelModel = null;
    private ChannelUrlModel infoUrlModel = null;
    private ChannelUrlModel historyUrlModel = null;

    /**
     * Built together with articles by setArticleList; the click handler looks up a clicked adapter
     * position in it, and the index it finds becomes the content page.
     */
    private ArrayList<Integer> articlePositions;
    private List<ChannelShareModel> channelShares;
    private View contentView;

    /**
     * Batch number from the latest non-empty result; loadNextPage parses it with Integer.valueOf,
     * so it must hold a decimal integer. For example, "3" makes the next load start at 4.
     */
    private String batchNum = "0";
    boolean refreshing = false;
    boolean busy = false;
    boolean hasMore = false;
    boolean loadFailed = false;
    /**
     * Last state from onScrollStateChanged; -1 until the first scroll.
     */
    int scrollState = -1;
    int currentPage = 0;

    /**
     * Load type codes used across this class: 0 first page, 1 pull refresh from the pre URL, 2
     * next page, 4 reload of all pages.
     */
    private final int loadMoreType = 2;
    /**
     * Loader now running, or null. loadNextPage, loadAllPages and pullRefresh do nothing while it
     * is set; loadFirstPage cancels it instead.
     */
    private ArticleCacheLoader loadTask;

    private ViewGroup headerView;  /* 搜索头部View */
    /**
     * Set only by the SelectionEvent handler; copied onto each displayed article as edit status 1
     * or 0.
     */
    boolean editMode;
    boolean editChecked = false;
    /**
     * Articles ticked in edit mode. The whole list is posted as an ArticleListHolder after every
     * change.
     */
    private List<ArticleModel> selectedList = new ArrayList<ArticleModel>();

    private FrameLayout searchLayout; /* 搜索栏布局 */
    private TextView searchEditText;
    private View dividerView;
    private CollectRequestTask historyRemoveTask;
    /**
     * Reference to the adapter's display list, taken again after every onLoadFinished. Deletions
     * change this list in place, and the SelectionEvent handler walks it.
     */
    private List<ArticleModel> displayedArticles;
    /**
     * Articles from the latest ArticleListEvent; the removal callback removes exactly these on
     * success.
     */
    private List<ArticleModel> removingArticles;
    /**
     * Copied from the arguments only when they hold 1 or 2, otherwise it stays 0; passed to each
     * new adapter.
     */
    private int readInfoType;
    /**
     * Decides when a scroll is near enough to the end to load more; its threshold is set to 3
     * after every normal result.
     */
    private final LoadMoreTracker scrollHelper = new LoadMoreTracker();
    /**
     * Stores the channel model and the read info type in the arguments, which onCreateView and the
     * event handlers read later.
     */
    public static ReadHistoryFragment newInstance(ChannelModel channelModel,int readInfoType) {
        final ReadHistoryFragment f = new ReadHistoryFragment();

        Bundle args = new Bundle();
        args.putParcelable(ReadHistoryFragment.CHANNEL_MODEL_KEY, channelModel);
        args.putInt("READ_INFO_TYPE_KEY", readInfoType);
        f.setArguments(args);
        return f;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (channelModel != null) {
            outState.putParcelable(CHANNEL_MODEL_KEY, channelModel);
        }
        // 类型判断
        outState.putInt("READ_INFO_TYPE_KEY",readInfoType);

    }
    /**
     * Inflates the list layout and keeps references to its views. For type 1 it also adds a search
     * header above the list.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        View fragmentView = inflater.inflate(R.layout.fragment_prohotdaily, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) fragmentView.findViewById(R.id.prohotdaily_swipe_container);
        listView = (ListView) fragmentView.findViewById(R.id.prohotdaily_content_lv);

        ViewUtils.disableOverScroll(listView);


        loadingView = (GlobalLoadingView) fragmentView.findViewById(R.id.hotdaily_load_area);
        topTip = (AlphaGlobalTipText) fragmentView.findViewById(R.id.hotdaily_top_tip);
        bottomTip = (GlobalTipText) fragmentView.findViewById(R.id.hotdaily_bottom_tip);
        this.contentView = fragmentView.findViewById(R.id.hot_daily_rl);
        //类型判断
        int readInfoType = getArguments().getInt("READ_INFO_TYPE_KEY");
        if(1 == readInfoType){
            headerView = (ViewGroup) ViewGroup.inflate(getContext(), R.layout.favorite_list_head_search, null);
            // The header is a selectable list row, so every item position below it is shifted; the
            // click handler subtracts getHeaderViewsCount to undo that.
            listView.addHeaderView(headerView,null,true);
            searchLayout = (FrameLayout) headerView.findViewById(R.id.search_layout);
            // Blocking descendant focus keeps the search text view from taking focus or clicks, so
            // taps reach the header's own click listener.
            headerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            searchEditText = (TextView)headerView.findViewById(R.id.search_edit_text);
            dividerView = headerView.findViewById(R.id.divider_view);
            /*搜索头部被点击*/
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header click posts SuccessEvent(true) only when the host is
                    // ReadHistoryActivity; otherwise the tap does nothing.
                    if(getActivity() instanceof  ReadHistoryActivity){
                        EventBus.getDefault().post(new SuccessEvent(true));
                    }
                }
            });
        }


        return fragmentView;
    }
    /**
     * Resets the flags before a new view is built, so a recreated view does not inherit a busy or
     * refreshing state.
     */
    protected void resetLoadState(){
        refreshing = false;
        busy = false;
        hasMore = false;
    }

    @Override
    @TargetApi(9)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: listeners need the views from createContentView, and the skin is
        // applied before data arrives. The first load starts only when a channel model came with
        // the arguments.
        resetLoadState();
        View view = createContentView(inflater, container);
        setupListeners(inflater);
        switchAppSkin();
        if (getArguments() != null) {
            this.channelModel = getArguments().getParcelable(ReadHistoryFragment.CHANNEL_MODEL_KEY);
            int readInfoType = getArguments().getInt("READ_INFO_TYPE_KEY");
            if(1 == readInfoType){
                this.readInfoType = 1;
            }else if(2 == readInfoType){
                this.readInfoType = 2;
            }
        }
        if (null != channelModel) {
            refreshData();
        }

        return view;
    }


    /**
     * The footer starts hidden until updateFooter shows it. It is added as a selectable row so a
     * tap on it reaches itemClickListener, which loads the next page.
     */
    protected void initFooter(LayoutInflater inflater) {
        this.footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        this.footerView.setVisibility(View.GONE);
        this.footerText = (TextView) this.footerView.findViewById(R.id.footerview_text);
        this.footerLoading = (SylatoLoading) this.footerView.findViewById(R.id.footerview_loading);
        listView.addFooterView(this.footerView, null, true);
    }

    /**
     * Wires refresh, scroll and item clicks, then adds the footer. When pullRefresh declines, the
     * swipe spinner is stopped right away.
     */
    protected void setupListeners(LayoutInflater inflater) {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!pullRefresh(false))
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(this.itemClickListener);
        initFooter(inflater);
    }

    /**
     * Starts the type 0 load, clears the failure flag and covers the list with the loading view
     * until the delayed adapter step hides it.
     */
    protected void refreshData() {
        loadFirstPage();
        loadFailed = false;
        loadingView.showLoading();

    }

    /**
     * Looks up the string through the base class context; nothing is shown when no resources are
     * available.
     */
    protected void showTipResource(int loadType, int stringResId) {
        final Resources res = context.getResources();
        if (res != null) {
            String tip = res.getString(stringResId);
            showTip(loadType, tip);
        }
    }

    protected void hideTips() {
        topTip.hideTip();
        bottomTip.clearText();
    }

    /**
     * Load-more tips go to the bottom bar; tips for every other load type go to the top.
     */
    protected void showTip(int loadType, String tip) {
        if (loadType != loadMoreType) {
            topTip.showTip(0,tip);
        } else {
            bottomTip.showText(2, tip);
        }
    }

    /**
     * Shows the network error view, and its retry button restarts from the first page.
     */
    protected void showLoadError() {
        if (loadingView != null) {
            loadFailed = true;
            loadingView.showNetError();
            loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshData();
                }
            });
        }
    }
    /**
     * Shows the empty view with a retry that restarts from the first page; a no-op before the view
     * exists.
     */
    protected void showEmptyState() {
        if(loadingView == null){
            return;
        }
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        loadingView.showEmptyRetry(true);
    }

    /**
     * Builds fresh lists on every call, so the positions always match the adapter's current
     * display list after each page or reload.
     */
    protected void setArticleList(List<ArticleModel> articles) {
        this.articles = new ArrayList<ArticleModel>();
        this.articlePositions = new ArrayList<Integer>();
        ArticleItemUtils.filterArticles(articles, this.articles, this.articlePositions);
    }

    /**
     * Returns true when the list is null or empty. For every type except load more, it first keeps
     * the result's URL model as historyUrlModel so a later pull refresh or removal has URLs. An
     * empty first load (type 0) shows the error view; any other type shows the server tip, if one
     * is present, and ends the load. For example, an empty type 4 result updates historyUrlModel,
     * shows its tip at the top and returns true.
     */
    protected boolean handleEmptyResult(int loadType, List<ArticleModel> articles, AppGetCacheArticlesResult result) {
        if (null == articles || articles.size() == 0) {
            if (loadType != this.loadMoreType) {
                this.historyUrlModel  = result.getInfoUrlModel();
            }
            if (loadType != 0) {
                String msg = result.getTip_msg();
                if (msg != null) {
                    this.showTip(loadType, msg);
                }
                finishLoading();
            } else {
                showLoadError();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLoadStarted(int loadType) {
        if (this.loadTask != null && (loadType == loadMoreType)) {
            if (this.footerText != null)
                this.footerText.setVisibility(View.INVISIBLE);
            if (this.footerLoading != null) {
                this.footerLoading.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoadFinished(AppGetCacheArticlesResult result, boolean hasMore, int loadType) {
        // A detached fragment, or a loader already cleared by onDetach, only gets its state reset
        // and ignores the result.
        if ((getActivity() == null) || (this.loadTask == null)) {
            finishLoading();
            return;
        }
        if (result != null) {
            if (result.isNormal()) {
                List<ArticleModel> articles = result.getArticles();
                boolean isEmpty = handleEmptyResult(loadType, articles, result);
                scrollHelper.updateThreshold(3);
                channelShares = result.getChannelShares();

                // On an empty result, the first, refresh and reload types show the empty view.
                // Load more keeps the new URL model, so updateFooter can hide the footer when no
                // next URL is left. The edit bar is turned off, and the early return skips the
                // edit-status sync at the end.
                if (isEmpty) {
                    switch (loadType) {
                        case 0:
                        case 1:
                        case 4:
                            hideTips();
                            showEmptyState();
                            break;
                        case loadMoreType:
                            this.infoUrlModel = result.getInfoUrlModel();
                            break;
                        default:
                            break;
                    }
                    if (getActivity() instanceof ReadHistoryActivity){
                        final ReadHistoryActivity activity = (ReadHistoryActivity) getActivity();
                        activity.setEditBarEnabled(false);
                    }
                    return;
                }

                // A non-empty result turns the host's edit bar back on.
                if (getActivity() instanceof ReadHistoryActivity){
                    final ReadHistoryActivity activity = (ReadHistoryActivity) getActivity();
                    activity.setEditBarEnabled(true);
                }
                this.batchNum = result.getBatchNum();
                BlockInfoModel blockInfoModel = result.getBlockInfo();
                ChannelUrlModel channelUrlModel = result.getInfoUrlModel();

                switch (loadType) {
                    // First page: both URL models come from this result. The adapter is attached
                    // through setAdapterWithDelay, and hasMore is stored so that delayed step can
                    // start the full reload.
                    case 0: {
                        //为 historyUrlModel infoUrlModel 赋值
                        this.historyUrlModel  = channelUrlModel;
                        this.infoUrlModel = channelUrlModel;
                        adapter = new HotDailyAdapter(getActivity(), articles, blockInfoModel);
                        adapter.setReadInfoType(this.readInfoType);
                        setArticleList(adapter.buildDisplayList());
                        finishLoading();
                        setAdapterWithDelay();
                        this.hasMore = hasMore;
                        break;
                    }
                    // Pull refresh replaces the adapter at once rather than after a delay; a top
                    // tip is shown when hasMore is true.
                    case 1: {
                        //为 historyUrlModel infoUrlModel 赋值
                        this.historyUrlModel  = channelUrlModel;
                        this.infoUrlModel = channelUrlModel;

                        adapter = new HotDailyAdapter(getActivity(), articles, blockInfoModel);
                        adapter.setReadInfoType(this.readInfoType);
                        setArticleList(adapter.buildDisplayList());
                        listView.setAdapter(adapter);
                        if (hasMore) {
                            this.showTipResource(loadType, R.string.hotdaily_loading_result_no_more);
                        }
                        break;
                    }
                    // Only loadNextPage starts this type, and it needs a non-null infoUrlModel.
                    // That field is set only by a non-empty type 0, 1 or 4 load, each of which
                    // creates the adapter, or by an empty load-more result, which itself needed an
                    // earlier one. So the adapter already exists here.
                    case loadMoreType: {
                        adapter.appendArticles(articles);

                        this.infoUrlModel = result.getInfoUrlModel();
                        setArticleList(adapter.buildDisplayList());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // Reload of all pages works like pull refresh: new URL models, a new adapter
                    // set at once, and a top tip when hasMore is true.
                    case 4:{
                        //为 historyUrlModel infoUrlModel 赋值
                        this.historyUrlModel  = channelUrlModel;
                        this.infoUrlModel = channelUrlModel;

                        adapter = new HotDailyAdapter(getActivity(), articles, blockInfoModel);
                        adapter.setReadInfoType(this.readInfoType);
                        setArticleList(adapter.buildDisplayList());
                        listView.setAdapter(adapter);

                        if (hasMore) {
                            this.showTipResource(loadType, R.string.hotdaily_loading_result_no_more);
                        }

                        break;
                    }
                    default:
                        break;
                }
            } else {
                // For an abnormal result with a network connection, the empty view is shown.
                // Offline, a first load shows the error view with retry, and later loads show only
                // a tip.
                if (NetworkUtils.isNetworkConnected(this.context)) {
                    this.showEmptyState();
                } else {
                    if (loadType == 0) {
                        showLoadError();
                    } else {
                        this.showTipResource(loadType, R.string.hotdaily_loading_result_cannot_get);
                    }
                }
            }
        } else {
            if (loadType == 0) {
                showLoadError();
            } else {
                this.showTipResource(loadType, R.string.hotdaily_loading_result_cannot_get);
            }
        }

        // Runs for every path that reaches here, so the guard is cleared and the spinner stops
        // even after the type 0 branch already ended the load.
        this.finishLoading();
        // 处理选中状态
        if (adapter != null) {
            //获取到具体的文章列表
             displayedArticles = adapter.getDisplayList();
            // 更改状态
            for (ArticleModel articleModel : displayedArticles) {
                articleModel.setEditStatus(this.editMode ? 1:0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Attaches the adapter at once but hides the loading view 850 ms later. If the first page
     * reported more data, a type 4 reload then replaces the adapter with the full list.
     */
    protected void setAdapterWithDelay() {
        listView.setAdapter(adapter);
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView == null) {
                    return;
                }
                loadingView.hideWithAnimation();
                if (hasMore) {
                    loadAllPages();
                }
            }
        }, 850);
    }
    /**
     * Entering edit mode stops any refresh spinner and disables pull-to-refresh until edit mode
     * ends. Every row gets the new edit status and is unticked, and the selection list is emptied.
     * It needs displayedArticles and the adapter, which exist only after a load has finished.
     */
    public void onEventMainThread(SelectionEvent event) {
        this.editMode = event.selected;

        if (editMode) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        this.swipeRefreshLayout.setEnabled(editMode == false);
        // 改变原始数据的状态
        for (ArticleModel articleModel : displayedArticles) {
            articleModel.setEditStatus(this.editMode ? 1:0);
            articleModel.setSelectChecked(false);
        }
        while (selectedList.size() > 0) {
            selectedList.remove(selectedList.get(0));
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Handled only when the event's page matches this fragment's read info type. When hasMore is
     * set, everything is cleared with no pk list and type 0. Otherwise the selected articles are
     * removed: page 1 uses the local remove URL with type 2, and page 2 uses the history remove
     * URL with type 0. Both paths read URLs from historyUrlModel.
     */
    public void onEventMainThread(ArticleListEvent event) {
        int readInfoType = getArguments().getInt("READ_INFO_TYPE_KEY");
        if (event.page != readInfoType){
            return;
        }
        final String url;
        int loadType = 0;
        this.removingArticles = event.articles;
        if (event.hasMore){
            url = this.historyUrlModel.getHistory_clear_url();
            this.deleteArticles(null,url,loadType); /*删除全部*/
        }else {
            if (event.page == 1) {
                url = this.historyUrlModel.getLocalremove_url();
                loadType = 2;

            } else if (event.page == 2) {
                url = this.historyUrlModel.getHistory_remove_url();

            } else {
                url = "";
            }
            this.deleteArticles(this.removingArticles, url, loadType); /*删除一部分*/
        }
    }
    /**
     * Joins the pks with commas and no trailing comma; for example, pks a, b and c become "a,b,c".
     * With a null list, the pk parameter is left out, which is the clear-all request. The default
     * API parameters are merged in afterwards, and HashMap.putAll replaces any key that is already
     * present.
     */
    public void deleteArticles(final List<ArticleModel> articles, String url, final int page) {
        HashMap<String, String> result = new HashMap<String, String>();
        List<String> pkList = new ArrayList<String>();
        StringBuilder param = new StringBuilder();
        if (articles != null){
            ArticleModel article;
            for (int i=0; i < articles.size(); i++) {
                boolean isAppendComma = true;
                if (i == articles.size() - 1) {
                    isAppendComma = false;
                }
                article = articles.get(i);
                String pk = article.getPk();
                param.append(pk);
                if (isAppendComma) {
                    param.append(",");
                }
                pkList.add(pk);
            }
            result.put("pk", param.toString());
        }
        result.putAll(ApiParamsUtils.getDefaultParams(this.context));
        historyRemoveTask = new CollectRequestTask(url, result);

        historyRemoveTask.setupListCollect( page, pkList, new CollectRequestTask.CollectResultListener() {

            @Override
            public void onCollectResult(String result,int status) {
                DialogUtils.showToast(result, Gravity.BOTTOM, getContext());
                if (status == 1) {
                    if (articles == null){
                        displayedArticles.clear();
                    }else {
                        displayedArticles.removeAll(removingArticles);
                    }
                    /*加载更多*/
                    loadAllPages();
                    selectedList.clear();
                    adapter.notifyDataSetChanged();
                    if (editMode && getActivity() instanceof ReadHistoryActivity){
                        ReadHistoryActivity activity = (ReadHistoryActivity) getActivity();
                        activity.toggleEditMode();
                    }
                    if (displayedArticles.size() == 0) {
                        ((ReadHistoryActivity) getActivity()).setEditBarEnabled(false);
                    }

                }

            }
        });
        historyRemoveTask.execute();
    }

    /**
     * Turns the edit bar back on only when at least one article is displayed; it does nothing
     * before the first load or when the list is empty.
     */
    public void updateActionBar(){
        if (displayedArticles == null){
            return;
        }
        if (displayedArticles.size() > 0){
            ((ReadHistoryActivity)getActivity()).setEditBarEnabled(true);
        }
    }

    /**
     * Any change of scroll state hides the tips, and so does each scroll step while a finger
     * drags. Every scroll step is also checked against the load-more threshold.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            hideTips();
            ReadHistoryFragment.this.scrollState = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (ReadHistoryFragment.this.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                hideTips();
            }
            handleScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    /**
     * A footer tap loads the next page. Any other tap is converted from a list position to an
     * adapter position by subtracting the header rows. A null article from the adapter ends the
     * click.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int realPosition, long id) {
            final ArticleModel article ;
            if (view != null && view == footerView){
                loadNextPage();
                return;
            }else if(realPosition == -1){
                Toast.makeText(getContext(),"你点击的是头部",Toast.LENGTH_SHORT).show();
            }
            int position = realPosition - listView.getHeaderViewsCount();
            String fragmentPk = channelModel.getPk();
            article = adapter.getArticle(position);
            if (article == null) {
                return;
            }
            SpecialInfoModel specialInfo = article.getSpecial_info();
            // 选择框绘制
            if (editMode) {
                // 改变原始数据状态
                editChecked  = article.isSelectChecked()? false:true;

                article.setSelectChecked(editChecked);
                if (editChecked) {
                    selectedList.add(article);
                } else {
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (article.getPk().equals(selectedList.get(i).getPk())) {
                            selectedList.remove(i);
                            i--;
                        }
                    }
                }
                // 发送通知
                EventBus.getDefault().post(new ArticleListHolder(selectedList));
                adapter.notifyDataSetChanged();
            } else if (article.isTopic()) {
                /*使用FeatureProActivity*/
                FeatureContentResultCache.removeResult(fragmentPk);
                SpecialInfoModel specialInfoModel =article.getSpecial_info();
                if (specialInfoModel != null){
                    BlockInfoModel blockInfoModel = specialInfoModel.getBlock_info();
                    String realFragmentPk = fragmentPk;
                    if (blockInfoModel != null){
                        realFragmentPk = blockInfoModel.getPk();
                    }
                    Intent intent = new Intent(context, FeatureProActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("block_info",blockInfoModel);
                    bundle.putString("pk",realFragmentPk);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    if (getActivity() != null) {
                        ActivityTransitions.applyPushLeftIn(getActivity());
                    }
                }


            } else if (specialInfo != null
                    && !isWebSpecial(specialInfo.getOpen_type(), article.getType(), specialInfo)
                    && !TextUtils.isEmpty(specialInfo.getOpen_type())
                    || AudioTypeArticleUtils.isForbidSlide(article)) {
                SpecialInfoModel specialInfoModel = article.getSpecial_info();
                if (specialInfoModel != null) {
                    String openConfirm = specialInfoModel.getOpen_confirm();
                    // A non-empty open_confirm text is shown in a yes/no dialog first; only a yes
                    // answer opens the content.
                    if (openConfirm != null && !TextUtils.isEmpty(openConfirm)) {
                        //open confirm
                        showOpenConfirm(specialInfoModel, article, channelModel, historyUrlModel, channelShares);
                    } else {
                        openSpecialInfo(specialInfoModel, article, channelModel, historyUrlModel, channelShares);
                    }
                }
            } else {
                // The full filtered list is cached under the channel pk for the content screen.
                // The page is the index of the clicked position in articlePositions. For example,
                // positions [0, 1, 3] and a tap on position 3 give index 2 and page 3. A position
                // not in the list gives index -1 and page 0.
                BaseArticleContentResult contentResult = new BaseArticleContentResult();
                ArrayList<ArticleModel> allArticles = new ArrayList<ArticleModel>(articles);
                contentResult.setAllContent(allArticles);
                contentResult.setmChannelUrlModel(historyUrlModel);
                contentResult.setmPk(fragmentPk);
                FeatureContentResultCache.putResult(contentResult, fragmentPk);
                /**
                 * 不采用TOPIC的方式，
                 */
                currentPage = articlePositions.indexOf(position);
                Intent intent = new Intent(context, FeatureContentActivity.class);
                intent.putExtra("page", currentPage + 1);//因为在content中position默认是从1开始
                intent.putExtra("pk", fragmentPk);
                // Request code 2; onActivityResult only hands the result to the base class.
                startActivityForResult(intent, 2);
                if (getActivity() != null) {
                    ActivityTransitions.applyPushLeftIn(getActivity());
                }
            }

        }
    };

    /**
     * Clearing loadTask reopens the single-flight guard, so every load path must end here or its
     * result is ignored.
     */
    protected void finishLoading() {
        refreshing = false;
        loadTask = null;
        busy = false;
        updateFooter();
        stopRefreshing();

    }
    private void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * The footer stays only when a non-blank next URL exists, and then it shows neither text nor
     * spinner until a load starts. For example, a next URL of "  " trims to empty and removes the
     * footer.
     */
    protected void updateFooter() {
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
            final boolean hasNext = this.infoUrlModel != null && this.infoUrlModel.getNext_url() != null && !this.infoUrlModel.getNext_url().trim().equals("");
            if (hasNext) {
                this.footerLoading.setVisibility(View.INVISIBLE);
                this.footerText.setVisibility(View.GONE);
            } else {
                //没有更多了;
                this.footerView.setVisibility(View.GONE);
                this.footerText.setVisibility(View.GONE);
                this.footerLoading.setVisibility(View.INVISIBLE);
            }
        }
    }
    /**
     * Asks the tracker whether the visible window is near enough to the end, then starts the next
     * page; the guard inside loadNextPage stops repeat calls.
     */
    protected void handleScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    /* 加载下一页数据 */
    protected void loadNextPage() {
        // Skips when a loader is running or no non-blank next URL is known. Otherwise the next
        // batch starts one after batchNum and uses the next URL as its page key.
        if (loadTask != null) {
            return;
        }
        if ((this.infoUrlModel == null || this.infoUrlModel.getNext_url() == null || this.infoUrlModel.getNext_url().trim().equals(""))) {
            return;
        }
        this.loadTask = new ArticleCacheLoader(this.getActivity(), this.channelModel);
        this.loadTask.setLoadType(this.loadMoreType);
        this.loadTask.setStartIndex(Integer.valueOf(this.batchNum) + 1);
        this.loadTask.setPageKey(this.infoUrlModel.getNext_url());
        this.loadTask.setListener(this);
        this.loadTask.execute();
    }


    /**
     * Reloads with type 4 and no page key or URL, so the loader decides what to fetch. It is
     * skipped while another load runs.
     */
    public void loadAllPages() {
        if (loadTask != null) {
            return;
        }
        this.loadTask = new ArticleCacheLoader(this.getActivity(), this.channelModel);
        this.loadTask.setLoadType(4);
        this.loadTask.setListener(this);
        this.loadTask.execute();
        this.busy = true;
    }


    /**
     * Unlike the other starters, this one cancels a running loader instead of skipping, so a
     * first-page load always starts.
     */
    protected void loadFirstPage() {
        busy = true;
        if (this.loadTask != null) {
            this.loadTask.cancel(true);
        }
        this.loadTask = new ArticleCacheLoader(this.getActivity(), this.channelModel);
        this.loadTask.setLoadType(0);
        this.loadTask.setListener(this);
        this.loadTask.execute();
    }

    /**
     * Declines when the fragment is detached, no history URL model has arrived yet, or a load is
     * running. When offline, the list scrolls to the top and shows a no-network tip on the UI
     * thread. Otherwise a type 1 load starts, and the spinner is turned on by code only when
     * fromDragOrClick is true, since a swipe already shows it.
     */
    public boolean pullRefresh(boolean fromDragOrClick) {
        if ((getActivity() == null) || (this.historyUrlModel == null) || (this.loadTask != null)) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                    showTipResource(1, R.string.hotdaily_loading_result_no_net);
                    refreshing = false;
                }
            };
            getActivity().runOnUiThread(runnable);
            return false;
        }
        loadPrePage();
        if (fromDragOrClick) {
            this.swipeRefreshLayout.setRefreshing(true);
        }
        return true;
    }
    /**
     * Fetches from the pre URL of the history model, which pullRefresh has already checked is
     * non-null.
     */
    protected void loadPrePage() {
        this.loadTask = new ArticleCacheLoader(this.getActivity(), this.channelModel);
        this.loadTask.setLoadType(1);
        this.loadTask.setCustomUrl(this.historyUrlModel.getPre_url());
        this.loadTask.setListener(this);
        this.loadTask.execute();
        this.busy = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void switchAppSkin() {
        super.switchAppSkin();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateBackground();
        if (loadingView != null) {
            loadingView.updateBackground();
        }

        if (topTip != null) {
            topTip.switchSkin();
        }

        if (bottomTip != null) {
            bottomTip.updateBackgroundColor();
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        if (dividerView != null) {
            dividerView.setBackgroundColor(ThemeColors.dividerColor);
        }
    }

    /**
     * Resolves a color through the base class context.
     */
    protected int getColorValue(int colorResId) {
        Resources resources = context.getResources();
        return resources.getColor(colorResId);
    }

    /**
     * Night mode picks the night background color, otherwise the normal one; it does nothing
     * before the content view exists.
     */
    protected void updateBackground() {
        if (contentView == null) {
            return;
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            contentView.setBackgroundColor(getColorValue(R.color.hot_daily_night_background));
        } else {
            contentView.setBackgroundColor(getColorValue(R.color.background_color));
        }
    }

    /**
     * True only when both the article type and the open type are "web3" and the video is not
     * inside. For example, a "web3" article whose open type is "web3" and whose isVideoInside is
     * false gives true.
     */
    protected boolean isWebSpecial(String openType, String type, SpecialInfoModel specialInfoModel) {
        return "web3".equals(type) && "web3".equals(openType) && !specialInfoModel.isVideoInside();
    }
    private void showOpenConfirm(final SpecialInfoModel specialInfoModel, final ArticleModel articleModel, final ChannelModel channelModel, final ChannelUrlModel mChannelUrlModel, final List<ChannelShareModel> mChannelShareModels) {
        // The dialog is shown before its text and buttons are set. Only the yes button acts; check
        // and no do nothing.
        final CheckYesNoDialog dialog = new CheckYesNoDialog(this.context);
        dialog.showDialog();
        dialog.setMessage(specialInfoModel.getOpen_confirm());
        dialog.setYesTextResId(R.string.ad_info_yes);
        dialog.setNoTextResId(R.string.ad_info_no);
        final CheckYesNoDialog.OnCheckDialogListener listener = new CheckYesNoDialog.OnCheckDialogListener() {
            @Override
            public void onClickYes(View v) {
                openSpecialInfo(specialInfoModel, articleModel, channelModel, mChannelUrlModel, mChannelShareModels);

            }

            @Override
            public void onClickCheck(boolean check, View v) {

            }

            @Override
            public void onClickNo(View v) {

            }
        };
        dialog.setListener(listener);
    }
    /**
     * Routes the special info through an AdLinkRouter on this context; the last argument is passed
     * as null.
     */
    private void openSpecialInfo(final SpecialInfoModel specialInfoModel, ArticleModel articleModel, ChannelModel mChannelModel, ChannelUrlModel mChannelUrlModel, List<ChannelShareModel> mChannelShareModels){
        AdOpenHelper.openSpecialInfo(new AdLinkRouter(this.context),specialInfoModel,articleModel,mChannelModel,mChannelUrlModel,mChannelShareModels,null);
    }
    @Override
    public void onDetach() {
        // The loader is cancelled and its listener removed so a late result cannot call back into
        // a detached fragment. The shared lists, adapter, animations and removal task are released
        // as well. displayedArticles is the adapter's own list, so clearing it empties the
        // adapter's data too.
        super.onDetach();
        if (loadTask != null) {
            this.loadTask.cancel(true);
            this.loadTask.setListener(null);
            this.loadTask = null;
        }

        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (this.channelShares != null) {
            this.channelShares.clear();
        }

        if (this.adapter != null) {
            this.adapter.release();
        }

        if (footerLoading != null) {
            this.footerLoading.stopAnimation();
        }
        this.itemClickListener = null;

        if (loadingView != null) {
            this.loadingView.hideWithAnimation();
        }
        if (this.articles != null) {
            this.articles.clear();
        }
        if (this.articlePositions != null) {
            this.articlePositions.clear();
        }
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.removeAllViews();
        }
        if (this.displayedArticles != null) {
            this.displayedArticles.clear();
        }
        if (this.selectedList != null) {
            this.selectedList.clear();
        }

        if (this.historyRemoveTask != null) {
            this.historyRemoveTask.cancel(true);
            historyRemoveTask = null;
        }
    }
}
