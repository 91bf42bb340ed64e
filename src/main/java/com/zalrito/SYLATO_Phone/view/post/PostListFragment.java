/*
 * Shows one topic's posts in a paged, pull-to-refresh ListView and keeps those rows in step with
 * likes, comment counts, deletions and queued post uploads announced over local broadcasts. Each
 * kind of load is a LoaderManager loader whose id is the LoadType code, and every loader is fed
 * the fragment's own argument bundle. onLoadFinished maps the id back to the request kind and
 * hands the data to the first-load, refresh or load-more handler, which update nextPageUrl and the
 * adapter. Scrolling drives paging through checkLoadMore and records post exposures, which are
 * buffered until the first page is shown and uploaded on pause or detach. Receivers registered in
 * onCreate are unregistered in onDestroy, and onDetach releases views, the adapter and its
 * listeners.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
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
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.StatSourceNormalizer;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicProObject;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostSpecialModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGroupPostResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DefaultMenuDialogFragment;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogBuilder;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.local.InterceptSwipeRefreshLayout;
import com.zalrito.SYLATO_Phone.view.post.GroupPostLoader.LoadType;
import com.zalrito.SYLATO_Phone.view.post.db.SendQueue;
import com.zalrito.SYLATO_Phone.view.post.write.PostMediaUtils;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;
import com.zalrito.SYLATO_Phone.view.post.write.SendPostController;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.SnsOpenModelActivity;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;

import in.srain.cube.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as loader callback, row action listener, comment-delete and reply listener, and click
 * listener for its own adapter; onCreateView hands this fragment to the adapter as both item view
 * listener and item click listener, and onDetach clears both.
 */
public class PostListFragment extends TopicSubscribeBaseFragment implements LoaderManager.LoaderCallbacks<Object>, BasePostListItemView.PostItemListener, PostDeleteCommentBroadcast.IntentListener, PostReplyBroadcast.PostReplyListener, PostListAdapter.OnPostItemClickListener {
    public final String logTag = "TEST_TAG";
    protected Activity activity;
    protected RelativeLayout rootLayout;
    protected InterceptSwipeRefreshLayout swipeLayout;
    private PagerSlidingTabStrip tabStrip;
    protected SylatoLoading footerLoading;
    /**
     * When true, onCreateView starts the first load at once; otherwise a caller must call
     * loadPosts or loadIfNotLoaded.
     */
    protected boolean autoLoad = true;
    protected ListView listView;
    /**
     * Decides from scroll positions when the next page should be fetched; onLoadMoreResult feeds
     * it the size of each appended page.
     */
    private final LoadMoreTracker loadMoreTracker = new LoadMoreTracker();
    PostListAdapter adapter;
    /**
     * Next-page URL from the last good response; while it is null or empty, checkLoadMore returns
     * before loading and onScroll does not suppress the helper's animation.
     */
    private String nextPageUrl;
    protected GlobalLoadingView loadingView;
    protected View headerView;
    protected TextView updateTipView;
    private PostListScrollController loadMoreHelper;
    private DeleteBroadcastReceiver deleteReceiver;
    private BroadcastReceiver likeAndTaskReceiver;
    private PostDataReceiver postDataReceiver;
    private PostDeleteCommentBroadcast deleteCommentReceiver;
    /**
     * When true, subscribed-flag updates to PostListActivity are skipped, queued sends are not
     * restored into the list, and send-state broadcasts are ignored unless useTopicCopy is also
     * set.
     */
    private boolean forbidWrite = false;
    /**
     * When true, the editor gets a per-post copy of the topic from buildReeditTopic, deletions are
     * accepted for any topic id, and send-state rows are still added even with forbidWrite, though
     * not while the list is empty.
     */
    private boolean useTopicCopy = false;
    private boolean isScrolling = false;
    private PostLikeCache likeManager;
    protected TopicModel topic;
    /**
     * Set by the first-load handler whether or not that load succeeded, so loadIfNotLoaded does
     * not repeat it; loadFailed below tells reloadOnReturn whether the first load must be run
     * again.
     */
    protected boolean dataLoaded = false;
    protected boolean hasNormalData =false;
    private boolean loadFailed = false;
    private boolean isTagList = false;
    private AlertDialog dialog;
    private GlobalTipText tipText;
    /**
     * Bundle key a refresh result may carry to stop the failure toast; when it is absent
     * onRefreshResult treats it as true.
     */
    protected final String networkErrorKey = "can_show_network_error";
    private PostSendMenuHelper draftManager;
    private DefaultMenuDialogFragment menuDialog;
    private LoadingDialog loadingDialog;
    private ArrayList<GroupPostModel> postList;
    /**
     * Exposure records gathered while scrolling; recordExposure stops adding near 10000 entries
     * and uploadStatistics empties the list.
     */
    private ArrayList<GroupPostStatisticsModel> statisticsList = new ArrayList<GroupPostStatisticsModel>();
    private PostReplyBroadcast replyReceiver;
    /**
     * Exposure request made before the first page was shown; -1 means nothing is pending. The
     * second value holds the visible count passed to recordExposure, not a position.
     */
    private int pendingFirstVisible = -1;
    private int pendingLastVisible = -1;
    /**
     * Becomes true once the first load has filled the list; until then recordExposure only
     * remembers its latest arguments.
     */
    private boolean listReady = false;
    /**
     * Puts every value into the argument bundle; the tab flag is always the Newest tab's value.
     * The topic stored here is read back later by initDraftManager, the delete receiver and the
     * menu, even after the topic field is replaced by server data.
     */
    public static PostListFragment newInstance(TopicModel topic, boolean attention,int position, boolean directlyLoadFromNet, boolean isTagList){
        PostListFragment f = new PostListFragment();
        Bundle args = new Bundle();
        int currentTab = GroupPostLoader.PostListTab.Newest.tabValue;
        args.putInt("is_hot_tab_flag",currentTab);
        args.putParcelable("TOPIC_MODEL", topic);
        args.putBoolean("TOPIC_ACTTENTION",attention);
        args.putInt("topic_position_key",position);
        args.putBoolean("directly_load_from_net",directlyLoadFromNet);
        args.putBoolean("IS_TAG_LIST", isTagList);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the casts to PostListActivity and BaseActivity and for the receiver
        // unregistration that needs a context.
        this.activity = activity;
        // The like cache is built from the host activity, so it exists only once the fragment is
        // attached.
        likeManager = new PostLikeCache(activity);
    }
    protected String sourceTag = "SocialDiscussionInnerList";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Only a starting value; onFirstLoadResult replaces it with the topic info from the server
        // response.
        topic = getArguments().getParcelable("TOPIC_MODEL");
        isTagList = bundle.getBoolean("IS_TAG_LIST", false);
        // Registers postDataReceiver for ACTION_GET_POST_DATA; onDestroy removes it.
        isTopicEditable();

