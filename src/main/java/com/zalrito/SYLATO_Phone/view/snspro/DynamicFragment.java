/*
 * Shows a scrolling list of social feed posts in one of three modes (a user's home page, a friends
 * feed, or a doyen feed), held as a source-type string in the fragment's arguments Bundle. That
 * same Bundle is passed to every SnsLoader, so the mode, the load-from-network flag and the
 * next-page URL reach the loader through it. Each load type uses its own loader id, and
 * onLoadFinished routes results by that id to the first-load, pull-refresh or load-more handler.
 * Those handlers fill the adapter, update the header and footer, and can switch the mode and
 * reload. EventBus events and local broadcasts then patch the loaded feeds in place, so the list
 * is not fetched again.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.FeedEvent;
import com.zalrito.SYLATO_Phone.event.ModelChangeEvent;
import com.zalrito.SYLATO_Phone.event.RequestEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserFlagEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserHolder;
import com.zalrito.SYLATO_Phone.event.SnsUserRefEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.event.VisibilityEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.modules.setting.event.ToggleEvent;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.post.TopicActionListener;
import com.zalrito.SYLATO_Phone.view.post.TopicDataObject;
import com.zalrito.SYLATO_Phone.view.post.TopicSubscribeBaseFragment;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import de.greenrobot.event.EventBus;

import in.srain.cube.image.ImageProvider;

import java.util.ArrayList;

public class DynamicFragment extends TopicSubscribeBaseFragment implements
        LoaderManager.LoaderCallbacks<Object>, TopicActionListener, HomePageHeaderHolder.HeaderActionListener, SnsFeedAdapter.OnItemClickListener2 {

    // 动态页面来源类型
    public enum SourceType {
        /**
         * Values are stored in the arguments by name() and read back with fromName, so renaming a
         * constant changes the stored string.
         */
        comeFromHomePage, comeFromDynamic, comeFromDoyen;

        /**
         * Does a linear match on name(); any unknown or null name falls back to comeFromHomePage,
         * so fromName("x") returns the home-page mode.
         */
        public static SourceType fromName(String name) {
            for (SourceType sourceType : SourceType.values()) {
                if (sourceType.name().equals(name)) {
                    return sourceType;
                }
            }
            return comeFromHomePage;
        }
    }

    /**
     * Argument keys; the arguments Bundle doubles as the loader argument Bundle, so these entries
     * are what SnsLoader receives.
     */
    private final static String ARG_DYNAMIC_USER_KEY = "arg_dynamic_user_key";
    private final static String ARG_DYNAMIC_FROM_KEY = "arg_dynamic_from_key";
    private final static String ARG_LOAD_FORM_NET_KEY = "arg_load_from_net";

    /**
     * The user model and mode must be set here, because every isFrom* check and getUserModel2
     * reads getArguments() and would fail on a fragment without arguments.
     */
    public static DynamicFragment newInstance(SnsUserModel userModel, SourceType sourceType) {
        DynamicFragment fragment = new DynamicFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DYNAMIC_USER_KEY, userModel);
        args.putString(ARG_DYNAMIC_FROM_KEY, sourceType.name());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only when a first or refresh load returns an abnormal result.
     */
    private boolean loadFailed = false;
    protected boolean feedLoaded = false;
    protected boolean loadSucceeded = false;
    /**
     * Set by DynamicReceiver and consumed once in onResume, so a settings change made on another
     * screen triggers exactly one refresh on return.
     */
    private boolean needsRefresh = false;//是否需要刷新数据,动态是否公开的标志
    protected SnsFeedAdapter adapter;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private DynamicHeaderHolder dynamicHeader;//动态头部
    private HomePageHeaderHolder homePageHeader;//个人主页头像、昵称头部
    /**
     * Next page of the current feed; empty or null means there are no more pages, which blocks
     * load-more and shows the no-more footer.
     */
    private String nextPageUrl;
    private ArrayList<FeedModel> feedModels;
    protected ListView listView;
    protected GlobalLoadingView loadingView;//加载动画
    protected SylatoLoading loadMoreView;
    private SylatoTextView noMoreView;
    protected TextView tipText;
    private LoadingDialog loadingDialog;
    protected View footerLayout;

    /**
     * Kept from onAttach so onDestroy can unregister the receiver with the same context it was
     * registered with.
     */
    private Activity activity;
    private DynamicReceiver receiver;
    /**
     * Filled from each successful first or pull-refresh result and passed to the home-page header
     * via setUserId.
     */
    private String dynamicsStateUrl;
    protected View rootView;//根视图

    /**
     * Reset to -1 after a first load that returns items; performPendingClick reads its own
     * position and view id from the arguments instead.
     */
    private int pendingItemPos = -1;
    private int pendingViewId = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Starts the emoticon refresh as soon as the fragment is attached, before any view exists.
        EmoticonRefreshTask.startRefresh(activity, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播,监听评论与动态设置变化
        IntentFilter filter = new IntentFilter();
        // Both actions are handled in DynamicReceiver: comment broadcasts patch a feed at once,
        // and setting broadcasts only mark needsRefresh.
        filter.addAction("com.zalrito.SYLATO_Phone.Views.sns.comment");
        filter.addAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        receiver = new DynamicReceiver();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
        // Registered on the local broadcast manager, so only in-process broadcasts arrive; the
        // matching unregister is in onDestroy.
        manager.registerReceiver(receiver, filter);
    }

    @Override
    protected void onDlosedidChanged(boolean isLoggedIn) {

        // Logs the account change before any mode check, so it is written even on the home page.
        FeedLogWriter.getInstance(context).write(
                new FeedLog.FeedLogBuilder(FeedLog.FeedLogType.isBroadcast,context).setMessage("账号变更").build()
        );

        //个人主页不随账号变更刷新
        if (isFromHomePage()) {
            return;
        }
        // Picks the mode from login state: a logged-in user gets the friends feed
        // (comeFromDynamic), a logged-out one gets comeFromDoyen.
        SourceType sourceType;
        boolean isLoggedIn2 = hasLoginUid();
        if (isLoggedIn2) {
            sourceType = SourceType.comeFromDynamic;
        } else {
            sourceType = SourceType.comeFromDoyen;
        }
        // Written into the arguments rather than a field, because the isFrom* checks and the
        // loader both read the mode from there.
        getArguments().putString(ARG_DYNAMIC_FROM_KEY, sourceType.name());
        setLoadFromNet(true);
        loadFeedList(SnsLoader.FeedLoadType.isFirstLoadFeedList);
    }

    /**
     * Stored in the arguments so the loader sees it; onLoadFinished clears it, and loadFeedList
     * sets it again for first loads, refreshes and logged-out users.
     */
    public void setLoadFromNet(boolean loadFromNet) {
        getArguments().putBoolean(ARG_LOAD_FORM_NET_KEY, loadFromNet);
    }

    @Override
    @TargetApi(11)
    public void onDevelopmentClicked() {
        // Scrolls to adapter position 1, the first row after the single header view added in
        // setupHeader, over 300 ms.
        listView.smoothScrollToPositionFromTop(1, 0, 300);
    }

    /**
     * Finds the feed named in the broadcast extras, puts the new comment writer at the front and
     * adds one to the count. A count that does not parse is taken as 0, so "abc" becomes "1" and
     * "5" becomes "6".
     */
    public void handleCommentResult(Intent data) {
        CommentReplyBuilder commentReplyBuilder = new CommentReplyBuilder();
        commentReplyBuilder.parse(data.getExtras());
        String keys = commentReplyBuilder.getFeedId();
        int index = adapter.indexOfFeed(keys);
        // A feed that is not in the current list, for example one on a page that was never loaded,
        // is ignored.
        if (index == -1) {
            return;
        }

        FeedModel item = adapter.getFeed(index);
        if (item == null) {
            return;
        }

        // The clone is changed and then set back on the item, and replaceFeed plus
        // notifyDataSetChanged redraw the row.
        SnsCommentProModel commentModel = (SnsCommentProModel) item.getCommentModels().clone();
        ArticleWriterProModel articleWriter = data.getParcelableExtra("comment_model_args_key");
        ArrayList<ArticleWriterProModel> articleWriters = commentModel.getCommentWriters();
        articleWriters.add(0, articleWriter);
        int count = 0;
        try {
            count = Integer.valueOf(commentModel.getComment_num());
        } catch (Exception ignored) {
        }
        count++;
        commentModel.setComment_num(count + "");

        item.setCommentModels(commentModel);
        adapter.replaceFeed(index, item);
        adapter.notifyDataSetChanged();
        /*清空点击评论图标输入的评论内容*/
        setReplyContent("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: header and footer are added before setAdapter, which older ListView
        // versions require, and the first load starts only after the adapter exists.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.sns_list_fragment_layout, container, false);
        rootView = view.findViewById(R.id.root_v);
        tipText = (TextView) view.findViewById(R.id.sns_dynamic_tip_tv);//头部提示
        // Tapping the tip marks the bubble as shown and read, then refreshes with the spinner
        // shown by code, since no pull gesture started it.
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击消除气泡
                MessageBubbleManager2.getInstance(getActivity()).markShown(MessageBubbleType.PC_FRIEND_GROUP);
                MessageBubbleManager2.getInstance(getActivity()).markReadAndShown(MessageBubbleType.PC_FRIEND_GROUP);
                refreshFeeds(true);
            }
        });
        /*初始化刷新*/
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setEnabled(true);//支持下拉刷新
        setupRefresh();
        listView = (ListView) view.findViewById(R.id.post_list_refreshlv);
        ViewUtils.disableOverScroll(listView);
        /*初始化加载动画*/
        loadingView = (GlobalLoadingView) view.findViewById(R.id.post_list_loadingv);
        loadingView.updateBackground();
        // Retry after a network error restarts the first load, which shows the full loading view
        // again.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFeedList(SnsLoader.FeedLoadType.isFirstLoadFeedList);
            }
        });
        loadingView.showLoading();
        listView.setOnScrollListener(scrollListener);
        setupHeader(inflater);
        feedModels = new ArrayList<>();
        // The adapter is built over feedModels, and later loads replace or append through setFeeds
        // and addFeeds.
        adapter = new SnsFeedAdapter(container.getContext(), feedModels);
        // The page label depends on the mode in the arguments, so it is fixed at view creation
        // even if the mode later switches.
        adapter.setPageType(getSourcePage());
        adapter.setItemClickListener(this);

        listView.addFooterView(createFooterView());
        listView.setAdapter(adapter);
        // Starts the first load right away; its result arrives in handleFirstLoadResult through
        // onLoadFinished.
        loadFeedList(SnsLoader.FeedLoadType.isFirstLoadFeedList);
        // Applied last, because switchAppSkin dereferences loadingView, which exists only from
        // this point.
        this.switchAppSkin();
        return view;
    }

    /**
     * Receives the two local actions registered in onCreate and runs on the main thread, so it may
     * touch the adapter directly.
     */
    private class DynamicReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent == null){
                return;
            }

            String action = intent.getAction();
            // A missing flag reads as -1, so only a setting broadcast carrying flag 3 marks the
            // feed for refresh.
            int action_dlosedid_flag = intent.getIntExtra("intent_action_dlosedid_flag_key", -1);

            //评论广播
            if ("com.zalrito.SYLATO_Phone.Views.sns.comment".equals(action)) {
                handleCommentResult(intent);
            } else if ("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING".equals(action)
                    && action_dlosedid_flag == 3) {
                //动态设置变化,onResume时刷新
                needsRefresh = true;
            }
        }
    }

    public void hideTip() {
        tipText.setVisibility(View.GONE);
    }

    /**
     * Does nothing outside the friends-feed mode, so a count pushed to the home-page or doyen
     * modes is dropped.
     */
    public void showDynamicCount(String count) {
        boolean comeFromFriend = isFromDynamic();
        if (comeFromFriend) {
            tipText.setText(getString(R.string.sns_dynamic_count_title, count));
            tipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshTopics() {
        // When offline it only shows the fail toast; otherwise clearing feedLoaded lets
        // loadFirstPageIfNeeded run a full first load.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showLoadFailToast();
        } else if (loadingView != null) {
            feedLoaded = false;
            loadFirstPageIfNeeded();
        }
        //有提示时隐藏提示,并从网络加载
        if (tipText.getVisibility() == View.VISIBLE) {
            hideTip();
            setLoadFromNet(true);
        }
    }

    @Override
    public boolean canSubscribe() {
        return false;
    }

    @Override
    protected boolean getPageMonitorOtherOptions() {
        // True for the doyen and friends modes, and false on the home page or when no mode key is
        // set.
        return isFromDoyen() || isFromDynamic();
    }

    @Override
    protected String getPageMonitorName() {
        return "SNSPostGoodFriendPage";
    }

    /**
     * Maps the mode to the page label used by the adapter and by item opening; a missing key falls
     * through to "SocialFriendGroup".
     */
    public String getSourcePage(){
        if (isFromHomePage()) {
            return "PersonalHomepage";
        }else if (isFromDoyen()) {
            return "Daren";
        }else if (isFromDynamic()) {
            return "SocialFriendGroup";
        }

        return "SocialFriendGroup";
    }

    /**
     * An empty or missing key returns false here, even though fromName would map it to the home
     * page; with no key all three isFrom* checks are false.
     */
    public boolean isFromHomePage() {
        Bundle args = getArguments();
        String sourceKey = args.getString(ARG_DYNAMIC_FROM_KEY);
        if ((!TextUtils.isEmpty(sourceKey)) && SourceType.fromName(sourceKey) == SourceType.comeFromHomePage) {
            return true;
        }
        return false;
    }

    public boolean isFromDoyen() {
        Bundle args = getArguments();
        String sourceKey = args.getString(ARG_DYNAMIC_FROM_KEY);
        if ((!TextUtils.isEmpty(sourceKey)) && SourceType.fromName(sourceKey) == SourceType.comeFromDoyen) {
            return true;
        }
        return false;
    }

    public boolean isFromDynamic() {
        Bundle args = getArguments();
        String sourceKey = args.getString(ARG_DYNAMIC_FROM_KEY);
        if ((!TextUtils.isEmpty(sourceKey)) && SourceType.fromName(sourceKey) == SourceType.comeFromDynamic) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when no user was passed; load handlers replace it with the server's user on the
     * home page.
     */
    private SnsUserModel getUserModel2() {
        Bundle args = getArguments();
        return args.getParcelable(ARG_DYNAMIC_USER_KEY);
    }

    @Override
    public void onDestroy() {
        // Unregistered with the activity kept in onAttach, and nulled so a second onDestroy call
        // skips it.
        if(receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            receiver = null;
        }
        //清除内存缓存和磁盘的缓存数据
        try {
            in.srain.cube.image.ImageLoaderFactory.getDefaultImageProvider(context).clearMemoryCache();
            in.srain.cube.image.ImageLoaderFactory.getDefaultImageProvider(context).clearDiskCache();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        loadingView.updateBackground();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Keeps the reply draft in the arguments under "restoredReplyContent"; onActivityResult fills
     * it and a successful comment clears it.
     */
    public void setReplyContent(String replyContent) {
        Bundle args = getArguments();
        args.putString("restoredReplyContent", replyContent);
    }

    /**
     * Page timing starts only when the fragment is the visible page, matching the same check in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (getUserVisibleHint()) {
            onPageStarted();
        }
        //是否刷新动态 onResume
        if (needsRefresh) {
            needsRefresh = false;
            refreshFeeds(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getUserVisibleHint()) {
            onPageEnded();
        }
    }


    /**
     * The home page gets a profile header bound to the user from the arguments; the other modes
     * get a header that opens the friend page.
     */
    protected void setupHeader(LayoutInflater inflater) {
        if (isFromHomePage()) {
            View headerView = inflater.inflate(R.layout.sns_list_item_header, listView, false);
            homePageHeader = new HomePageHeaderHolder(headerView, this, getContext());
            SnsUserModel userModel = getUserModel2();
            homePageHeader.bind(userModel);
            // On first creation dynamicsStateUrl is still null here; the load handlers call
            // setUserId again once a result supplies it.
            homePageHeader.setUserId(dynamicsStateUrl);
            listView.addHeaderView(headerView);
        } else {
            View headerView = inflater.inflate(R.layout.sns_dynamic_header, listView, false);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 仅登录后打开好友页
                    if (!hasLoginUid()) {
                        return;
                    }
                    openFriendPage();
                }
            });
            dynamicHeader = new DynamicHeaderHolder(headerView);
            listView.addHeaderView(headerView);
        }
    }

    /**
     * A pull already shows the spinner, so refreshFeeds is called with false; if it refuses
     * (offline or detached) the spinner is stopped here, otherwise handlePullRefreshResult stops
     * it.
     */
    protected void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean refreshResult = refreshFeeds(false);
                if(!refreshResult){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
    }

    /**
     * Returns false without loading when the fragment is detached or offline, and true once a
     * pull-to-refresh load is started.
     */
    private boolean refreshFeeds(boolean refreshing) {
        if(getActivity() == null){
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            showLoadFailToast();
            return false;
        }

        // With true the spinner is turned on by code, for refreshes that do not come from a pull
        // gesture.
        if(refreshing){
            swipeRefreshLayout.setRefreshing(refreshing);
        }
        hideTip();
        // 达人页登录后切换为好友动态
        if (isFromDoyen() && hasLoginUid()) {
            SourceType sourceType = SourceType.comeFromDynamic;
            getArguments().putString(ARG_DYNAMIC_FROM_KEY, sourceType.name());
        }

        loadFeedList(SnsLoader.FeedLoadType.isPullToRefreshFeedList);

        return true;
    }

    /**
     * Acts only when the home-page header exists and the page is not the user's own, reloading
     * with isRefreshFeedList, which forces a network load.
     */
    public void onEventMainThread(SnsUserStateEvent event) {
        if (event == null) {
            return;
        }
        if (homePageHeader == null) {
            return;
        }
        if (isFromHomePage() && isCurrentUser()) {
            return;
        }
        if (event.getMuted()) {
            loadFeedList(SnsLoader.FeedLoadType.isRefreshFeedList);
        }
    }

    /**
     * Handles a feed delete on the user's own page: on success it removes the row and lowers the
     * share count by one, for example "12" to "11".
     */
    public void onEventMainThread(SnsResultEvent event) {
        if (event == null) {
            return;
        }
        if (!isCurrentUser()) {
            return;
        }
        if (null == event.getResult()) {
            return;
        }
        if (null == adapter) {
            return;
        }
        ApiResult result = event.getResult();
        if (result.isSuccess()) {
            adapter.removeFeed(event.getPosition());
            adapter.notifyDataSetChanged();
            SnsUserModel userModel = getUserModel2();
            // Returns before the toast when the user or header is missing, as the catch below does
            // for a share count that does not parse, so the toast only shows on failure or after a
            // full update.
            if (userModel == null || homePageHeader == null) {
                return;
            }
            try {
                int count = Integer.parseInt(userModel.getShareCount());
                count--;
                userModel.setShareCount(String.valueOf(count));
                homePageHeader.bind(userModel);
            } catch (Exception ex) {
                return;
            }
        }
        String toastMsg = result.getMessage();
        DialogUtils.showToast(toastMsg, Gravity.BOTTOM, getContext());
    }

    /**
     * Resets the header switch to match the result; on success the user's dynamics state becomes
     * "1" for a refresh event and "0" otherwise. The toast is shown in both cases.
     */
    public void onEventMainThread(SnsNetworkEvent event) {
        if (event == null) {
            return;
        }
        if (homePageHeader == null) {
            return;
        }
        if (event.getResult() == null) {
            return;
        }
        homePageHeader.restoreSwitch(event.getResult().isSuccess());
        SnsUserModel currentUser = getUserModel2();
        boolean success = event.getResult().isSuccess();
        if (success && currentUser != null) {
            currentUser.setDynamicsState(event.isRefresh() ? "1" : "0");
            homePageHeader.bind(currentUser);
        }
        String toastMsg = event.getResult().getMessage();
        DialogUtils.showToast(toastMsg, Gravity.BOTTOM, getContext());
    }

    /**
     * True only when the passed user has a non-empty uid equal to the logged-in uid from
     * AppSettings; with no user model it is false.
     */
    private boolean isCurrentUser() {
        SnsUserModel userModel = getUserModel2();
        if (userModel != null) {
            String uid = getUserModel2().getUid();
            return !TextUtils.isEmpty(uid) && uid.equals(AppSettings.getInstance(getContext()).getUid());
        }
        return false;
    }

    /**
     * Only onScroll is used; scroll state changes are ignored.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Decides when the list is close enough to the end to load more; onLoadMoreFinished feeds it
     * each page's size through updateThreshold.
     */
    private final LoadMoreTracker scrollHelper = new LoadMoreTracker();

    private void onListScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Paging stops for a blocked user, whose list handleBlacklist has already cleared.
        if (getArguments() != null) {
            SnsUserModel userModel = getArguments().getParcelable(ARG_DYNAMIC_USER_KEY);
            if (isBlacklisted(userModel)) {
                return;
            }
        }

        // 滑动到底部,加载下一页
        boolean shouldLoadMore = scrollHelper.shouldLoadMore(
                firstVisibleItem, visibleItemCount, totalItemCount);
        if (shouldLoadMore) {
            // An empty next URL means the last page was reached, and a running loader means a load
            // is in flight, so scrolling cannot start a second overlapping load.
            if (!TextUtils.isEmpty(nextPageUrl)) {
                if (getLoaderManager().hasRunningLoaders()) {
                    return;
                }
                Bundle args = getArguments();
                // The URL travels to SnsLoader inside the arguments Bundle used as loader args.
                args.putString("next_page_url", nextPageUrl);
                loadFeedList(SnsLoader.FeedLoadType.isLoadMoreFeedList);
            }
        }
    }

    /**
     * Clicks a child view of a list row after returning from another screen. The position defaults
     * to 0 and the view id to -1 when missing from the arguments.
     */
    public void performPendingClick() {
        Bundle args = getArguments();
        int pendingPos = args.getInt("key_sns_item_pos", 0);
        int pendingViewId = args.getInt("key_sns_view_id", -1);

        // Header rows are added in, so with one header pending row 2 becomes list position 3; if
        // the first visible position is 1, the child index is 2.
        int pos = pendingPos + listView.getHeaderViewsCount();
        int firstVisible = listView.getFirstVisiblePosition();
        int lastVisible = listView.getLastVisiblePosition();
        // Rows scrolled off screen have no child view, so the click is skipped for them.
        if (pos >= firstVisible && pos <= lastVisible) {
            View itemView = listView.getChildAt(pos - firstVisible);
            View targetView = itemView.findViewById(pendingViewId);
            if (targetView != null) {
                targetView.performClick();
            }
        }
    }

    /**
     * 轻量级footer
     */
    public RelativeLayout createFooterView() {
        // Builds the footer by code: a centred loading spinner and a no-more text, both hidden
        // until loadFeedList or showNoMoreIfEnd reveal them.
        RelativeLayout footerLayout = new RelativeLayout(getActivity());

        loadMoreView = new SylatoLoading(getActivity(), R.drawable.sylato_gray_loading);
        // Adding 0.5 before the int cast rounds to the nearest pixel, for example 23.6 to 24;
        // width and height share one dimension, so the spinner is square.
        int width = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        int height = (int) (getActivity().getResources().getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);

        RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(width, height);
        loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerLayout.addView(loadMoreView, loadingParams);
        // -1 is MATCH_PARENT width; the height is restored by handleBlacklist after a blocked page
        // collapses it to 1 px.
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(-1, getFooterHeight()));
        loadMoreView.setVisibility(View.GONE);
        noMoreView = createNoMoreView();
        noMoreView.setVisibility(View.GONE);
        footerLayout.addView(noMoreView);
        this.footerLayout = footerLayout;
        return footerLayout;
    }

    /**
     * Footer height is the sum of two dimensions, for example 48 + 16 = 64 px.
     */
    private int getFooterHeight() {
        int height = getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height)
                + getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);
        return height;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new SnsLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object model) {
        // The id equals loadType.code because startLoader uses it, so the result is routed to the
        // handler of the load that produced it.
        SnsLoader.FeedLoadType loadType = SnsLoader.FeedLoadType.fromCode(loader.getId());
        // Clears the network flag after each result, so the next load uses it only if loadFeedList
        // sets it again.
        setLoadFromNet(false);
        if (loadType == SnsLoader.FeedLoadType.isFirstLoadFeedList || loadType == SnsLoader.FeedLoadType.isRefreshFeedList) {
            handleFirstLoadResult(model, loadType);
        }
        if (loadType == SnsLoader.FeedLoadType.isPullToRefreshFeedList) {
            handlePullRefreshResult(model);
        }
        if (loadType == SnsLoader.FeedLoadType.isLoadMoreFeedList) {
            onLoadMoreFinished(model);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Handles the first load and the isRefreshFeedList reload. It marks the feed loaded, and then
     * chooses between log-off, blocked, filled, empty and failed states.
     */
    void handleFirstLoadResult(Object model, SnsLoader.FeedLoadType loadType) {
        feedLoaded = true;
        loadFailed = false;
        AppSnsResult appSnsResult = (AppSnsResult) model;
        if (AppBasicProResult.isNormal(appSnsResult)) {
            loadSucceeded = true;
            SnsUserModel userModel = appSnsResult.getSnsUserModel();
            boolean logOff = userModel != null && userModel.isLogOff();
            // The toggle state is posted for every normal result, logged off or not, before
            // anything else is updated.
            ToggleEvent toggleEvent = new ToggleEvent(logOff);
            EventBus.getDefault().post(toggleEvent);

            if (logOff) {
                loadingView.hideWithAnimation();
                return;
            }

            ChannelUrlModel infoObj = appSnsResult.getInfoObj();
            if (infoObj != null) {
                dynamicsStateUrl = infoObj.getDynamicsStateUrl();
            }

            // On the home page the server's user replaces the one in the arguments, so later
            // checks such as isCurrentUser and the share count see fresh data.
            if (isFromHomePage() && userModel != null && homePageHeader != null) {
                getArguments().putParcelable(ARG_DYNAMIC_USER_KEY, userModel);
                homePageHeader.bind(userModel);
                homePageHeader.setUserId(dynamicsStateUrl);
                SnsUserHolder holder = new SnsUserHolder(userModel);
                EventBus.getDefault().post(holder);
                if(isCurrentUser()) {
                    SnsUserStore.saveSnsUser(getContext(), userModel);
                }
                //刷新UserModel
                SnsUserRefEvent snsUserRefEvent = new SnsUserRefEvent(userModel);
                EventBus.getDefault().post(snsUserRefEvent);
            }
            //如果列表异常(用户被拉黑),显示异常
            if (handleBlacklist(userModel)) {
                return;
            }
            if (appSnsResult.getInfoObj() != null) {
                nextPageUrl = appSnsResult.getInfoObj().getNext_url();
                adapter.setPageSource(appSnsResult.getInfoObj().getDeleteFeedUrl());
            }
            if (appSnsResult.getGroupTopics() != null && appSnsResult.getGroupTopics().size() > 0) {
                adapter.setFeeds(appSnsResult.getGroupTopics());
                adapter.notifyDataSetChanged();
                // Only a first load jumps back to the top; a muted-user refresh keeps the scroll
                // position.
                if (loadType == SnsLoader.FeedLoadType.isFirstLoadFeedList) {
                    listView.setSelection(0);
                }
                // The header is hidden first, so each load starts from a known state before it may
                // be shown again.
                if (dynamicHeader != null) {
                    dynamicHeader.hideHeader(listView);
                }
                if (dynamicHeader != null) {
                    if (isFromDoyen()) {
                        dynamicHeader.showHeader(hasLoginUid(), listView);
                    }else {
                        // Outside the doyen feed the header shows only once per install: the
                        // "first_to_Here" flag defaults to true and is saved as false after the
                        // first showing.
                        boolean isFirst = AppSettings.getInstance(context).getFlagWithDefault("first_to_Here", true);
                        if(isFirst) {
                            dynamicHeader.showHeader(hasLoginUid(), listView);
                            AppSettings.getInstance(context).saveBoolean("first_to_Here", false);
                        }
                    }
                }

                loadingView.hideWithAnimation();

                if (pendingItemPos > -1 && pendingViewId > -1) {
                    pendingItemPos = -1;
                    pendingViewId = -1;
                }
                showNoMoreIfEnd();
            } else {
                //跳转到动态但是返回的数据是空,切换为达人页面
                if (isFromDynamic() && hasLoginUid()) {
                    SourceType sourceType = SourceType.comeFromDoyen;
                    getArguments().putString(ARG_DYNAMIC_FROM_KEY, sourceType.name());
                    setLoadFromNet(true);
                    loadFeedList(SnsLoader.FeedLoadType.isFirstLoadFeedList);
                } else {
                    loadingView.hideWithAnimation();
                }
            }
        } else {
            // The network error view offers the retry button set up in onCreateView.
            loadFailed = true;
            loadingView.showNetError();
        }

    }

    /**
     * Handles pull-to-refresh and programmatic refreshes; the dialog, loading view and spinner are
     * all stopped, on the blocked path as well as at the end.
     */
    public void handlePullRefreshResult(Object model) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }

        AppSnsResult appSnsResult = (AppSnsResult) model;
        if (AppBasicProResult.isNormal(appSnsResult)) {

            SnsUserModel userModel = appSnsResult.getSnsUserModel();
            ChannelUrlModel infoObj = appSnsResult.getInfoObj();
            if (infoObj != null) {
                dynamicsStateUrl = infoObj.getDynamicsStateUrl();
            }

            if (isFromHomePage() && userModel != null && homePageHeader != null) {
                getArguments().putParcelable(ARG_DYNAMIC_USER_KEY, userModel);
                homePageHeader.bind(userModel);
                homePageHeader.setUserId(dynamicsStateUrl);
                SnsUserHolder holder = new SnsUserHolder(userModel);
                EventBus.getDefault().post(holder);
                if(isCurrentUser()) {
                    SnsUserStore.saveSnsUser(getContext(), userModel);
                }
            }

            //如果列表异常(用户被拉黑),显示异常
            if (handleBlacklist(userModel)) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }

            // Unlike the first load, success is recorded only after the blacklist check passes.
            loadSucceeded = true;
            if (appSnsResult.getGroupTopics() != null && appSnsResult.getGroupTopics().size() > 0) {
                adapter.setFeeds(appSnsResult.getGroupTopics());
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                // Cleared before reading the new URL, so a result without infoObj leaves paging
                // stopped instead of reusing the old page link.
                nextPageUrl = null;
                if (appSnsResult.getInfoObj() != null) {
                    nextPageUrl = appSnsResult.getInfoObj().getNext_url();
                    adapter.setPageSource(appSnsResult.getInfoObj().getDeleteFeedUrl());
                }
                // The friends-feed header is hidden after a refresh only if it is showing.
                if (dynamicHeader != null && dynamicHeader.isHeaderShown() && isFromDynamic()) {
                    dynamicHeader.hideHeader(listView);
                }
                showNoMoreIfEnd();
            } else {
                //跳转到动态但是返回的数据是空,切换为达人页面
                if (isFromDynamic() && hasLoginUid()) {
                    SourceType sourceType = SourceType.comeFromDoyen;
                    getArguments().putString(ARG_DYNAMIC_FROM_KEY, sourceType.name());
                    setLoadFromNet(true);
                    loadFeedList(SnsLoader.FeedLoadType.isFirstLoadFeedList);
                } else {
                    loadingView.hideWithAnimation();
                }
            }
        } else {
            // When online, a failed refresh clears the next URL so paging stops; when offline it
            // is kept so scrolling can retry later.
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                nextPageUrl = null;
            }
            showLoadFailToast();
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Appends one page. The footer spinner shown by loadFeedList is hidden first, whatever the
     * outcome.
     */
    public void onLoadMoreFinished(Object model) {
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }

        AppSnsResult appSnsResult = (AppSnsResult) model;
        if (AppBasicProResult.isNormal(appSnsResult)) {
            loadSucceeded = true;

            //如果列表异常(用户被拉黑),显示异常
            if (handleBlacklist(appSnsResult.getSnsUserModel())) {
                return;
            }

            nextPageUrl = null;
            // A null page counts as size 0, and the size is given to scrollHelper to adjust when
            // the next load-more triggers.
            int size = appSnsResult.getGroupTopics() == null ? 0 : appSnsResult.getGroupTopics().size();
            scrollHelper.updateThreshold(size);

            if (appSnsResult.getInfoObj() != null) {
                nextPageUrl = appSnsResult.getInfoObj().getNext_url();
            }
            // The new page is appended after the existing feeds, and the no-more footer shows if
            // this page carried no next URL.
            adapter.addFeeds(appSnsResult.getGroupTopics());
            adapter.notifyDataSetChanged();
            showNoMoreIfEnd();

            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                showLoadFailToast();
            }
        } else {
            // As in the refresh handler, offline failures keep nextPageUrl so scrolling retries,
            // while online failures clear it and stop paging.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                showLoadFailToast();
            } else {
                nextPageUrl = null;
            }
        }

    }

    /**
     * Shows the no-more text and a white footer whenever nextPageUrl is empty; it needs the footer
     * from createFooterView to exist.
     */
    private void showNoMoreIfEnd() {
        if (TextUtils.isEmpty(nextPageUrl)) {
            if (noMoreView != null && footerLayout != null) {
                noMoreView.setVisibility(View.VISIBLE);
                footerLayout.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Builds the centred 12sp text shown when the last page is reached.
     */
    private SylatoTextView createNoMoreView() {
        SylatoTextView noMoreView = new SylatoTextView(getContext());
        RelativeLayout.LayoutParams noMoreParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        noMoreParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        noMoreView.setLayoutParams(noMoreParams);
        noMoreView.setText(getResources().getString(R.string.sns_list_no_more_data));
        noMoreView.setBackgroundColor(Color.WHITE);
        noMoreView.setTextSize(12);
        noMoreView.setTextColor(getResources().getColor(R.color.sns_list_tips_color));
        noMoreView.setGravity(Gravity.CENTER);
        return noMoreView;
    }

    /**
     * feedLoaded is set by handleFirstLoadResult, so this starts a load only before the first
     * result arrives or after refreshTopics clears it.
     */
    public void loadFirstPageIfNeeded() {
        if (feedLoaded) {
            return;
        }
        loadFeedList(SnsLoader.FeedLoadType.isFirstLoadFeedList);
    }

    /**
     * Sets the UI and network flag for the kind of load: load-more shows the footer spinner, the
     * first load shows the full loading view, and refreshes or logged-out users always use the
     * network.
     */
    public void loadFeedList(SnsLoader.FeedLoadType loadType) {
        if (loadType == SnsLoader.FeedLoadType.isLoadMoreFeedList) {
            if (loadMoreView != null) {
                loadMoreView.setVisibility(View.VISIBLE);
            }
        }
        if (loadType == SnsLoader.FeedLoadType.isFirstLoadFeedList) {
            loadingView.showLoading();
            setLoadFromNet(true);
        }
        // The first-load case already set the flag above; this covers the refresh types and any
        // load by a logged-out user, load-more included.
        if (loadType == SnsLoader.FeedLoadType.isPullToRefreshFeedList
                || loadType == SnsLoader.FeedLoadType.isRefreshFeedList
                || (!hasLoginUid())) {
            setLoadFromNet(true);
        }
        startLoader(loadType);
    }

    /**
     * Each load type has its own loader id. initLoader creates the loader the first time, and
     * later calls use restartLoader, because initLoader on an existing id would keep the old
     * loader and its old arguments.
     */
    protected void startLoader(SnsLoader.FeedLoadType loadType) {
        Loader<Object> loader = getLoaderManager().getLoader(loadType.code);
        if (loader == null) {
            getLoaderManager().initLoader(loadType.code, getArguments(), DynamicFragment.this);
        } else {
            getLoaderManager().restartLoader(loadType.code, getArguments(), DynamicFragment.this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1911 is the request code openFriendPage uses, so returning from the friend page always
        // refreshes, whatever the result code.
        if (requestCode == 1911) {
            refreshFeeds(false);
        }
        // -1 is Activity.RESULT_OK; code 819 replays the pending row click, and code 1638
        // refreshes the home page or replays the click elsewhere.
        if (resultCode == -1) {
            switch (requestCode) {
                case 819:
                    performPendingClick();
                    break;
                case 1638:
                    //回到动态后,刷新用户信息
                    if (homePageHeader != null) {
                        refreshFeeds(false);
                    } else {
                        performPendingClick();
                    }
                    break;
            }
        }
        // Result code 3 carries a reply draft that is kept in the arguments; data must be non-null
        // on this path.
        if (resultCode == 3) {
            String replyContent = data.getStringExtra("args_reply_content_key");
            setReplyContent(replyContent);
        }
    }

    /**
     * Opens the friend page in the doyen mode and waits for its result under 1911, which
     * onActivityResult turns into a refresh.
     */
    public void openFriendPage() {
        SnsFriendActivity.PageType pageType = SnsFriendActivity.PageType.isDoyenFragment;
        Intent intent = SnsFriendActivity.newIntent(context, pageType, "1");
        startActivityForResult(intent, 1911);
        if (getActivity() != null) {
            ActivityTransitions.applyPushLeftIn(getActivity());
        }
    }

    protected boolean hasLoginUid() {
        return AppSettings.getInstance(getActivity()).hasLoginUid();
    }

    protected void showLoadFailToast() {
        // The toast shows only when the host is a BaseActivity; any other host gets no message.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToastTip(R.string.post_cancle_follow_fail, Gravity.BOTTOM);
        }
    }

    @Override
    public boolean isTopicEditable() {
        return false;
    }

    @Override
    public boolean isTopicSubscribed() {
        return false;
    }

    @Override
    public boolean handleTopicClick(TopicDataObject topic, int position) {
        return false;
    }

    @Override
    public boolean handleTopicLongClick(TopicDataObject topic, int position) {
        return false;
    }

    /**
     * Opens the tapped feed through its open info, tagged with the current page label; feeds
     * without open info do nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        FeedModel feed = adapter.getFeed(position);
        if (feed != null && feed.getOpenInfoProModel() != null) {
            new RecommendItemOpener(getActivity()).open(feed.getOpenInfoProModel(), getSourcePage(), null);
        }
    }

    /**
     * 更改主页和别人主页的关注数目
     * @param model 更改了关注状态的用户
     */
    public void onEventMainThread(SnsUserFlagEvent model){
        // The event carries the user whose follow state changed and the new state.
        SnsUserModel userModel1 = model.user;
        boolean flag = model.flag;

        if(isFromHomePage()) {
            SnsUserModel userModel2 = getUserModel2();
            // On the home page only the shown user is affected: its follow flag is flipped if it
            // differs, and the fans count moves with flag.
            if (userModel2 != null && userModel1.getUid().equals(userModel2.getUid())) {
                if (userModel2.isFollow() != flag) {
                    userModel2.reversalFollow();
                }
                //刷新关注数目
                homePageHeader.updateFansCount(flag);
            }
        }

        //刷新达人页中的动态
        if(isFromDoyen()){
            // In the doyen mode every feed row of that user gets the new follow state.
            adapter.updateFollowState(userModel1.getUid(),flag);
        }

    }

    public void onEventMainThread(VisibilityEvent visibilityEvent) {
        // Refreshes on each visibility event, showing the spinner only when the event says the
        // page is visible.
        refreshFeeds(visibilityEvent.visible);
    }

    public void onEventMainThread(ModelChangeEvent modelChangeEvent) {
        // A model change hides the count tip.
        hideTip();
    }

    /**
     * Removes a deleted comment from its feed: the url locates the feed and the tag is the
     * comment's pk. The count drops by one per removed writer, so "3" becomes "2".
     */
    public void onEventMainThread(RequestEvent request) {
        ApiResult result = request.request;
        String itemUrl = request.url;
        String id = request.tag;
        // Failed or missing results change nothing.
        if (result == null || !result.isSuccess()) {
            return;
        }

        int index = adapter.indexOfFeed(itemUrl);
        if (index == -1) {
            return;
        }

        FeedModel item = adapter.getFeed(index);
        if (item == null) {
            return;
        }

        SnsCommentProModel commentModel = (SnsCommentProModel) item.getCommentModels().clone();
        // 从本地模型中移除已删除的评论
        ArrayList<ArticleWriterProModel> articleWriters = commentModel.getCommentWriters();
        for (int i = 0; i < articleWriters.size(); i++) {
            if (articleWriters.get(i).getPk().equals(id)) {
                articleWriters.remove(articleWriters.get(i));
                int count2 = 0;
                try {
                    count2 = Integer.valueOf(commentModel.getComment_num());
                } catch (Exception ignored) {
                }
                count2--;
                commentModel.setComment_num(count2 + "");
            }
        }
        item.setCommentModels(commentModel);
        adapter.replaceFeed(index, item);
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(FeedEvent feedEvent) {
        // The list is redrawn only when a feed with that id was removed.
        if (null != adapter && null != feedEvent && null != feedEvent.feed) {
            if (adapter.removeFeedById(feedEvent.feed.getFeed_id())) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理好友权限的问题
     * @return 列表是否因拉黑或隐藏动态而被清空
     */
    private boolean handleBlacklist(SnsUserModel userModel) {
        // Returns false without touching any view when any piece is missing; homePageHeader exists
        // only in the home-page mode, so the check takes effect only there.
        if (userModel == null || loadingView == null || footerLayout == null || homePageHeader == null || homePageHeader.itemView == null || adapter == null) {
            return false;
        }
        //如果列表异常(用户被拉黑),显示异常
        if (isBlacklisted(userModel) || (userModel.isDynamicsHided() && (!isCurrentUser()))) {
            //拉黑后设置头部高度为根视图的高度
            homePageHeader.itemView.getLayoutParams().height = rootView.getHeight();
            loadingView.hideWithAnimation();
            footerLayout.setVisibility(View.GONE);
            footerLayout.setLayoutParams(new AbsListView.LayoutParams(-1, 1));
            adapter.clearFeeds();
            adapter.notifyDataSetChanged();
            return true;
        }

        //未拉黑时设置头部高度为自适应的高度
        homePageHeader.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.setLayoutParams(new AbsListView.LayoutParams(-1, getFooterHeight()));
        return false;
    }

    /**
     * Null, empty or "0" means not blocked; any other direction value, for example "1", blocks the
     * feed.
     */
    public static boolean isBlacklisted(SnsUserModel userModel) {
        if (userModel == null) {
            return false;
        }
        String blackType = userModel.getBlacklistDirection();
        if (!TextUtils.isEmpty(blackType) && !"0".equals(blackType)) {
            return true;
        }

        return false;
    }

}
