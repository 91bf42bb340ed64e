/*
 * Shows a list of discussion topics, either subscribed or recommended, in a RecyclerView whose
 * data comes from loaders. The loader type comes in through the arguments, and onActivityCreated
 * starts the first load. Each result arrives in onLoadFinished, which finds its type from the
 * loader id and then replaces, refreshes or appends to topicManager's list before notifying the
 * adapter. Paging state lives in the fragment's arguments Bundle: saveMoreInfo writes the next
 * URL, and getNextUri and loadMore read it back. The isLoadingNext flag keeps more than one
 * next-page load from running at a time. Subscribe callbacks from the base class show a mask while
 * a request runs, then move the topic and start a sync-local reload.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.CountEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalMaskLoadingView;
import com.zalrito.SYLATO_Phone.view.components.globalloading.TopicMainLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

/**
 * 讨论－频道
 */
public class TopicFragment extends TopicSubscribeBaseFragment implements LoaderManager.LoaderCallbacks<Object>, TopicActionListener{
    /**
     * Decides from the scroll position whether the next page should load. Each time a next-page
     * result arrives, its threshold is reset to the current topic count.
     */
    private final LoadMoreTracker scrollHelper = new LoadMoreTracker();

    /**
     * Called when the subscribe-now button is tapped, and when a subscribed load comes back empty
     * for any type other than isSubRefresh.
     */
    public interface SubscribeListener {
        void onSubscribeRequested();
    }
    private RecyclerView recyclerView;
    private TopicAdapter adapter;
    private TopicMainLoadingView loadingView;
    private GlobalMaskLoadingView maskLoadingView;
    private TopicListManager topicManager;
    /**
     * Set in loadMore before the next-page loader starts. It is cleared when that result arrives
     * or when saveMoreInfo runs, so scroll callbacks in between cannot start a second load.
     */
    boolean isLoadingNext = false;
    /**
     * Limits the offline tip in loadMore to one showing per 1000 ms.
     */
    boolean isNetworkTipShown = false;
    boolean isRefreshing = false;
    private GlobalTipText tipText;
    private View contentView;
    /**
     * Created lazily in canSubscribe and reused after that. onDestroyView clears its queued
     * messages.
     */
    private RefreshHandler refreshHandler;

    private SubscribeListener subscribeListener;

    /**
     * 界面初始化的时候loader加载类型
     */
    private TopicLoader.LoaderType loaderState = TopicLoader.LoaderType.isRcmdInit;