        // Removes a deleted post's row when it belongs to this topic; unregistered and nulled in
        // onDestroy.
        deleteReceiver = new DeleteBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("comm.zalrito.SYLATO_Phone.delete.broadcast");
        LocalBroadcastManager.getInstance(context).registerReceiver(deleteReceiver,filter);

        // Registers the one receiver for like changes and for send-task state, progress and cancel
        // actions; refreshTopics undoes it in onDestroy.
        canSubscribe();
        IntentFilter deleteCommentIntentFilter = new IntentFilter();
        // The comment-deletion and reply receivers call back onIntentReceived and onReplyReceived;
        // each is unregistered, its listener cleared and the field nulled by whichever of
        // onDestroy or onDetach sees it first.
        deleteCommentReceiver = new PostDeleteCommentBroadcast();
        deleteCommentReceiver.setListener(this);
        deleteCommentIntentFilter.addAction("com.zalrito.SYLATO_Phone.delete.comment.broadcast");
        LocalBroadcastManager.getInstance(activity).registerReceiver(deleteCommentReceiver, deleteCommentIntentFilter);

        replyReceiver = new PostReplyBroadcast();
        replyReceiver.setListener(this);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("comm.zalrito.SYLATO_Phone.reply.broadcast");
        LocalBroadcastManager.getInstance(activity).registerReceiver(replyReceiver,filter1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.post_list_fragment_layout, container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.post_list_root_layout);

