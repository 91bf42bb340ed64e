/*
 * Shows one tab of a live page, either as a web page in a WebView or as a list of live comments
 * that reloads on a timer. For list tabs, a CommentLoadTask fetches the first page and each
 * periodic refresh and hands the result to onInitResult or onRefreshResult on the main thread.
 * Further pages come through a LoaderManager loader whose id encodes the load type and whose args
 * bundle carries the URLs saved between requests. Refreshed comments are applied at once when the
 * list shows its first row; otherwise they are buffered and applied when the user scrolls back to
 * the top.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.VisibleHolder;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveAdBannerModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveTopCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppLiveCommentResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.article.content.ArticleContentPageWebView;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentClickListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentLoadListener;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ContentType;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentWebViewClient;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdOpenHandler;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LiveTabFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Object>,
        ArticleContentClickListener,
        ArticleContentLoadListener
{
    private SwipeRefreshLayout swipeLayout;
    private LiveCustomListView commentListView;
    private LiveCommentAdapter commentAdapter;
    private GlobalTipText topTipText;
    private View footerView;
    private View footerDivider;
    private TextView footerText;
    private SylatoLoading footerLoading;
    private GlobalLoadingView loadingView;
    private ArticleContentPageWebView webView;
    private ArticleContentWebViewClient webViewClient;
    LiveWriteCommentFragment.CommentCallback commentListener;
    private CommentLoadTask initTask;
    private CommentLoadTask refreshTask;
    private SnsUserHandler snsHandler = new SnsUserHandler(this);
    private LiveAdBannerView adBannerView;
    private AdOpenHandler adClickHandler;


    private String refreshUrl;
    private String nextUrl;
    // 默认刷新间隔
    private String refreshIntervalSeconds = "10";
    /**
     * Runs loadComments on the timer's own thread at a fixed rate; it is replaced by each
     * startRefreshTimer call and cancelled in onDetach.
     */
    private Timer refreshTimer;

    private LiveTabInfoModel tabInfoModel;
    private boolean isWebTab;

    /**
     * Becomes true once the list settles away from row 0, and is reset after buffered comments are
     * flushed on return to the top.
     */
    private boolean scrolledAway;


    private LiveTopCommentModel topCommentModel;
    /**
     * Key of the pinned block last shown; mergeComments compares each refresh's key against it to
     * decide whether the pinned comments changed.
     */
    private String topKey;

    /**
     * Kept only so the host can read it through getCommentUrl.
     */
    private String commentUrl;
    private int tabPosition;

    /**
     * Decides from scroll positions when to request the next page; its threshold grows with each
     * appended batch.
     */
    private final LoadMoreTracker loadMoreHelper = new LoadMoreTracker();
    /**
     * Refresh results that arrived while the list was scrolled away from the top, held until
     * flushPendingComments hands them to the adapter.
     */
    private final ArrayList<LiveCommentModel> pendingComments = new ArrayList<>();
    private final ArrayList<LiveCommentModel> pendingTopComments = new ArrayList<>();
    /**
     * True if any buffered refresh carried a pinned-block change; cleared only by
     * flushPendingComments.
     */
    private boolean hasPendingTopUpdate;
    /** Set by the pager adapter once it has loaded this tab. */
    private boolean loaded;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing model makes onCreate return here, so isWebTab stays false, adClickHandler
        // stays null and no API URL is written to the arguments.
        tabInfoModel = getArguments().getParcelable("live_tab_info_model");
        if(tabInfoModel == null){
            return;
        }
        adClickHandler = new AdOpenHandler(getContext());

        tabPosition = getArguments().getInt("live_tab_position");

        isWebTab = tabInfoModel.isWeb();
        refreshIntervalSeconds = tabInfoModel.getMsgRefreshTime();
        commentUrl = tabInfoModel.getCommentUrl();
        if(!isWebTab){
            // The init task reads this key in loadInitComments, so the URL must be in the
            // arguments before onCreateView runs.
            getArguments().putString("api_url_key",tabInfoModel.getApiUrl());
        }
    }

    /**
     * The listener is set on the instance, not stored in the bundle; a null model is simply left
     * out of the bundle.
     */
    public static LiveTabFragment newInstance(int tabPosition,LiveTabInfoModel tabInfoModel, LiveWriteCommentFragment.CommentCallback commentListener){
        Bundle args = new Bundle();
        if(tabInfoModel != null) {
            args.putParcelable("live_tab_info_model", tabInfoModel);
        }
        args.putInt("live_tab_position",tabPosition);

        LiveTabFragment fragment = new LiveTabFragment();
        fragment.setArguments(args);
        fragment.setCommentListener(commentListener);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // onAttach runs before onCreate, so this first timer uses the default interval;
        // onInitResult restarts it with the tab's own interval.
        startRefreshTimer(false);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.live_tab_fragment_layout,container,false);

        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.live_tab_swipeLayout);

        // Pull-to-refresh starts disabled.
        swipeLayout.setEnabled(false);

        swipeLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A false result means no refresh was started, so the spinner is stopped here
                // instead of waiting for onRefreshResult.
                if(!refreshData()){
                    swipeLayout.setRefreshing(false);
                }
            }
        });

        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.live_tab_global_loading);
        loadingView.setSupportNightModel(false);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats whichever first load this tab type uses.
                if(loadingView != null) {
                    loadingView.showLoading();
                }
                if(isWebTab){
                    loadWebContent();
                }else {
                    loadInitComments();
                }
            }
        });

        topTipText = (GlobalTipText) rootView.findViewById(R.id.live_top_tip);

        commentListView = (LiveCustomListView) rootView.findViewById(R.id.live_comment_list_content);

        webView = (ArticleContentPageWebView) rootView.findViewById(R.id.live_tab_webview);

        // A web tab hides the list and the swipe layout, so the comment adapter is never created
        // and stays null for the life of the fragment.
        if(isWebTab){
            swipeLayout.setVisibility(View.GONE);
            commentListView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);

            webView.setIsSupportNightModel(false);

            SystemUtils2.removeSearchBoxBridge(webView);

            webViewClient = new ArticleContentWebViewClient();
            webViewClient.setContentType(ContentType.isLive);
            webViewClient.setLoadListener(this);
            webViewClient.setClickListener(this);
            webView.setWebViewClient(webViewClient);
            //不使用缓存，开启DomStorage
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);

            loadWebContent();
        }else {
            // 适配器初始化
            commentAdapter = new LiveCommentAdapter(getActivity());
            // 气泡样式的列表背景
            if(tabInfoModel != null && tabInfoModel.isBubble()){
                // Bubble style removes dividers and uses its own background.
                commentListView.setDividerHeight(0);
                commentListView.setBackgroundResource(R.color.live_comment_bubble_bg_color);
            }else {
                commentListView.setBackgroundResource(R.color.white);
            }
            //设置是否支持气泡样式
            commentAdapter.setBubbleStyle(tabInfoModel != null && tabInfoModel.isBubble());
            // 设置监听
            commentAdapter.setCommentClickListener(commentListener);

            // 每次都要实时加载的数据
            loadInitComments();
        }

        // Runs in both branches, so footer views and the scroll listener are attached to the list
        // even when it is hidden for a web tab.
        initFooter(inflater);

        commentListView.setOnScrollListener(listScrollListener);

        //广告条
        adBannerView = (LiveAdBannerView) rootView.findViewById(R.id.live_ad_banner_view);
        // The banner is given the list so it can work with its scrolling.
        adBannerView.setListView(commentListView);
        showAdBanner();

        return rootView;
    }

    /**
     * Sizes the banner to the full screen width with a height taken from the picture's aspect
     * ratio, falling back to 16:9 when either side is zero or negative. Example: width 1080 and a
     * 600x200 picture give scale 3 and height 360; with no size the height is 1080 / 1.777… =
     * 607.5, cast to 607.
     */
    private void showAdBanner() {
        LiveAdBannerModel bannerModel = tabInfoModel == null ? null : tabInfoModel.getBanner();
        if(bannerModel == null){
            adBannerView.setVisibility(View.GONE);
            return;
        }
        ArticleMediaModel picModel = bannerModel.getPic();
        int screenInfo[] = SystemUtils2.getScreenInfo(getContext());
        int screenWidth = screenInfo[0];
        int w = picModel.getW();
        int h = picModel.getH();

        float scale = 16f/9;
        if(w > 0 && h > 0){
            scale = w*1.0f/h;
        }

        int screenHeight = (int) (screenWidth / (scale));

        // The last argument tells the banner whether this is the first tab.
        adBannerView.bind(picModel,screenWidth,screenHeight,bannerModel,tabPosition == 0);
    }

    /**
     * Returns false without loading when the fragment is detached or offline, and true once a
     * refresh request has been started.
     */
    public boolean refreshData() {
        if(getActivity() == null){
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // The tip is posted to the UI thread because it touches a view.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String text = getResources().getString(R.string.hotdaily_loading_result_no_net);
                    topTipText.showText(0,text);
                }
            });
            return false;
        }
        // The spinner is cleared right away; the refresh then proceeds through loadComments.
        swipeLayout.setRefreshing(false);
        loadComments(false);

        return true;
    }

    AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only idle-state changes are handled, so the top check runs once the list settles
            // rather than on every frame of a fling.
            if(scrollState != SCROLL_STATE_FLING && scrollState != SCROLL_STATE_TOUCH_SCROLL) {
                if (view != null && view.getFirstVisiblePosition() == 0) {
                    // Buffered refresh results are flushed only on a real return from a scrolled
                    // position, not on every settle at row 0.
                    if (commentListener != null && scrolledAway) {
                        // 抽取实时评论过来
                        flushPendingComments();
                        commentListener.onReturnToTop();
                        scrolledAway = false;
                    }
                }
                if (view != null && view.getFirstVisiblePosition() != 0) {
                    scrolledAway = true;
                }
            }
        }

        // Forwards every scroll callback so the load-more check sees each position change.
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            LiveTabFragment.this.onListScrolled(firstVisibleItem,visibleItemCount,totalItemCount);
        }
    };

    private void onListScrolled(int firstVisibleItem, int visibleItemCount,
                                int totalItemCount) {
        // 是否加载更多
        if (loadMoreHelper.shouldLoadMore(firstVisibleItem,visibleItemCount, totalItemCount)) {
            // loadNextPage itself ignores the call while a loader is running or when no further
            // page exists.
            loadNextPage();
        }
    }

    /**
     * Adds a 1px divider and the load-more footer to the list; the order of addFooterView puts the
     * divider above the footer.
     */
    void initFooter(LayoutInflater inflater){
        //初始化footerview
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, commentListView,false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        // Tapping the footer retries loading the next page; showFooterState replaces this listener
        // once no pages remain.
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });

        // 列表底部的分割线
        footerDivider = new View(getContext());
        footerDivider.setBackgroundResource(R.color.post_comment_list_divider_color);
        footerDivider.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,1));
        commentListView.addFooterView(footerDivider);
        commentListView.addFooterView(footerView);
    }

    // ------ 加载评论 ------
    private void loadInitComments(){
        // The loading view stays up until onInitResult either shows comments, shows the empty
        // state or shows a network error.
        loadingView.showLoading();
        // 请求init
        initTask = new CommentLoadTask(this, LiveTabCommentLoader.LoadType.isInitLoader,getArguments().getString("api_url_key"),snsHandler);
        // The empty array reaches doInBackground, but the task ignores it and uses the URL given
        // to its constructor.
        initTask.execute(new String[0]);
    }

    /**
     * Synchronized because it is called from the timer thread as well as from the UI, and each
     * call swaps refreshTask.
     */
    synchronized public void loadComments(boolean isTop) {
        // 请求refresh
        if (isTop) {
            // Jumps to the first row so the refreshed comments are applied at once instead of
            // being buffered.
            commentListView.setSelection(0);
        }
        // The previous refresh is cancelled both through its own flag and through AsyncTask, so
        // only the newest refresh can deliver a result.
        if (refreshTask != null) {
            //重置cancel状态
            refreshTask.setCanceled(true);
            refreshTask.cancel(true);
        }

        // Reads the URL saved by saveRefreshUrl; before any init result has arrived it is absent,
        // and the task's constructor then returns early so nothing is fetched.
        refreshTask = new CommentLoadTask(this, LiveTabCommentLoader.LoadType.isRefreshLoader,getArguments().getString("refresh_url_key"),snsHandler);
        refreshTask.execute(new String[0]);
    }

    private void loadNextPage(){
        // Prevents overlapping page requests while any loader of this fragment is still running.
        if (getLoaderManager().hasRunningLoaders()) {
            return;
        }
        //看是否还存在下一页,存在则加载
        if(TextUtils.isEmpty(nextUrl)){
            return;
        }
        // Shows the spinner and hides the text while the page loads; onLoadFinished resets this
        // through saveNextUrl or showFooterState.
        footerView.setVisibility(View.VISIBLE);
        if(footerText != null){
            footerText.setVisibility(View.INVISIBLE);
        }
        if(footerLoading != null){
            footerLoading.setVisibility(View.VISIBLE);
        }

        startCommentLoader(LiveTabCommentLoader.LoadType.isNextLoader);
    }

    /**
     * Pass true to show the footer text and false to show the spinner; that choice applies only
     * while a next URL exists. With no next URL the footer always shows the no-more text and a tap
     * scrolls to the top, tells the listener and reloads.
     */
    protected void showFooterState(boolean isVisibility) {
        if(footerView != null){
            footerView.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(nextUrl)){
                //有更多
                if(isVisibility){
                    footerLoading.setVisibility(View.INVISIBLE);
                    footerText.setVisibility(View.VISIBLE);
                }else{
                    footerLoading.setVisibility(View.VISIBLE);
                    footerText.setVisibility(View.INVISIBLE);
                }
                footerText.setText(R.string.feature_channel_loading_text);
            }else{
                //没有更多
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.live_comment_no_more);
                footerLoading.setVisibility(View.GONE);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 刷新到顶部
                        commentListView.setSelection(0);
                        if(commentListener != null){
                            commentListener.onNoMoreComments();
                        }
                        // 刷新数据
                        loadComments(false);
                    }
                });
            }
        }
    }

    /**
     * The loader id is the load type's code, so onLoadFinished can recover the type from
     * loader.getId(). The first call creates the loader; later calls restart it, so a fresh
     * request runs with the current arguments instead of reusing the finished result.
     */
    private void startCommentLoader(LiveTabCommentLoader.LoadType loadType){
        if(getActivity() == null){
            return;
        }
        Loader<Object> loader = getLoaderManager().getLoader(loadType.code);
        if(loader == null){
            // The arguments bundle holding the saved URLs is passed on to LiveTabCommentLoader
            // through onCreateLoader.
            getLoaderManager().initLoader(loadType.code,getArguments(),this);
        }else{
            getLoaderManager().restartLoader(loadType.code,getArguments(),this);
        }
    }

    // 得到列表的滚动偏移
    public int getScrollOffset() {
        // For a web tab this is the page's own scroll; otherwise it is the list estimate from
        // computeListScrollY.
        if(isWebTab && webView != null){
            //网页
            return webView.getScrollY();
        }else{
            //评论页列表
            return computeListScrollY();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * A null root view means onCreateView has not run yet or the view has been destroyed.
     */
    public boolean isViewDestroyed() {
        return getView() == null;
    }

    /**
     * Returns false when the list does not exist yet.
     */
    public boolean isListAtTop(){
        if(commentListView != null){
            return commentListView.getFirstVisiblePosition() == 0;
        }
        return false;
    }

    /**
     * Estimates the list's scroll by treating every row as tall as the first visible one. Example:
     * first visible position 3, row height 100 and top -40 give 3 × 100 - (-40) = 340.
     */
    public int computeListScrollY() {
        final View listView = commentListView;
        if (listView == null) {
            return 0;
        }
        final View topChild = commentListView.getChildAt(0);
        if (topChild == null) {
            //topChild may be null
            return 0;
        }
        int firstVisiblePosition = commentListView.getFirstVisiblePosition();

        return firstVisiblePosition * topChild.getHeight() - topChild.getTop();
    }

    public void loadWebContent(){
        // When offline the error view is shown and nothing loads; its retry button calls back
        // here.
        if(!NetworkUtils.isNetworkConnected(getContext())){
            loadingView.showNetError();
        }else if(webView != null && tabInfoModel != null){
            // 加载网页
            String webContentUrl = tabInfoModel.getWebUrl();
            // The tab's web URL is loaded with the app's default request parameters added.
            String url = UrlUtils.appendCommonParams(getContext(),webContentUrl,ApiParamsUtils.getDefaultParams(getContext()));

            webView.loadUrl(url);
        }
    }

    @Override
    public void onStartLoadContentEvent() {

    }

    @Override
    public void onFailLoadContentEvent() {
        // A failed page load shows the network error view, whose retry button reloads the page.
        if(loadingView != null){
            loadingView.showNetError();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is reset to a blank page and its cache cleared, then both tasks are
        // cancelled so neither calls back into this fragment.
        super.onDestroy();
        if(webViewClient != null){
            webViewClient.reset();
            webViewClient = null;
        }
        if(webView != null){
            webView.clearCache(true);
            webView.loadDataWithBaseURL("about:blank","","text/html","utf-8","about:blank");
        }
        if(initTask != null){
            initTask.setCanceled(true);
            initTask.cancel(true);
            initTask = null;
        }
        if(refreshTask != null){
            refreshTask.setCanceled(true);
            refreshTask.cancel(true);
            refreshTask = null;
        }
        if(adBannerView != null){
            adBannerView.resetImages();
        }
        // Messages already queued on the handler still hold only a weak reference to the fragment,
        // and tasks hold the handler only weakly.
        snsHandler = null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Results that arrive after the fragment is detached are dropped.
        if(getActivity() == null){
            return;
        }
        if(data instanceof AppLiveCommentResult){
            AppLiveCommentResult result = (AppLiveCommentResult) data;
            ArrayList<LiveCommentModel> comments = result.getComments();

            // The loader id maps back to the load type; only next-page results are handled here,
            // since the first load and refreshes come through CommentLoadTask.
            LiveTabCommentLoader.LoadType loadType = LiveTabCommentLoader.LoadType.fromCode(loader.getId());
            ChannelUrlModel urlModel = result.getInfo();
            switch (loadType){
                case isNextLoader:
                    if(AppBasicProResult.isNormal(result)){
                        // 下拉 更多
                        appendComments(comments);
                        saveNextUrl(urlModel);
                    }else{
                        // On a failed page the footer shows its text again so the user can tap to
                        // retry, and the server's message appears as a tip.
                        showFooterState(true);
                        topTipText.showText(0,result.getMsg());
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }
    /**
     * A null model, an empty next_url or one equal to the current URL leaves the saved refresh URL
     * unchanged; otherwise it is stored where loadComments reads it.
     */
    private void saveRefreshUrl(ChannelUrlModel urlModel){
        if(urlModel == null){
            return;
        }
        if(!TextUtils.isEmpty(urlModel.getNext_url()) && !urlModel.getNext_url().equals(refreshUrl)){
            refreshUrl = urlModel.getNext_url();
            getArguments().putString("refresh_url_key",refreshUrl);
        }
    }

    /**
     * The next page is taken from pre_url; a null model clears it, and an empty value makes
     * showFooterState show the no-more state.
     */
    private void saveNextUrl(ChannelUrlModel urlModel){
        nextUrl = "";
        if (urlModel != null) {
            nextUrl = urlModel.getPre_url();
        }

        // 全局保存下一次请求的地址
        getArguments().putString("next_url_key",nextUrl);
        //showFooterState 控制按钮显示
        showFooterState(true);
    }

    /**
     * Passing true only stops the current timer; passing false replaces it with one that refreshes
     * at once and then every interval. Example: an interval of "10" gives a period of 10 × 1000 =
     * 10000 ms.
     */
    public void startRefreshTimer(boolean isStop){

        // An empty interval returns before the existing timer is touched.
        if(TextUtils.isEmpty(refreshIntervalSeconds)){
            return;
        }

        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if(isStop){
            return;
        }

        refreshTimer = new Timer();

        // The interval string is parsed as whole seconds.
        int scheduleTimeMillis = Integer.parseInt(refreshIntervalSeconds) * 1000;

        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadComments(false);
            }
        },0,scheduleTimeMillis);

    }

    /**
     * Used only for the first load: either replaces the adapter's contents and hides the loading
     * view, or shows an empty state when neither list nor pinned block has items.
     */
    private void showComments(ArrayList<LiveCommentModel> data,LiveTopCommentModel topInfo) {
        topCommentModel = topInfo;
        ArrayList<LiveCommentModel> topData = null;
        if(topInfo != null){
            //置顶
            topData = topInfo.getTopComments();
            topKey = topInfo.getTopKey();
        }
        if((data != null && data.size() > 0) || (topData != null && topData.size() > 0)){
            // The adapter is attached only once there is something to show, so the loading view
            // covers an empty list until then.
            commentListView.setAdapter(commentAdapter);
            commentAdapter.replaceComments(data,topData);
            loadingView.hideWithAnimation();
        }else {
            if(tabInfoModel == null){
                loadingView.showEmpty();
                return;
            }

            // Host and user comment tabs each have their own empty icon.
            int emptyResId = tabInfoModel.isHost() ?
                    R.drawable.live_host_comment_empty : R.drawable.live_user_comment_empty;

            loadingView.showEmptyWithIcon(false,emptyResId);
        }
    }



    /**
     * Only a non-empty batch is appended, and its size raises the load-more threshold.
     */
    private void appendComments(ArrayList<LiveCommentModel> data) {
        if(data != null && data.size() > 0) {
            commentAdapter.appendComments(data);
            loadMoreHelper.updateThreshold(data.size());
        }
    }

    /**
     * A pinned-block change is detected by key. Example: a saved key "a" with a refresh key "a"
     * means no change, while "b" means a change; a refresh without pinned info when "a" was saved
     * means the block was removed, and the key is cleared.
     */
    private void mergeComments(ArrayList<LiveCommentModel> comments, LiveTopCommentModel topInfo) {
        topCommentModel = topInfo;
        boolean hasTopKeyUpdate = true;
        ArrayList<LiveCommentModel> topDataList = null;
        if(topInfo != null){
            topDataList = topInfo.getTopComments();
            String refreshTopKey = topInfo.getTopKey();
            //是否置顶更新
            hasTopKeyUpdate = !TextUtils.isEmpty(refreshTopKey) && !refreshTopKey.equals(topKey);
            // Saved even when empty, so the next refresh compares against this response's key.
            topKey = refreshTopKey;
        }else{
            // 置顶被取消
            hasTopKeyUpdate = !TextUtils.isEmpty(topKey);
            topKey = null;
        }
        // With no new comments and no pinned-block change there is nothing to apply, and the
        // listener is not notified.
        if(!(comments != null && comments.size() > 0) && !hasTopKeyUpdate){
            //没有更新
            return;
        }

        // At the top the update is applied and the first row kept in view; if the first load had
        // shown an empty state, the adapter is attached now and that view is hidden.
        if(isListAtTop()){
            commentAdapter.updateComments(comments,topDataList,hasTopKeyUpdate);
            commentListView.setSelection(0);
            if(loadingView.getVisibility() == View.VISIBLE){
                commentListView.setAdapter(commentAdapter);
                loadingView.hideWithAnimation();
            }
        }else{
            // Away from the top the results are buffered so the rows under the user's finger do
            // not shift; they are applied in listScrollListener on return to the top.
            if(comments != null && comments.size() > 0){
                pendingComments.addAll(comments);
            }
            if(topDataList != null && topDataList.size() > 0){
                pendingTopComments.addAll(topDataList);
            }
            // Each buffered refresh combines this flag with the previous one.
            hasPendingTopUpdate = hasPendingTopUpdate || hasTopKeyUpdate;
        }

        if(commentListener != null){
            // The listener is told about every applied or buffered update, with this tab's
            // position.
            commentListener.onCommentsUpdated(tabPosition);
        }
    }

    /**
     * Hands all buffered comments and the combined pinned flag to the adapter in one update, then
     * empties the buffers. With no adapter, as in web tabs, the buffers are kept.
     */
    public void flushPendingComments(){
        if(commentAdapter != null){
            commentAdapter.updateComments(pendingComments,pendingTopComments,hasPendingTopUpdate);
            pendingTopComments.clear();
            pendingComments.clear();
            hasPendingTopUpdate = false;
        }
    }

    public boolean isWeb(){
        return isWebTab;
    }

    /**
     * Each visibility event that reports visible starts a refresh, but only for list tabs.
     */
    public void onEventMainThread(VisibleHolder holder){
        if(holder.getVisible() && !isWeb()){
            loadComments(false);
        }
    }

    // ----- setter -----
    public void setCommentListener(LiveWriteCommentFragment.CommentCallback commentListener) {
        // Also handed to the comment adapter in onCreateView, so it must be set before the view is
        // created to reach the rows.
        this.commentListener = commentListener;
    }

    public String getCommentUrl(){
        return commentUrl;
    }

    /**
     * Handles the first page of comments. Fewer than 10 comments means there is no further page,
     * so the load-more footer and its divider are swapped for a plain padding view; 10 or more, or
     * a null list, saves the next-page URL instead.
     */
    public void onInitResult(AppLiveCommentResult data) {
        if(data == null){
            return;
        }
        ArrayList<LiveCommentModel> comments = data.getComments();

        ChannelUrlModel urlModel = data.getInfo();
        if(comments != null && comments.size() < 10){
            // 获取到的数据小于十条 去掉加载更多的提示
            footerView.setVisibility(View.GONE);
            commentListView.removeFooterView(footerView);
            commentListView.removeFooterView(footerDivider);

            int paddingBottom = getResources().getDimensionPixelSize(R.dimen.live_comment_item_padding);
            View view = new View(getContext());
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,paddingBottom));
            commentListView.addFooterView(view);
        }else{
            saveNextUrl(urlModel);
        }
        // Only a normal result shows comments, saves the refresh URL and restarts the timer with
        // the tab's interval; any other result shows the network error view.
        if(AppBasicProResult.isNormal(data)){
            showComments(comments,data.getTopInfo());
            // 实时 下一次请求地址
            saveRefreshUrl(urlModel);
            startRefreshTimer(false);
        }else{
            loadingView.showNetError();
        }
    }

    /**
     * Handles each periodic refresh. A null result is ignored; otherwise the comments are merged,
     * the next refresh URL is saved and a showing swipe spinner is stopped.
     */
    public void onRefreshResult(AppLiveCommentResult data) {
        if(data == null){
            return;
        }
        ArrayList<LiveCommentModel> comments = data.getComments();
        ChannelUrlModel urlModel = data.getInfo();
        // 实时评论 进行数据替换，需要判断是在第一行没有?
        mergeComments(comments,data.getTopInfo());
        // Saving after the merge makes the next timer tick request from the URL this response
        // returned.
        saveRefreshUrl(urlModel);

        if(swipeLayout.isRefreshing()){
            swipeLayout.setRefreshing(false);
        }
    }

    // --------- 网页click事件处理 -------------------
    @Override
    public void onFinishLoadContentEvent(ArticleFullContentModel model, ArrayList<String> normalImageList) {
        // The loading view is hidden once the page has finished loading.
        if(loadingView != null){
            loadingView.hideWithAnimation();
        }
    }

    @Override
    public void onClickAdHrefEvent(ADOpenModel openModel) {
        // The handler is null when onCreate returned early without a model.
        if(adClickHandler == null){
            return;
        }
        adClickHandler.handleOpenModel(openModel);
    }

    @Override
    public void onClickNormalHrefEvent(String hrefUrl) {
        // Normal links open inside the same web view.
        if(webView != null){
            // 网页链接
            webView.loadUrl(hrefUrl);
        }
    }

    @Override
    public void onClickImageEvent(int pos) {

    }

    @Override
    public void onClickMiniImageEvent(int pos) {

    }

    @Override
    public void onFailLoadTemplateEvent() {

    }

    /**
     * Always returns false.
     */
    @Override
    public boolean onFinishShownContentEvent() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Redraws the rows when returning to portrait; web tabs have no adapter and are skipped.
        if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && commentAdapter != null){
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivers the signed-in user read by a load task to the comment adapter. It holds the
     * fragment weakly and ignores messages whose fragment is gone or that carry no user.
     */
    private static class SnsUserHandler extends Handler{
        WeakReference<LiveTabFragment> fragmentRef;

        public SnsUserHandler(LiveTabFragment live){
            fragmentRef = new WeakReference<>(live);
        }

        @Override
        public void handleMessage(Message msg) {
            if(fragmentRef.get() != null && msg != null) {
                LiveTabFragment live = fragmentRef.get();

                Bundle data = msg.getData();
                if (data == null) {
                    return;
                }
                Parcelable user = data.getParcelable("sns_user_info_model");
                if (user instanceof SnsUserModel) {
                    live.updateSnsUser((SnsUserModel) user);
                }
            }
        }
    }

    private void updateSnsUser(SnsUserModel user){
        if(commentAdapter != null){
            commentAdapter.setCurrentUser(user);
        }
    }



    /**
     * Fetches one page of comments off the main thread and routes it by load type to onInitResult
     * or onRefreshResult. The constructor returns early when the fragment is detached or the URL
     * is empty, leaving the service null so the task fetches and delivers nothing.
     */
    private static class CommentLoadTask extends AsyncTask {
        private WeakReference<LiveTabFragment> fragmentRef;
        private WeakReference<SnsUserHandler> handlerRef;
        private String apiUrl;
        private LiveCommentApi commentService;
        private boolean canceled;
        private LiveTabCommentLoader.LoadType loaderType;

        /**
         * Checked both before fetching and before delivering, so a task replaced by a newer
         * refresh does nothing even if it has already finished.
         */
        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }


        public CommentLoadTask(LiveTabFragment live,LiveTabCommentLoader.LoadType loaderType, String apiUrl, SnsUserHandler handler) {
            if(live == null || live.getActivity() == null || TextUtils.isEmpty(apiUrl)){
                return;
            }
            this.handlerRef = new WeakReference<>(handler);
            this.fragmentRef = new WeakReference<>(live);
            this.loaderType = loaderType;
            this.apiUrl = apiUrl;
            commentService = new LiveCommentApi(fragmentRef.get().getActivity());
        }

        /**
         * Runs on the background thread. It first posts the stored user to the handler so the
         * adapter can show it, then calls the API with the URL given to the constructor.
         */
        protected AppLiveCommentResult fetchComments(String... urls) {
            if(!canceled && commentService != null) {
                if (fragmentRef.get() == null) {
                    return null;
                }
                // 获取用户信息
                SnsUserModel user = SnsUserStore.getSnsUser(fragmentRef.get().getContext());
                Bundle args = new Bundle();
                args.putParcelable("sns_user_info_model", user);

                if (handlerRef.get() != null) {
                    Message msg = handlerRef.get().obtainMessage();
                    msg.setData(args);
                    handlerRef.get().sendMessage(msg);
                }
                // 请求接口
                String api = apiUrl;
                return commentService.loadComments(api);
            }
            return null;
        }


        /**
         * Runs on the main thread; null data, a cancelled task or a collected fragment deliver
         * nothing. Next-page results never come through here.
         */
        protected void deliverResult(AppLiveCommentResult data) {
            if (data != null && ! canceled) {
                LiveTabFragment live = fragmentRef.get();
                if (live != null) {

                    switch (loaderType) {
                        case isInitLoader:
                            live.onInitResult(data);
                            break;
                        case isRefreshLoader:
                            live.onRefreshResult(data);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // AsyncTask is used without type parameters, so the Object[] is copied to a String[]
            // to match fetchComments's varargs.
            return fetchComments(java.util.Arrays.copyOf(params, params.length, String[].class));
        }

        @Override
        protected void onPostExecute(Object result) {
            deliverResult((AppLiveCommentResult) result);
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Each loader receives the fragment's arguments bundle, including the URLs saved by
        // saveRefreshUrl and saveNextUrl.
        return new LiveTabCommentLoader(getActivity(),args);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // The banner is told whether it is visible; before onCreateView the banner is null and the
        // hint only reaches the base class.
        super.setUserVisibleHint(visible);
        if(adBannerView != null){
            adBannerView.setVisibleToUser(visible);
        }
    }
}