    /**
     * onCreateView reads "INITLOADERKEY" from the arguments without a null check, so the fragment
     * depends on the Bundle set here.
     */
    public static TopicFragment newInstance(TopicLoader.LoaderType loaderType) {
        TopicFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INITLOADERKEY", loaderType.code);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle args = getArguments();
        // This type picks the loader id that loadData and reloadSubscribed start.
        loaderState = TopicLoader.LoaderType.fromCode(args.getInt("INITLOADERKEY"));
        View contentView = inflater.inflate(R.layout.topic_layout, container, false);
        this.contentView = contentView.findViewById(R.id.topic_layout_content);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        //去掉SDK下滑效果.
        ViewUtils.disableOverScroll(recyclerView);
        loadingView = (TopicMainLoadingView) contentView.findViewById(R.id.topic_loading);
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        loadingView.setSubNowButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subscribeListener != null) {
                    subscribeListener.onSubscribeRequested();
                }
            }
        });
        loadingView.setLoginNowButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login-now button goes through isTopicEditable, which starts login.
                isTopicEditable();
            }
        });
        maskLoadingView = (GlobalMaskLoadingView) contentView.findViewById(R.id.topic_mask_loading);
        tipText  = (GlobalTipText) contentView.findViewById(R.id.topic_bottom_tipv);
        recyclerView.setHasFixedSize(false);

        topicManager = new TopicListManager(this.context);
        // The adapter is built over the manager's topics. The list on screen only changes when a
        // notify call follows a change in topicManager.
        topicManager.onTopicsReset();
        adapter = new TopicAdapter(this.context, topicManager.getTopics());
        adapter.setCallback(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Works out how many items are visible as last minus first plus one. For example,
                // first 10 and last 14 gives 5, which goes to scrollHelper together with the
                // adapter's item count.
                int position = layoutManager.findFirstVisibleItemPosition();
                int visiblCount = layoutManager.findLastVisibleItemPosition() - position;
                if(scrollHelper.shouldLoadMore(position,visiblCount+1,adapter.getItemCount())){
                    loadMore();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs the same load-more check whenever the scroll state changes, such as when a
                // fling settles. The dx and dy values play no part in the check.
                onScrolled(recyclerView, 1, 1);
            }
        });

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Calls onPageStarted right away, because a freshly created view counts as visible.
        onHiddenChanged(false);
        return contentView;
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The Bundle passed in is always the fragment's arguments, which hold the paging keys
        // written by saveMoreInfo.
        return new TopicLoader(context, args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Every initLoader and restartLoader call uses a LoaderType code as the id, so the id
        // tells which kind of load finished.
        TopicLoader.LoaderType type = TopicLoader.LoaderType.fromCode(loader.getId());
        // With no topicManager, the view has not been created yet, so the result is dropped.
        if (topicManager == null) {
            return;
        }
        AppTopicResult subscribed = null;
        AppTopicResult recommended = null;
        // If data is anything other than a Bundle, both results stay null.
        if(data instanceof Bundle){
            subscribed = ((Bundle) data).getParcelable("load_subscribed_data_key");
            recommended = ((Bundle) data).getParcelable("load_recommended_data_key");
        }
        TopicLoader.LoaderType oldType = this.loaderState;
        switch (type) {
            case isLoadInit:
                // A full initial load. On success it hides the loading view and stores the
                // next-page info. On failure it shows the network error.
                if (topicManager.refreshTopics(subscribed, recommended, false)) {
                    adapter.notifyDataSetChanged();
                    loadingView.hideWithAnimation();
                    //保存下一页的参数信息
                    saveMoreInfo(recommended.getInfoObj());

                } else {
                    loadingView.showNetError();
                }
                break;

            case isNextLoader:
                //如果是加载下一页的数据　去掉loading
                isLoadingNext = false;
                ArrayList<TopicDataObject> topics = topicManager.getTopics();
                int count = topics == null ? 0 : topics.size();
                scrollHelper.updateThreshold(count);

                // loadMore appended a loading footer and notified the adapter, so the adapter's
                // last position is expected to hold it. For example, with 21 items, index 20 is
                // removed. The bounds check skips the removal when the list is empty or shorter
                // than that.
                int loadDataIndex = adapter.getItemCount() - 1;
                if(topics != null && topics.size() > loadDataIndex && loadDataIndex > -1){
                    topics.remove(loadDataIndex);
                }
                // Only a normal result adds the newly built page and stores the paging info for
                // the page after it. Otherwise the existing list is kept and an error tip is
                // shown.
                if (AppBasicProResult.isNormal(recommended)) {
                    saveMoreInfo(recommended.getInfoObj());
                    ArrayList<TopicDataObject> dataList = topicManager.buildRecommendList(recommended, false);
                    if (dataList != null && !dataList.isEmpty()) {
                        topics.addAll(dataList);
                    }
                }else {
                    //加载更多 网络出错
                    tipText.showTextRes(2, R.string.topic_load_error_text);
                }
                adapter.notifyDataSetChanged();
                break;
            case isSubInit://如果是重新订阅了
            case isSubRefresh://如果是刷新数据
            case isRcmdInit:
                //刷新数据、重新订阅和推荐都使用此逻辑
                boolean isRcmd = type == TopicLoader.LoaderType.isRcmdInit;
                AppTopicResult appTopicResult = isRcmd ? recommended : subscribed;
                if (topicManager.loadTopics(appTopicResult, isRcmd)) {
                    if (! isRcmd) {
                        // A subscribed load has three outcomes: the list when logged in with
                        // topics, the subscribe prompt when logged in with none, and the login
                        // prompt when logged out.
                        if (topicManager.isLoggedIn()) {
                            if (topicManager.hasTopics()) {
                                adapter.notifyDataSetChanged();
                                loadingView.hideWithAnimation();
                                loadingView.setVisibility(View.GONE);
                            } else {
                                loadingView.setVisibility(View.VISIBLE);
                                loadingView.showTopicSubscribe();
                                // isSubRefresh is left out so that a reload from reloadSubscribed
                                // shows the empty prompt without calling the listener again.
                                if (subscribeListener != null &&
                                        type != TopicLoader.LoaderType.isSubRefresh) {
                                    subscribeListener.onSubscribeRequested();
                                }
                            }
                        }else{
                            loadingView.setVisibility(View.VISIBLE);
                            loadingView.showTopicLogin();
                        }
                    } else {
                        //保存下一页的参数信息
                        saveMoreInfo(recommended.getInfoObj());
                        adapter.notifyDataSetChanged();
                        loadingView.hideWithAnimation();
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    // On failure the list is cleared before the network error is shown, so stale
                    // rows do not stay behind the error.
                    topicManager.clearTopics();
                    adapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showNetError();
                }
                break;
            case isSyncLocal:
                // Refreshes both sections in place. The refresh flag is true here and false for
                // isLoadInit. Only success dismisses the loading tip that loadSyncLocal showed.
                if (topicManager.refreshTopics(subscribed, recommended, true)) {
                    saveMoreInfo(recommended.getInfoObj());
                    adapter.notifyDataSetChanged();
                    tipText.startDismiss();

                }
                break;
        }
        // Runs after every result type, including failures.
        sendPageStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load starts here, using the type read in onCreateView.
        loadData();
        initPlaceholder();
    }

    void loadData() {
        // When offline, only the error is shown and no loader starts, so the retry button can call
        // this again.
        if (! NetworkUtils.isNetworkConnected(context)) {
            loadingView.showNetError();
            return;
        }
        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
        Loader loader = getLoaderManager().getLoader(loaderState.code);
        // initLoader would return the data an existing loader already holds, so restartLoader is
        // used for any later call to force a new load.
        if (loader == null) {
            getLoaderManager().initLoader(loaderState.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderState.code, getArguments(), this);
        }
    }

    void reloadSubscribed() {
        if (! NetworkUtils.isNetworkConnected(context)) {
            loadingView.showNetError();
            return;
        }
        loadingView.showLoading();
        loadingView.setVisibility(View.VISIBLE);
        //如果是第一次订阅的时候，则使用直接初始化加载逻辑
        //非第一次的时候，则使用refresh类型
        TopicLoader.LoaderType type = loaderState;
        // Once the first subscribed load has run, later reloads use isSubRefresh so that an empty
        // result does not call the subscribe listener again. All other types pass through
        // unchanged.
        if(loaderState == TopicLoader.LoaderType.isSubInit) {
            type = TopicLoader.LoaderType.isSubRefresh;
        }
        Loader loader = getLoaderManager().getLoader(type.code);
        if (loader == null) {
            getLoaderManager().initLoader(type.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(type.code, getArguments(), this);
        }
    }

    public void loadMore(){
        // An empty or null next URL means there are no more pages.
        if (isLoadingNext || TextUtils.isEmpty(getNextUri())) {
            return;
        }
        // The offline branch runs only when tipText exists. It shows the tip at most once, then
        // clears the flag after the 1000 ms delay so the tip can appear again.
        if (!NetworkUtils.isNetworkConnected(context) && tipText != null) {
            final int duration = 1000;
            if (! isNetworkTipShown) {
                isNetworkTipShown = true;
                //加载更多时网络不可用
                tipText.showTextRes(2, R.string.topic_network_error_text);
                tipText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isNetworkTipShown = false;
                    }
                }, duration);
            }
            return;
        }
        // The footer is added and the adapter notified before the loader starts. The next-page
        // result removes the footer again.
        isLoadingNext = true;
        topicManager.addLoadingFooter();
        adapter.notifyDataSetChanged();
        Loader loader = getLoaderManager().getLoader(TopicLoader.LoaderType.isNextLoader.code);
        if(loader == null){
            getLoaderManager().initLoader(TopicLoader.LoaderType.isNextLoader.code,getArguments(),this);
        }else {
            getLoaderManager().restartLoader(TopicLoader.LoaderType.isNextLoader.code,getArguments(),this);
        }
    }

    private String getNextUri() {
        Bundle bundle = getArguments();
        // A null Bundle gives null, which loadMore treats as the last page.
        if (bundle == null) {
            return null;
        }
        return bundle.getString("args_more_next_uri_key");
    }

    private void saveMoreInfo(ChannelUrlModel info) {

        //加载更多请求结束
        isLoadingNext = false;
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("args_more_info_obj_key", info);
        // A null info stores a null next URL, which stops loadMore until a later result stores a
        // new one.
        if(info != null) {
            bundle .putString("args_more_next_uri_key", info.getNext_url());
        }else {
            //下一页为null ，则将其设置为null
            bundle .putString("args_more_next_uri_key", null);
        }
    }

    @Override
    public void refreshTopics() {
        // When offline, this shows a toast through BaseActivity and does not reload.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showToastTip(R.string.post_cancle_follow_fail, Gravity.BOTTOM);
            }
            return;
        }
        // loadingView is null until onCreateView has run, so no reload happens before the view
        // exists.
        if (loadingView != null) {
            reloadSubscribed();
        }
    }

    @Override
    public boolean handleTopicClick(TopicDataObject dataObject, int opArea) {
        // Returns false for a null item or a missing model, and true once the subscription has
        // been toggled.
        if (dataObject == null) {
            return false;
        }
        TopicModel model = dataObject.getTopicModel();
        if (model == null) {
            return false;
        }
        // The temporary subscribed state picks the direction: a subscribed topic is unsubscribed
        // and any other is subscribed.
        if (model.isTempSubscribed()) {
            unsubscribeTopic(model);
        } else {
            subscribeTopic(model);
        }
        return true;
    }

    private void showMaskLoading() {
        if(maskLoadingView == null){
            return;
        }
        maskLoadingView.showWithAnimation();
    }

    private void hideMaskLoading() {
        if(maskLoadingView == null){
            return;
        }
        maskLoadingView.hideWithAnimation();
    }

    /**
     * On any message it calls refreshList, unless the fragment's refreshHandler field has been
     * cleared.
     */
    public static class RefreshHandler extends Handler {
        private TopicFragment topicFragment;

        public RefreshHandler(TopicFragment topicFragment){
            this.topicFragment = new WeakReference<>(topicFragment).get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(topicFragment == null || topicFragment.refreshHandler == null){
                return;
            }
            topicFragment.refreshList();
        }
    }
    /**
     * 通过专题ID从列表中删除指定的专题
     * @param topicPk
     * @return
     */
    boolean removeTopicById(String topicPk) {
        // Returns false when there is no manager, when the topic was not found, or when the insert
        // index is not strictly between 0 and the count.
        if (topicManager == null) {
            return false;
        }
        // If an empty item was removed, positions have shifted, so the whole list is refreshed
        // instead of animating single moves.
        boolean shouldSkipTranslation = topicManager.removeEmptyItem();
        int removedIndex =  topicManager.moveToTop(topicPk);
        int insertIndex = topicManager.getMode();
        if (removedIndex == -1 || insertIndex <= 0 || insertIndex >= topicManager.getCount()) {
            return false;
        }

        if (shouldSkipTranslation) {
           adapter.notifyDataSetChanged();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            adapter.notifyItemRemoved(removedIndex);
            adapter.notifyItemInserted(insertIndex);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The recommend section may also be dropped. Its index is notified as a removal, and -1
        // means nothing was removed.
        int dismissIndex = topicManager.removeRecommendSection();
        if (dismissIndex != -1) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                adapter.notifyItemRemoved(dismissIndex);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * Drops the manager's pending item and redraws. It is called after an unsubscribe and from
     * RefreshHandler.
     */
    void refreshList() {
        if (topicManager == null) {
            return;
        }
        topicManager.removePendingItem();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean handleTopicLongClick(TopicDataObject dataObject, int opArea) {
        // Unlike handleTopicClick, this needs a non-null dataObject and model.
        TopicModel model = dataObject.getTopicModel();
        // Only items of type isUserContent open the post list in editable mode.
        boolean isTopicEditable = dataObject.getViewType() == TopicAdapter.TopicViewType.isUserContent.value;

        Intent intent;
        if (isTopicEditable) {
            // A topic with a remind description opens through the load-flag variant, with that
            // flag set to true.
            intent = TextUtils.isEmpty(model.getRemindDescri()) ? PostListActivity.createIntent(getActivity(), model, true, opArea) : PostListActivity.createIntentWithLoadFlag(getActivity(), model, true, opArea, true);
        }else {
            intent = TextUtils.isEmpty(model.getRemindDescri()) ? PostListActivity.createIntent(getActivity(), model, false, opArea) : PostListActivity.createIntentWithLoadFlag(getActivity(), model, false, opArea, true);
        }
        startActivityForResult(intent, 4);
        ActivityTransitions.applyPushLeftIn(getActivity());
        // opArea is used as the adapter position. Only that one row is redrawn, and only if a
        // remind was actually cleared.
        if(topicManager != null && topicManager.clearRemind(opArea)) {
            adapter.notifyItemChanged(opArea);
        }
        return false;
    }

    @Override
    public boolean isTopicSubscribed() {
        TopicLoader.LoaderType oldType = this.loaderState;
        TopicLoader.LoaderType newType = TopicLoader.LoaderType.isRcmdInit;
        // Always returns false.
        return false;
    }

    @Override
    public boolean isTopicEditable() {
        // Always starts login and returns true.
        startLogin();
        return true;
    }

    @Override
    protected boolean interceptSubscribeResult(TopicModel topic, int position, boolean status, String errorMsg, boolean interactionEnabled) {
        super.interceptSubscribeResult(topic, position, status, errorMsg, interactionEnabled);
        // 拦截订阅返回，隐藏遮罩加载
        hideMaskLoading();
        // When interactionEnabled is true, the list stays as it is. Otherwise a success moves the
        // topic with removeTopicById and a failure shows errorMsg. Every path returns true.
        if (interactionEnabled) {
            return true;
        }
        if (status && topic != null) {
            removeTopicById(topic.getPk());
        } else {
            showToastTip(errorMsg);
        }
        return true;
    }

    @Override
    protected void onTopicSubscribed(TopicModel topicModel) {
        super.onTopicSubscribed(topicModel);
        // Runs the isSyncLocal loader so that both sections reflect the new subscription.
        loadSyncLocal();
    }

    @Override
    protected void onTopicUnsubscribed(TopicModel topicModel) {
        super.onTopicUnsubscribed(topicModel);
        // The pending item is removed first, and then both sections are resynced.
        refreshList();
        loadSyncLocal();
    }

    @Override
    protected void clearPending() {
        super.clearPending();
        // Reloads from scratch with the initial loader type after the base class clears its state.
        loadData();
    }

    @Override
    protected void onDlosedidChanged(boolean changed) {
        super.onDlosedidChanged(changed);
        // A false value ends the page through sendPageEnd.
        if (!changed) {
            sendPageEnd();
        }
    }

    @Override
    protected boolean allowsTipDisplay() {
        // A visible mask is hidden, and the tip is held back for this call.
        if (maskLoadingView != null && maskLoadingView.isShown()) {
            maskLoadingView.hideWithAnimation();
            return false;
        }
        return super.allowsTipDisplay();
    }

    @Override
    protected void onSubscribeStarted(TopicModel topic, int pos) {
        super.onSubscribeStarted(topic, pos);
        // The mask stays up until interceptSubscribeResult hides it.
        showMaskLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        sendPageStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so failure marks from SendQueue show again after returning from
        // another screen.
        refreshExposureMap(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshExposureMap(boolean shouldNotify) {
        // The failed-error map from SendQueue goes to the adapter as its checked pks.
        Map<String, String> failedMap = com.zalrito.SYLATO_Phone.view.post.db.SendQueue.getFailedErrors(context);
        adapter.setCheckedPks(failedMap);
        // The adapter is notified only when the map has entries. A null or empty map is still
        // passed to it, but causes no redraw.
        if (shouldNotify && failedMap != null && failedMap.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshHandler != null) {
            // Removes the delayed refresh message queued by canSubscribe, so refreshList does not
            // run after the view is gone.
            refreshHandler.removeCallbacksAndMessages(null);
        }
        releasePlaceholder();
    }

    private void sendPageStart(){
        // Called when the page starts and after each load result, to fetch the discussion
        // interaction bubble.
        MessageBubbleManager2.getInstance(getActivity()).fetchBubbleFor(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }

    private void sendPageEnd(){
        MessageBubbleManager2.getInstance(getActivity()).fetchTabFor(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }

    private void clearInteractionCounts(){
        // Marks the discussion interaction as shown, and then as read and shown.
        MessageBubbleManager2.getInstance(getActivity()).markShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
        MessageBubbleManager2.getInstance(getActivity()).markReadAndShown(MessageBubbleType.PT_DISCUSSION_INTERACTION);
    }

    private void openPersonalMessageList(){
        startActivity(PostPersonalMessageListActivity.createIntent(getActivity(), ""));
        ActivityTransitions.applyPushLeftIn(getActivity());
    }

    public void onEventMainThread(CountEvent countEvent){
        // The event's count field is compared with action ids. The read-message action opens the
        // personal message list through canSubscribe. The more-topic action calls
        // isTopicSubscribed, which only returns false.
        if(countEvent.count == R.id.action_read_message){
            canSubscribe();
        } else if(countEvent.count == R.id.action_more_topic){
            isTopicSubscribed();
        }
    }

    @Override
    public boolean canSubscribe() {
        // Clears the interaction counts first. It then queues refreshList 400 ms later and opens
        // the personal message list, always returning true.
        clearInteractionCounts();
        if(refreshHandler == null){
            refreshHandler = new RefreshHandler(this);
        }
        refreshHandler.sendEmptyMessageDelayed(1, 400L);
        //打开个人消息列表
        openPersonalMessageList();
        return true;
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Reads the views and adapter without null checks, so it must run only while the view
        // exists.
        loadingView.updateBackground();
        maskLoadingView.updateBackground();
        adapter.refreshTheme();
        adapter.notifyDataSetChanged();
        switchViewSkin(contentView);
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (! hidden) {
            // Showing the fragment starts page tracking, and hiding it ends it.
            onPageStarted();
        } else {
            onPageEnded();
        }
    }

    /**
     * Nothing is released here, and the fragment keeps its current list.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the adapter, drops the subscribe listener, and clears the RecyclerView's child
        // views and loading overlays when the fragment is detached.
        if(adapter != null) {
            adapter.release();
        }
        subscribeListener = null;
        if(recyclerView != null) {
            recyclerView.removeAllViews();
        }
        if(loadingView != null){
            loadingView.hideWithAnimation();
        }
        if(maskLoadingView != null){
            maskLoadingView.hideWithAnimation();
        }
    }

    void loadSyncLocal() {
        // tipText only exists after onCreateView, so no sync starts before the view is built.
        if (tipText == null) {
            return;
        }
        tipText.showTextRes(5, R.string.loading);
        Loader loader = getLoaderManager().getLoader(TopicLoader.LoaderType.isSyncLocal.code);
        if (loader == null) {
            getLoaderManager().initLoader(TopicLoader.LoaderType.isSyncLocal.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(TopicLoader.LoaderType.isSyncLocal.code, getArguments(), this);
        }
    }

    private void initPlaceholder() {
    }

    private void releasePlaceholder() {
    }

    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel bubbleModel, boolean shown, boolean first) {
        // Allows the bubble in every state.
        return true;
    }

    @Override
    protected String getPageMonitorName() {
        return "DiscussionView";
    }
}