        swipeLayout = (InterceptSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setEnabled(true);
        // Wires pull-down to refreshPosts(false) and sets the themed spinner colours.
        initRefresh();

        tipText = (GlobalTipText) rootView.findViewById(R.id.top_tip);
        listView = (ListView) rootView.findViewById(R.id.post_list_refreshlv);
        updateTipView = (TextView) rootView.findViewById(R.id.post_list_update_tip);
        ViewUtils.disableOverScroll(listView);

        loadingView = (GlobalLoadingView) rootView.findViewById(R.id.post_list_loadingv);
        loadingView.updateBackground();
        // Retrying after an error restarts the full first load and, for a PostListActivity host,
        // calls setTimedOut(true).
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPosts(LoadType.isFirstLoadPostList);
                if (activity instanceof PostListActivity) {
                    ((PostListActivity) activity).setTimedOut(true);
                }
            }
        });
        // Stays in the loading state until a load result hides it or switches it to the empty or
        // error state.
        loadingView.showLoading();
        // The same listener pages and records exposures; onActivityCreated also hands it to
        // PostListScrollController.
        listView.setOnScrollListener(scrollListener);
        initHeaderView();

        // Created before the adapter and passed to it; onFirstLoadResult later clears and refills
        // this list.
        postList = new ArrayList<>();
        adapter = new PostListAdapter(container.getContext(), postList, isTagList);
        adapter.setItemViewListener(this);
        adapter.setItemClickListener(this);
        // The footer holds the load-more spinner and is added before setAdapter, so the ListView
        // has it when the adapter is set.
        listView.addFooterView(createFooterView());
        listView.setAdapter(adapter);
        // Must follow adapter creation, since it sets the adapter's group and topic ids.
        initDraftManager();

        if (autoLoad){
            loadPosts(LoadType.isFirstLoadPostList);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a tab strip no PostListScrollController is made and loadMoreHelper stays null,
        // which every use of it checks.
        if (tabStrip == null) {
            return;
        }
        // View.post puts the controller's creation on the UI message queue, so it runs after the
        // current setup pass has finished.
        tabStrip.post(new Runnable() {
            @Override
            public void run() {
                loadMoreHelper = new PostListScrollController();
                loadMoreHelper.attachScrollListener(listView, tabStrip, scrollListener);
            }
        });
    }

    @Override
    public void onPause() {
        // Pending exposure records are sent each time the fragment pauses; an empty list sends
        // nothing.
        uploadStatistics();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Receivers registered in onCreate are removed here; deleteReceiver is nulled so a second
        // unregister is skipped.
        if (deleteReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(deleteReceiver);
            deleteReceiver = null;
        }
        if (postDataReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(postDataReceiver);
        }
        // Unregisters the like and send-task receiver.
        refreshTopics();

        //清空评论的引用
        if (null != deleteCommentReceiver && null != activity) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(deleteCommentReceiver);
            deleteCommentReceiver.setListener(null);
            deleteCommentReceiver = null;
        }
        if (replyReceiver != null){
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(replyReceiver);
            replyReceiver.setListener(null);
            replyReceiver = null;
        }
        // Persists the like states written by toggleLike and updateLikeState.
        PostLikeStateStore.getInstance(getActivity()).saveCache();

        // Clears both the memory and disk caches of the default image provider; any exception is
        // only printed so the rest of teardown still runs.
        try {
            in.srain.cube.image.ImageLoaderFactory.getDefaultImageProvider(context).clearMemoryCache();
            in.srain.cube.image.ImageLoaderFactory.getDefaultImageProvider(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Sends any exposure records gathered since the last pause; an empty list is skipped.
        uploadStatistics();
        super.onDetach();
        // activeDialog comes from the superclass; it and the loading dialog are dismissed so no
        // window is left tied to the departing host.
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (tabStrip != null) {
            tabStrip.removeAllViews();
        }
        // Releasing the adapter and clearing both listeners stops rows from calling back into a
        // detached fragment.
        if (adapter != null) {
            adapter.release();
            adapter.setItemClickListener((PostListAdapter.OnPostItemClickListener) null);
            adapter.setItemViewListener((BasePostListItemView.PostItemListener) null);
        }
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.removeAllViews();
        }
        if (listView != null) {
            // Walks adapter positions and turns each into a child index by subtracting the first
            // visible position, e.g. first visible 5 and i = 7 give child 2; only existing
            // children tagged with a PostListItemView are recycled.
            for (int i = 0; i < listView.getCount(); i++) {
                View child = listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (child != null && child.getTag() instanceof PostListItemView) {
                    ((PostListItemView) child.getTag()).recycleViews();
                }
            }
            listView.destroyDrawingCache();
        }

        if (postList != null) {
            postList.clear();
        }
        
        if (statisticsList != null) {
            statisticsList.clear();
        }

        // Repeats onDestroy's receiver cleanup; the null checks make it act only when the fields
        // are still set.
        if (deleteCommentReceiver != null && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(deleteCommentReceiver);
            deleteCommentReceiver.setListener(null);
            deleteCommentReceiver = null;
        }
        if (replyReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(replyReceiver);
            replyReceiver.setListener(null);
            replyReceiver = null;
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Re-applies the theme to the loading view and the refresh spinner when the skin changes;
        // loadingView is expected to exist by then.
        loadingView.updateBackground();
        if (swipeLayout != null) {
            swipeLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    protected void initHeaderView() {
        new View(activity);
    }

    /**
     * 初始化下拉刷新
     */
    protected void initRefresh() {
        // If refreshPosts declines because the fragment is detached or offline, no loader result
        // will arrive to stop the spinner, so it is stopped here.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(!refreshPosts(false)){
                    swipeLayout.setRefreshing(false);
                }
            }
        });
        swipeLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
    }

    /**
     * 刷新列表
     */
    public boolean refreshPosts(boolean isAuto) {
        // Returns false when detached or offline so the caller can stop its indicator; true means
        // a pull-to-refresh load was started.
        if(this.getActivity() == null){
            return false;
        }
        if(!NetworkUtils.isNetworkConnected(this.getActivity())) {
            // Posting through runOnUiThread lets the no-network tip be shown even when this is
            // called off the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(true,getResources().getString(R.string.hotdaily_loading_result_no_net));//没有网络
                }
            });
            return false;
        }
        // Only automatic refreshes turn the spinner on here; a user pull has already shown it.
        if(isAuto){
            swipeLayout.setRefreshing(true);
        }
        LoadType mLoadType = LoadType.isPullToRefreshPostList;//下拉
        loadPosts(mLoadType);
        return true;
    }

    /**
     * 显示tips
     * @param isShow
     * @param result
     */
    protected void showTip(boolean isShow, String result) {
        // Does nothing when isShow is false.
        if( isShow ){
            tipText.showText(0, result);
        }
    }

    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // LoadMoreTracker judges the scroll position; going further also needs a next-page URL and
        // at least one row.
        if (loadMoreTracker.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            if (TextUtils.isEmpty(nextPageUrl)) {
                return;
            }
            if (adapter != null && adapter.getCount()>0) {
                // The URL goes into the fragment's argument bundle, which loadWithLoader passes to
                // the loader, so the loader takes the page to fetch from there.
                getArguments().putString("NEXT_PAGE_URL",nextPageUrl);
                loadPosts(LoadType.isLoadMorePostList);
            }
        }
    }

    public RelativeLayout createFooterView() {
        RelativeLayout footerView = new RelativeLayout(this.getActivity());
        footerLoading = new SylatoLoading(this.getActivity(), R.drawable.sylato_gray_loading);
        Resources r = getActivity().getResources();
        // Rounds the dimension to whole pixels by adding 0.5 before the int cast: 24.4px gives 24
        // and 24.6px gives 25. Width and height come from the same dimension, so the spinner is
        // square.
        int zSylatoLoadingSize = (int) (r.getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        int zSylatoLoadingHeight = (int) (r.getDimension(R.dimen.footer_more_progressbar_width) + 0.5f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(zSylatoLoadingSize, zSylatoLoadingHeight);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        footerView.addView(footerLoading, layoutParams);

        // Footer height: edit icon height plus its margin
        int footerHeight = this.getResources().getDimensionPixelSize(R.dimen.post_edit_icon_height)
                + this.getResources().getDimensionPixelSize(R.dimen.post_edit_icon_margin);
        // Footer height is the edit icon height plus its margin, e.g. 48px + 16px gives a 64px
        // footer.
        AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, footerHeight);
        footerView.setLayoutParams(footerParams);

        // Hidden until loadPosts asks for another page; onLoadMoreResult hides it again.
        footerLoading.setVisibility(View.GONE);
        return footerView;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every load kind uses the same loader class; the id and the argument bundle tell the
        // loads apart.
        return new GroupPostLoader(this.getActivity(),args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // The loader id is the LoadType code set in loadWithLoader, so it maps back to the request
        // kind; plain reload, pull-to-refresh and automatic refresh share one handler.
        LoadType type = LoadType.fromCode(loader.getId());
        if(type==LoadType.isFirstLoadPostList) {
            onFirstLoadResult(data);
            // After the first page is bound, marks the rows now on screen for large images.
            refreshVisibleItems();

        }
        if(type==LoadType.isLoadPostList || type==LoadType.isPullToRefreshPostList || type == LoadType.isAutoRefreshPostList) {
            onRefreshResult(data);
        }
        if(type==LoadType.isLoadMorePostList) {
            onLoadMoreResult(data);
        }
    }
    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    /**
     * 第一次加载回调
     */
    protected void onFirstLoadResult(Object data) {
        dataLoaded = true;
        loadFailed = false;
        AppGroupPostResult appGroupPostResult = null;
        if (data instanceof Bundle) {
            // Tag lists always report subscribed (1); other lists take the bundle flag, defaulting
            // to 0.
            int subscribedFlag = isTagList ? 1 : ((Bundle) data).getInt("postlist_subscribed_flag_key", 0);
            if(!forbidWrite && activity instanceof  PostListActivity) {
                ((PostListActivity)activity).updateSubscribedFlag(subscribedFlag);
            }
            appGroupPostResult = ((Bundle) data).getParcelable("postlist_content_datas_key");
        }
        // On a failed result the list keeps its rows, the error view is shown, and loadFailed
        // makes reloadOnReturn retry a first load.
        if (!AppBasicProResult.isNormal(appGroupPostResult)) {
            loadFailed = true;
            showError();
            return;
        }
        hasNormalData = true;
        showHeader();
        // Topic info from the response replaces the argument topic, with post info taking
        // precedence over group info.
        if (appGroupPostResult.getPostInfo() != null) {
            topic = appGroupPostResult.getPostInfo();
        } else if (appGroupPostResult.getGroupInfo() != null) {
            topic = appGroupPostResult.getGroupInfo();
        }
        if (topic != null){
            // When the server topic has no add-post URL, the one from the argument topic is copied
            // in; showPostDialog and resendDraft read it from here.
            if (TextUtils.isEmpty(topic.getAdd_post_url())){
                TopicModel model = getArguments().getParcelable(("TOPIC_MODEL"));
                if (model!=null){
                    topic.setAdd_post_url(model.getAdd_post_url());
                }
            }
        }
        // With no info object there are no further pages.
        if(appGroupPostResult.getInfoObj() != null){
            nextPageUrl = appGroupPostResult.getInfoObj().getNext_url();
        }else {
            nextPageUrl = null;
        }
        // An empty first page shows the empty state and leaves listReady false, so exposures stay
        // deferred.
        if (appGroupPostResult.getGroupTopics() == null || appGroupPostResult.getGroupTopics().size() <= 0) {
            showEmptyRetry();
            return;
        }
        postList.clear();
        postList.addAll(appGroupPostResult.getGroupTopics());
        // Posts still waiting in the local send queue for this topic are put back into the list.
        if (!forbidWrite && this.topic != null) {
            ArrayList<PostSendMenuHelper.PostSendItem> items = SendQueue.getPostsByGroup(this.getActivity(), this.topic.getPk());
            adapter.restoreSendingItems(this.getContext(), items);
        }
        // The adapter was built on postList; setData is only called if it still reports no rows
        // after the refill and restore.
        if(adapter.getCount() == 0){
            adapter.setData(postList);
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        loadingView.hideWithAnimation();
        // From here on exposures are recorded directly; a range asked for during loading is
        // recorded once now and the pending values reset.
        listReady = true;
        if (pendingFirstVisible > -1 && pendingLastVisible > -1) {
            recordExposure(pendingFirstVisible, pendingLastVisible);
            pendingFirstVisible = -1;
            pendingLastVisible = -1;
        }
    }
    
    /**
     * 刷新列表
     */
    protected void onRefreshResult(Object data) {
        if(loadingDialog != null ){
            loadingDialog.dismiss();
        }
        if(loadingView != null){
            loadingView.hideWithAnimation();
        }

        // A refresh resets the scroll controller before the new rows are bound.
        if(loadMoreHelper!=null){
            loadMoreHelper.reset();
        }

        AppGroupPostResult mResultData = null;
        boolean canShowNetError = true;
        // The result comes either as the bare AppGroupPostResult or inside a Bundle that may also
        // carry the network-error flag.
        if (data instanceof AppGroupPostResult) {
            mResultData = (AppGroupPostResult) data;
        }else if(data instanceof Bundle){
            Bundle result = (Bundle)data;
            mResultData = (AppGroupPostResult) result.getParcelable("postlist_content_datas_key");
            canShowNetError = result.getBoolean(networkErrorKey,true);
        }
        // Success replaces all rows, re-adds queued sends, jumps to the top and takes nextPageUrl
        // from this response only; an empty page shows the empty state.
        if (AppBasicProResult.isNormal(mResultData)) {
            hasNormalData = true;
            adapter.setData(mResultData.getGroupTopics());
            if (!forbidWrite && this.topic != null) {
                ArrayList<PostSendMenuHelper.PostSendItem> items = SendQueue.getPostsByGroup(this.getActivity(), this.topic.getPk());
                adapter.restoreSendingItems(this.getContext(), items);
            }
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
            nextPageUrl = null;
            if(mResultData.getInfoObj() != null){
                nextPageUrl = mResultData.getInfoObj().getNext_url();
            }
            if (mResultData.getGroupTopics().size() == 0) {
                showEmptyRetry();
            }
        } else {
            // Failing while online stops paging by clearing nextPageUrl; offline keeps it so a
            // later scroll can try again. The error view appears only when no rows are shown.
            if (NetworkUtils.isNetworkConnected(this.getActivity())) {
                nextPageUrl = null;
            }
            if (adapter.getData().size() == 0) {
                showError();
            }
            if(canShowNetError){
                showFollowFailTip();
            }
        }
        // The pull-to-refresh spinner is stopped on every outcome.
        swipeLayout.setRefreshing(false);
    }

    /**
     * 第二次加载回调
     */
    public void onLoadMoreResult(Object data) {
        // Re-enables the animation that onScroll suppressed when the bottom of the list was
        // reached.
        if (loadMoreHelper != null) {
            loadMoreHelper.setSuppressAnim(false);
        }
        if( footerLoading!=null ){
            footerLoading.setVisibility(View.GONE);
        }
        // Load-more results arrive as the bare result, not wrapped in a Bundle.
        AppGroupPostResult appGroupPostResult = (AppGroupPostResult) data;
        if (AppBasicProResult.isNormal(appGroupPostResult)) {
            hasNormalData = true;
            int size = 0;
            adapter.appendData(appGroupPostResult.getGroupTopics());
            adapter.notifyDataSetChanged();
            nextPageUrl = null;
            if (appGroupPostResult.getGroupTopics() != null) {
                size = appGroupPostResult.getGroupTopics().size();
            }
            // The tracker is told the new page's size, 0 when the page carried no list.
            loadMoreTracker.updateThreshold(size);
            if(appGroupPostResult.getInfoObj() != null){
                nextPageUrl = appGroupPostResult.getInfoObj().getNext_url();
            }
            // Even a good page triggers the failure toast when the device is now offline.
            if(!NetworkUtils.isNetworkConnected(this.getActivity())){
                showFollowFailTip();
            }
        } else {
            // Failing while online ends paging; offline keeps the URL and shows the toast.
            if (NetworkUtils.isNetworkConnected(this.getActivity())) {
                nextPageUrl = null;
            }
            else {
                showFollowFailTip();
            }
        }
    }

    public void showEmptyRetry(){
        if(loadingView==null){
            return;
        }
        loadingView.showEmpty();
    }

    public void showError(){
        if(loadingView==null){
            return;
        }
        loadingView.showNetError();
    }

    public void loadIfNotLoaded() {
        // Any finished first load counts, including a failed one.
        if(dataLoaded){
            return;
        }
        loadPosts(LoadType.isFirstLoadPostList);
    }

    /**
     * Shows the indicator that suits the load kind, a dialog for plain reload, the footer spinner
     * for load more, the full loading view for first load, then starts the loader; pull-to-refresh
     * adds none since the swipe spinner is already running.
     */
    public void loadPosts(LoadType loadType){
        if(loadType==LoadType.isLoadPostList) {
            if(loadingDialog==null){
                loadingDialog = new LoadingDialog(getActivity());
            }
            if(shouldShowLoading()) {
                loadingDialog.show();
            }
        }
        if(loadType==LoadType.isLoadMorePostList) {
            if(footerLoading!=null) {
                footerLoading.setVisibility(View.VISIBLE);
            }
        }
        if (loadType == LoadType.isFirstLoadPostList) {
            loadingView.showLoading();
        }
        loadWithLoader(loadType);
    }

    /**
     * Subclasses can return false to reload without the blocking dialog.
     */
    protected boolean shouldShowLoading() {
        return true;
    }

    protected void loadWithLoader(LoadType loadType) {
        // initLoader on the first use of an id; after that restartLoader replaces the old loader
        // so a new load runs with the current arguments, including any NEXT_PAGE_URL.
        Loader loader = getLoaderManager().getLoader(loadType.code);
        if(loader==null){
            getLoaderManager().initLoader(loadType.code, getArguments(), this);
        }
        else{
            getLoaderManager().restartLoader(loadType.code, getArguments(), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the login screen started by openWriteEditor, and result 1 from it opens the
        // editor for the topic; request 3 covers returns from the editor and the post detail,
        // after which visible rows are re-marked.
        if(2 == requestCode) {
            if(1 == resultCode && topic!=null) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WritePostActivity.class);
                intent.putExtra("KEY_BLOCK_INFO",(Parcelable) topic);
                startActivityForResult(intent, 3);
            }
        }else if(3 == requestCode){
            refreshVisibleItems();
        }
    }

    protected void refreshVisibleItems() {
        if (listView == null || adapter == null) {
            return;
        }
        // Only rows currently on screen, from first to last visible position, are marked.
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        adapter.markBigImages(first, last);
    }

    /**
     * 重新加载
     */
    public void reloadOnReturn() {
        if(listView==null){
            return;
        }
        // Online: a failed first load is retried as a first load, otherwise the list reloads
        // behind the dialog. Offline: only the toast.
        if(NetworkUtils.isNetworkConnected(this.getActivity())) {
            if(loadFailed){
                loadPosts(LoadType.isFirstLoadPostList);
            }else{
                loadPosts(LoadType.isLoadPostList);
            }
        } else {
            showFollowFailTip();
        }
    }

    @Override
    protected void onSubscribeResult( TopicModel topic, int subscribeType ,boolean res,String tips) {
        // Only subscribe types 0 and 1 are handled; on success the type itself becomes
        // PostListActivity's subscribed flag. The superclass is called for every type.
        if(subscribeType == 0 || 1==subscribeType) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            if (res) {
                if (activity instanceof PostListActivity && !forbidWrite) {
                    if (subscribeType == 0) {
                        ((PostListActivity) activity).updateSubscribedFlag(0);
                    } else if (1 == subscribeType) {
                        ((PostListActivity) activity).updateSubscribedFlag(1);
                    }
                }
            }
        }
        super.onSubscribeResult(topic,subscribeType, res,tips);
    }

    @Override
    protected void onSubscribeStarted( TopicModel topic, int subscribeType) {
        super.onSubscribeStarted(topic, subscribeType);
        // The same two types get a blocking loading dialog, which onSubscribeResult dismisses.
        if(subscribeType==0 || 1==subscribeType) {
            if(null == loadingDialog){
                loadingDialog = new LoadingDialog(this.getActivity());
            }
            loadingDialog.show();
        }
    }

    protected boolean isLoggedIn() {
        AppSettings settings = AppSettings.getInstance(getActivity());
        return settings.hasLoginUid();
    }

    @Override
    protected void onDlosedidChanged(boolean isChanged) {
        super.onDlosedidChanged(isChanged);
        // Reloads through reloadOnReturn whatever the value of isChanged.
        this.reloadOnReturn();
    }

    public void startNewPost() {
        // An empty re-edit id means a new post, so no REEDIT_TIES_ID extra is added.
        openWriteEditor("");
    }

    public void openWriteEditor(String reeditTiesId) {
        // Logged in with a topic opens the editor as request 3; logged out opens login as request
        // 2, from which onActivityResult continues to the editor; with no topic the error view is
        // shown and the header hidden.
        if(isLoggedIn() && topic != null) {
            TopicModel writeTopic = useTopicCopy ? buildReeditTopic(reeditTiesId) : topic;
            Intent intent = new Intent();
            intent.setClass(getActivity(), WritePostActivity.class);
            intent.putExtra("KEY_BLOCK_INFO",(Parcelable) writeTopic);
            if (!TextUtils.isEmpty(reeditTiesId)) {
                intent.putExtra("REEDIT_TIES_ID", reeditTiesId);
            }
            startActivityForResult(intent, 3);
            ActivityTransitions.applyPushLeftIn(getActivity());
        } else {
            if (topic == null) {
                loadingView.showNetError();
                if(headerView!=null) {
                    headerView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            Intent intent = new Intent(getActivity(),SnsLoginActivity.class);
            intent.putExtra("requestSource",10);
            startActivityForResult(intent, 2);
        }
    }

    private TopicModel buildReeditTopic(String reeditTiesId) {
        // Fills a new TopicModel from the topic's JSON form; the queued post's discussion id and
        // title are then set on that object. With no queued post, or a queued entry without a
        // post, the plain copy is returned.
        TopicModel reeditTopic = BasicProObject.convertFromJson(new TopicModel(), topic.toJson());
        PostSendMenuHelper.PostSendItem postItem = SendQueue.getPostByTaskId(context, reeditTiesId);
        if (postItem == null) {
            return reeditTopic;
        }
        GroupPostModel post = postItem.getPost();
        if (post == null) {
            return reeditTopic;
        }
        String discussionId = post.getGroupId();
        if (!TextUtils.isEmpty(discussionId)) {
            reeditTopic.setPk(discussionId);
        }
        GroupPostSpecialModel specialInfo = post.getSpecialInfoModel();
        if (specialInfo != null) {
            // The title becomes the special info's discussion title, even when that is null.
            reeditTopic.setTitle(specialInfo.getDiscussion_title());
        }
        return reeditTopic;
    }

    /**
     * 记录曝光
     * @param firstVisibleItem
     * @param visibleCount
     */
    protected void recordExposure(int firstVisibleItem, int visibleCount) {
        // Before the first page is shown only the latest call is kept, replacing any earlier
        // pending range.
        if (!listReady) {
            pendingFirstVisible = firstVisibleItem;
            pendingLastVisible = visibleCount;
            return;
        }
        if (adapter == null) {
            return;
        }
        // Once 10000 or more records are held, new ranges are dropped until uploadStatistics
        // empties the list; one call can still push it past 10000 by up to visibleCount + 1.
        if (statisticsList.size() < 10000) {
            // The range includes its end: first 3 and count 4 visit positions 3 to 7, five
            // positions. Positions for which getPost returns null add nothing.
            for (int i = firstVisibleItem; i <= firstVisibleItem + visibleCount; i++) {
                GroupPostModel item = adapter.getPost(i);
                if (item != null) {
                    GroupPostStatisticsModel model = new GroupPostStatisticsModel();
                    model.setDiscussionId(item.getGroupId());
                    model.setPostId(item.getPk());
                    statisticsList.add(model);
                }
            }
        }
    }

    /**
     * 上传统计数据
     */
    private void uploadStatistics() {
        // Hands the gathered records to PostStatisticsUploadTask, then clears the list for the
        // next batch.
        if (statisticsList != null && !statisticsList.isEmpty()) {
            new PostStatisticsUploadTask(context, statisticsList).execute();
            statisticsList.clear();
        }
    }

    void popOrFinish() {
        // Back handling order: an open menu dialog is dismissed first, otherwise the back stack is
        // popped, otherwise the host activity is finished.
        if (DefaultMenuDialogFragment.dismissExisting(getFragmentManager())) {
            return;
        }
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else if (activity != null) {
            activity.finish();
        }
    }
    
    private void isTopicEditable() {
        postDataReceiver = new PostDataReceiver();
        IntentFilter filter = new IntentFilter("ACTION_GET_POST_DATA");
        LocalBroadcastManager.getInstance(context).registerReceiver(postDataReceiver,filter);
    }

    @Override
    public void onPrimaryAction(View view, int position) {
        // The like is flipped locally before likeManager.updateLike gets the changed model.
        GroupPostModel postModel = adapter.getPost(position);
        toggleLike(position, postModel);
        if (likeManager != null) {
            likeManager.updateLike(postModel);
        }
    }

    private void toggleLike(int index, GroupPostModel postModel) {
        if (postModel == null) {
            return;
        }
        // "1" means liked; any other value counts as not liked and becomes "1".
        String nextLike = "1".equals(postModel.getIsLike()) ? "0" : "1";
        postModel.setIsLike(nextLike);
        PostLikeStateStore.getInstance(getActivity())
                .putLikeState(postModel.getPk(), nextLike);

        // An empty or unparseable count is treated as 0.
        String numText = postModel.getLikeNum();
        int likeCount = 0;
        if (!TextUtils.isEmpty(numText)) {
            try {
                likeCount = Integer.valueOf(numText);
            } catch (NumberFormatException ignore) {
            }
        }
        // The count moves by the flag from getUserLevelFlag: 5 with flag 1 becomes 6 on like;
        // unliking 1 with flag 2 gives -1, clamped to 0; unliking from 0 changes nothing.
        int level = com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper.getUserLevelFlag(getContext());
        if ("1".equals(postModel.getIsLike())) {
            likeCount += level;
        } else {
            if (likeCount > 0) {
                likeCount -= level;
            }
        }
        likeCount = likeCount < 0 ? 0 : likeCount;
        postModel.setLikeNum(String.valueOf(likeCount));

        adapter.replacePost(index, postModel);
        adapter.notifyDataSetChanged();
    }

    /**
     * For likes started from this list, only the like cache is told the request finished; the row
     * was already updated by toggleLike.
     */
    private void onLikeChanged(String mPostId, String mDiscussionId, String mLikeAction, int mLikeStat) {
        if (likeManager != null) {
            likeManager.onLikeRequestFinished(mPostId, mDiscussionId, mLikeAction, mLikeStat);
        }
    }

    private void updateLikeState(String mPostId, String mDiscussionId, String mLikeAction,int mLikeStat, int mLikeNum){
        if (likeManager == null || adapter == null) {
            return;
        }
        // Finds the row by post id and overwrites its like state and count with the broadcast's
        // values, also storing the state; a post not in the list is ignored.
        int index = adapter.findPositionByPk(mPostId);
        GroupPostModel postModel = adapter.getPost(index);
        if (postModel == null) {
            return;
        }
        String likeState = likeManager.likeActionOf(mLikeAction);
        String likeText = likeManager.toNonNegativeString(mLikeNum);
        postModel.setIsLike(likeState);
        postModel.setLikeNum(likeText);
        PostLikeStateStore.getInstance(getActivity()).putLikeState(postModel.getPk(), likeState);
        adapter.replacePost(index, postModel);
        adapter.notifyDataSetChanged();
    }
    
    private void canSubscribe() {
        // One receiver handles four actions; it stays registered until refreshTopics runs in
        // onDestroy.
        IntentFilter likeReceiverFilter = new IntentFilter("android.intent.action.like.changed");
        likeReceiverFilter.addAction("android.intent.action.sendtaskstate.changed");
        likeReceiverFilter.addAction("android.intent.action.sendtaskprogress.changed");
        likeReceiverFilter.addAction("android.intent.action.cancelsend.changed");
        likeAndTaskReceiver = new LikeAndTaskReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(likeAndTaskReceiver,likeReceiverFilter);
    }

    private void refreshTopics(){
        if (likeAndTaskReceiver != null){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(likeAndTaskReceiver);
        }
    }

    class DeleteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs both the topic id and post id extras; either missing ends handling.
            if (intent == null || !"comm.zalrito.SYLATO_Phone.delete.broadcast".equals(intent.getAction())) {
                return;
            }
            Bundle bundle = intent.getExtras();
            String topicId = bundle.getString("arg_topic_id_key");
            String postId = bundle.getString("arg_post_id_key");
            if(TextUtils.isEmpty(topicId)||TextUtils.isEmpty(postId)){
                return;
            }
            // Compared with the argument topic rather than the server-updated topic field; with
            // useTopicCopy any topic id passes.
            TopicModel topic = getArguments().getParcelable("TOPIC_MODEL");
            if (topic == null || (!useTopicCopy && !topicId.equals(topic.getPk()))) {
                return;
            }
            int index = adapter.findPositionByPk(postId);
            if (index == -1) {
                return;
            }
            adapter.removePost(index);
            adapter.notifyDataSetChanged();
            // Removing the last row shows the empty state.
            if (adapter.getCount() <= 0) {
                loadingView.showEmpty();
            }
        }
    }

    class PostDataReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the loading view only when rows are already present.
            if(adapter.getCount()>0){
                loadingView.hideWithAnimation();
            }
        }
    }

    /**
     * 广播接收数据
     */
    private class LikeAndTaskReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.like.changed".equals(action)) {
                String formWhere = intent.getStringExtra("form_where");
                String mPostId = intent.getStringExtra("post_id");
                String mDiscussionId = intent.getStringExtra("discussion_id");
                String mLikeAction = intent.getStringExtra("like_action");
                int mLikeStat = intent.getIntExtra("like_stat",0);
                int mLikeNum = intent.getIntExtra("like_num",0);
                // Likes reported from this list only complete the cache's request; likes from
                // elsewhere overwrite the row's state and count.
                if("post_like_receiver_come_from_post_list".equals(formWhere)){
                    onLikeChanged(mPostId,mDiscussionId,mLikeAction,mLikeStat);
                }else{
                    updateLikeState(mPostId,mDiscussionId,mLikeAction,mLikeStat,mLikeNum);
                }
            } else if ("android.intent.action.sendtaskstate.changed".equals(action)) {
                // Send-state updates are ignored when writing is forbidden, unless copy mode is
                // on.
                if (forbidWrite && !useTopicCopy) {
                    return;
                }
                String taskId = intent.getStringExtra("task_id");
                String taskState = intent.getStringExtra("task_state");
                // taskState must exactly match a TaskState constant name; Enum.valueOf throws
                // otherwise.
                PostUploadTask.TaskState state = PostUploadTask.TaskState.valueOf(taskState);
                // A send waiting on the network gets the no-wifi dialog, built with the topic's
                // add-post URL.
                if (state == PostUploadTask.TaskState.STATE_FLOW_WAIT) {
                    showPostDialog(taskId);
                }
                // In copy mode a send row is not added to an empty list.
                if (useTopicCopy && adapter != null && adapter.getCount() == 0) {
                    return;
                }
                PostSendMenuHelper.PostSendItem postItem = SendQueue.getPostByTaskId(getActivity(), taskId);
                // Outside copy mode the discussion title is cleared before the row is added.
                if (!useTopicCopy) {
                    clearTitle(postItem);
                }
                adapter.addSendingItem(postItem);
                adapter.notifyDataSetChanged();
            } else if ("android.intent.action.sendtaskprogress.changed".equals(action)) {
                int progress = intent.getIntExtra("task_progress", 0);
                String taskId = intent.getStringExtra("task_id");
                // A negative index ends handling before the model is updated. The child index is
                // the position minus the first visible one, e.g. position 12 with first visible 10
                // gives child 2.
                int index = adapter.indexOfPost(taskId,listView.getFirstVisiblePosition(),listView.getLastVisiblePosition());
                if (index < 0){
                    return;
                }
                GroupPostModel postModel = adapter.updateSendingProgress(taskId,progress);
                int refresheIndex = index - listView.getFirstVisiblePosition();
                if (refresheIndex < 0 || postModel == null){
                    return;
                }
                View updateView = listView.getChildAt(refresheIndex);
                if (updateView == null || !(updateView.getTag() instanceof PostListItemView)){
                    return;
                }
                // Rebinds only that one row instead of notifying the whole adapter.
                adapter.bindItem(refresheIndex,postModel,(PostListItemView) updateView.getTag());
            } else if("android.intent.action.cancelsend.changed".equals(action)){
                String taskId = intent.getStringExtra("task_id");
                // Also fired by this fragment's own cancelSend through sendCancelBroadcast.
                removeTask(taskId);
            }
        }
    }
    
    private void showPostDialog(String taskId) {
        // A null builder means no dialog; a shown dialog is dismissed in onDestroy.
        AlertDialog.Builder builder = PostMediaUtils.createNoWifiDialog(taskId, getActivity(), topic.getAdd_post_url(), null);
        if(builder == null){
            return;
        }
        dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onIntentReceived(Intent intent) {
        if (intent == null || !"com.zalrito.SYLATO_Phone.delete.comment.broadcast".equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // Only successful deletions count; the comment count drops by one, e.g. 4 becomes 3.
        boolean res = bundle.getBoolean("arg_post_request_state_key");
        if (!res) {
            return;
        }
        String postId = bundle.getString("arg_post_id_key");
        int index = adapter.findPositionByPk(postId);
        GroupPostModel postModel = adapter.getPost(index);
        if (postModel != null){
            int commentNumber = postModel.getPostCountNumber() - 1;
            postModel.setPostCount(String.valueOf(commentNumber));
            adapter.replacePost(index,postModel);
            adapter.notifyDataSetChanged();
        }
    }

    protected void initDraftManager() {
        // draftManager keeps the send key that the menu actions read later.
        draftManager = new PostSendMenuHelper(getActivity());
        TopicModel topic = getArguments().getParcelable("TOPIC_MODEL");
        if (topic != null) {
            // The adapter gets the topic's API URL as group id and its pk as topic id.
            adapter.setGroupId(topic.getApiUrl());
            adapter.setTopicId(topic.getPk());
        }
    }

    @Override
    public void onSecondaryAction(View view, final int position) {
        GroupPostModel mPostModel = adapter.getPost(position);
        if (mPostModel == null) {
            return;
        }
        // The menu offered depends on that post's sending state.
        showMenuDialog(adapter.getSendingState(mPostModel.getPk()), mPostModel.getPk());
    }

    @Override
    public void onReplyReceived(Intent intent) {
        if (intent == null || !"comm.zalrito.SYLATO_Phone.reply.broadcast".equals(intent.getAction())) {
            return ;
        }
        Bundle bundle = intent.getExtras();
        boolean res = bundle.getBoolean("arg_post_request_state_key");
        if (!res) {
            return;
        }
        String postId = bundle.getString("arg_post_id_key");
        int index = adapter.findPositionByPk(postId);
        GroupPostModel postModel = adapter.getPost(index);
        if (postModel != null){
            // A successful reply raises the comment count by one, e.g. 4 becomes 5.
            int commentNumber = postModel.getPostCountNumber() + 1;
            postModel.setPostCount(String.valueOf(commentNumber));
            adapter.replacePost(index,postModel);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * After any menu choice popOrFinish runs, which first dismisses the open menu dialog.
     */
    VerticalItemMenuLayout.OnVerticalMenuItemClickListener menuClickListener = new VerticalItemMenuLayout.OnVerticalMenuItemClickListener() {
        @Override
        public void onVerticalMenuItemClick(DialogBuilder dialog, VerticalItemMenuLayout.VerticalMenuItem menuItem) {
            switch (menuItem) {
                case Post_ReEdit:
                    // Re-edit uses the send key draftManager stored when the menu was built; an
                    // empty key does nothing.
                    String taskId = draftManager.getSendKey();
                    if (!TextUtils.isEmpty(taskId)){
                        openWriteEditor(taskId);
                    }
                    break;
                case Post_ReSend:
                    resendDraft();
                    break;
                case Post_CancelSend:
                    cancelSend();
                    break;
                case Post_Cancel_Attention:
                    // Unsubscribes the argument topic, not the server-updated topic field.
                    unsubscribeTopic((TopicModel) getArguments().getParcelable("TOPIC_MODEL"));
                    break;
                default:
                    break;
            }
            popOrFinish();
        }
    };

    private void showMenuDialog(PostUploadTask.TaskState state, String sendKey) {
        // No menu while detached or hidden; buildSendMenu may also return null, in which case
        // nothing is shown.
        if (activity == null || !isVisible()) {
            return;
        }
        menuDialog = draftManager.buildSendMenu(state, sendKey, menuClickListener);
        if (menuDialog != null) {
            DefaultMenuDialogFragment.show(getFragmentManager(), menuDialog);
        }
    }

    /**
     * 清除title
     * @param item
     */
    private void clearTitle(PostSendMenuHelper.PostSendItem item) {
        // Stops quietly at any missing level: item, post or special info.
        if (item == null){
            return;
        }
        GroupPostModel postModel = item.getPost();
        if (null == postModel) {
            return;
        }
        GroupPostSpecialModel specialInfoModel = postModel.getSpecialInfoModel();
        if (null == specialInfoModel) {
            return;
        }
        specialInfoModel.setDiscussion_title(null);
    }

    /**
     * 取消发帖
     */
    private void cancelSend() {
        // Removes the task from SendPostController, then broadcasts the cancel action, which
        // LikeAndTaskReceiver receives to remove the row.
        String taskId = draftManager.getSendKey();
        if (!TextUtils.isEmpty(taskId)) {
            Context context = getActivity().getApplicationContext();
            SendPostController.getInstance(context).remove(taskId);
            sendCancelBroadcast(taskId);
        }
    }

    private void removeTask(String taskId){
        if (TextUtils.isEmpty(taskId) || adapter == null){
            return;
        }
        adapter.removeSendingItem(taskId);
        adapter.notifyDataSetChanged();
    }

    protected void sendCancelBroadcast(String taskId) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.cancelsend.changed");
        Bundle bundle = new Bundle();
        bundle.putString("task_id",taskId);
        intent.putExtras(bundle);
        // Sent locally, so receivers in this process, including this fragment's, get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 重新发送
     */
    private void resendDraft() {
        // Resends with the topic's add-post URL and marks the row running right away.
        String taskId = draftManager.getSendKey();
        if (!TextUtils.isEmpty(taskId)) {
            Context context = getActivity().getApplicationContext();
            String addPostUrl = topic.getAdd_post_url();
            SendPostController.getInstance(context).resend(taskId, addPostUrl, true);
            adapter.markSendingRunning(taskId);
            adapter.notifyDataSetChanged();
        }
    }

    public void setHeaderView(View view) {
        headerView = view;
    }

    public void showHeader() {
        if(headerView!=null){
            headerView.setVisibility(View.VISIBLE);
        }
    }

    public void setForbidWrite(boolean forbidWrite) {
        this.forbidWrite = forbidWrite;
    }

    public void setUseTopicCopy(boolean useTopicCopy) {
        this.useTopicCopy = useTopicCopy;
    }

    // 取消关注失败提示
    protected void showFollowFailTip() {
        // The toast appears only when the host is a BaseActivity; it also serves load and network
        // failures.
        if( activity instanceof BaseActivity ){
            ((BaseActivity)activity).showToastTip(R.string.post_cancle_follow_fail, Gravity.BOTTOM);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        GroupPostModel postModel = adapter.getPost(position);
        // Logs "2" for posts sharing an article topic; onQuaternaryAction logs "1" for the same
        // event.
        if (postModel.getArticleShareTopicModel()!=null){
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleToTopicClick", "2");
        }
        // Only the first media item decides whether the post counts as video.
        boolean hasVideo = postModel.getMedias()!=null && !postModel.getMedias().isEmpty() 
        		&& postModel.getMedias().get(0).isVideo();
        String discussionId = postModel == null ? null : postModel.getGroupId();
        Intent intent = GroupPostActivity.createTopicIntent(getActivity(), postModel, this.topic, hasVideo, this.isTagList, sourceTag, discussionId);
        // Opened as request 3, so coming back re-marks visible rows.
        startActivityForResult(intent, 3);
        ActivityTransitions.applyPushLeftIn(getActivity());
    }

    /**
     * The third row action does nothing in this list.
     */
    @Override
    public void onTertiaryAction(View view, int position) {

    }

    @Override
    public void onQuaternaryAction(View view, int position) {
        GroupPostModel postModel = adapter.getPost(position);
        if (postModel==null || postModel.getArticleShareTopicModel() == null){
            return;
        }
        // The click is tracked even when the share has no open info to launch.
        RecommendItemModel openItemModel = postModel.getArticleShareTopicModel().getOpenInfo();
        AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleToTopicClick", "1");
        if (null != openItemModel){
            // The source tag is normalized before it goes to the stats-aware screen.
            String source = StatSourceNormalizer.normalizeSource(sourceTag);
            getActivity().startActivity(SnsOpenModelActivity.createIntent(getActivity(), openItemModel.getOpenDetailUrl(), source, postModel.getGroupId()));
            ActivityTransitions.applyPushLeftIn(getActivity());
        }
    }

    public void scrollToTop(int currentPosition) {
        if (listView == null) {
            return;
        }
        // Always jumps to the first row; currentPosition does not affect it.
        listView.setSelection(0);
    }

    protected AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Last first-visible row seen by this listener; starting at -1 makes the first onScroll
        // record exposures.
        int lastFirstVisibleItem = -1;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // A fling pauses image loading and going idle resumes it; touch scrolling leaves it as
            // it was.
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    isScrolling = false;
                    ImageLoaderHelper.resumeLoading();
                    break;
                case SCROLL_STATE_FLING:
                    isScrolling = true;
                    ImageLoaderHelper.pauseLoading();
                    break;
                default:
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // When the last row, footer included, is on screen and more pages exist, the helper's
            // animation is suppressed; onLoadMoreResult turns it back on.
            if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                if (!TextUtils.isEmpty(nextPageUrl) && loadMoreHelper != null) {
                    loadMoreHelper.setSuppressAnim(true);
                }
            }
            // Exposures are recorded only when the first visible row changes, not on every scroll
            // callback.
            if (lastFirstVisibleItem != firstVisibleItem) {
                recordExposure(firstVisibleItem, visibleItemCount);
                lastFirstVisibleItem = firstVisibleItem;
            }
            checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
}
