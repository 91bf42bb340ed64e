/*
 * Shows one feature channel as a list of items grouped by date, with a spacer header, an info
 * header built from the first response, and a footer that pages further. Three loader ids
 * (initial, next page, refresh) share this fragment as callback and the same arguments bundle.
 * onLoadFinished sends each result to its own handler by loader id. The init and next-page
 * handlers append items, while the refresh handler replaces them when the response carries a list.
 * Each normal result stores the next page URL both in nextUrl and in the arguments; an empty
 * nextUrl hides the footer and blocks pull-to-refresh. Scrolling drives both paging and the
 * toolbar title.
 */
package com.zalrito.SYLATO_Phone.view.featurechannel;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelListModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FeatureInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppFeatureChannelResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专题频道列表
 */
public class FeatureChannelFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    /**
     * Decides from scroll positions when the next page should load. Its threshold is reset from
     * the size of each initial or next-page batch, but not after a refresh.
     */
    private final LoadMoreTracker pagingHelper =
            new LoadMoreTracker(0f, 2);

    private GlobalLoadingView loadingView;
    private StickyListHeadersListView listView;

    private View addBlockLayout;
    private View addBlockButton;
    private View listBackground;

    /**
     * Next page URL from the latest normal response. Empty or null means no further page: the
     * footer is hidden and pull-to-refresh is refused.
     */
    private String nextUrl;
    private FeatureChannelListAdapter adapter;
    private View footerView;
    private SylatoLoading footerLoading;
    private TextView footerText;
    private SwipeRefreshLayout swipeContainer;
    private GlobalTipText topTip;
    private GlobalTipText bottomTip;
    /**
     * Registered in onCreateView and unregistered in onDetach. Any earlier instance is
     * unregistered before a new one is made, so a recreated view never leaves two registered.
     */
    private SubscribeLoginGuide.LoginRemindReceiver guidePresenter;

    /**
     * Runs paging checks on every scroll and shows the feature title in the host toolbar once the
     * info header has scrolled away.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Paging is checked before the header checks, so it still runs when the info header
            // was never added.
            FeatureChannelFragment.this.checkLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
            if (infoView == null || listView == null) {
                return;
            }
            int headerViewsCount = listView.getHeaderViewsCount();
            boolean show = false;
            // Two headers exist only after addInfoHeader has added the info view after the spacer.
            // Positions 0 and 1 are then the spacer and the info header. For example,
            // firstVisibleItem 2 shows the title, while 1 still shows the header and clears the
            // title.
            if (headerViewsCount == 2 && firstVisibleItem > 1) {//1：占位 2：信息头
                show = true;
            }
            String title = "";
            if (show) {
                title = featureTitle;
            }
            // The title is only pushed when the host is FeatureChannelActivity. Other hosts get no
            // title change.
            if (getActivity() instanceof FeatureChannelActivity) {
                ((FeatureChannelActivity) getActivity()).setToolbarTitle(title);
            }
        }
    };

    private ChannelModel channelModel;

    /**
     * Packs pk, API URL and channel model into the arguments. Every later step reads them from
     * there, and every loader receives that same bundle.
     */
    public static FeatureChannelFragment newInstance(String pk, String url, ChannelModel model) {
        FeatureChannelFragment fragment = new FeatureChannelFragment();

        Bundle arguments = new Bundle();
        arguments.putString("pk_key", pk);
        arguments.putString("api_url_key", url);
        arguments.putSerializable("channel_model_key", model);
        fragment.setArguments(arguments);

        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance or given arguments some other way.
        String pk = getArguments().getString("pk_key");
        HashMap<String, String> eventParams = new HashMap<String,String>();
        eventParams.put("id", pk);
        eventParams.put("event_id", "TopicDetailOpen");
        EventStatManager.getInstance(context).sendEventStat(eventParams);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.feature_channel_fragment_layout, container, false);
        listBackground = v.findViewById(R.id.feature_channel_list_background_rl);
        listView = (StickyListHeadersListView) v.findViewById(R.id.feature_channel_content);
        ViewUtils.disableOverScroll(listView);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.feature_channel_swipe_container);
        loadingView = (GlobalLoadingView) v.findViewById(R.id.feature_channel_loadingv);
        addBlockLayout = v.findViewById(R.id.add_block_linear_layout);
        addBlockButton = addBlockLayout.findViewById(R.id.add_block_button);
        topTip = (GlobalTipText)v.findViewById(R.id.feature_channel_top_tip);
        bottomTip = (GlobalTipText)v.findViewById(R.id.feature_channel_bottom_tip);
        // The spacer is added first so it stays header position 0, which the scroll listener
        // relies on when the info header is added later.
        addHeaderSpacer();
        initFooterView(inflater);
        setupList();
        setupRetryButton();
        setupAddBlock();
        // Applies theme colours once the views exist. Later skin switches reuse the same method.
        switchAppSkin();
        // The first load starts here, so the loading view shows from the first frame.
        retryInitialLoad();
        if (guidePresenter != null) {
            guidePresenter.unregister();
        }
        guidePresenter = new SubscribeLoginGuide.LoginRemindReceiver(4, getActivity(), getChildFragmentManager());
        guidePresenter.register();
        return v;
    }

    void addHeaderSpacer() {
        View spacer = new View(getActivity());//透明占位
        spacer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
        listView.addHeaderView(spacer);
    }

    void setupList() {
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When no refresh loader is started, nothing will reach onLoadFinished to stop the
                // spinner, so it is stopped here.
                if(!checkNetworkAndRefresh()){
                    swipeContainer.setRefreshing(false);
                }
            }
        });
        swipeContainer.setColorSchemeResources(ThemeManager.getRedThemeColors());

        adapter = new FeatureChannelListAdapter(getActivity());
        listView.setAreHeadersSticky(false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
    }

    void setupRetryButton(){
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryInitialLoad();
            }
        });
    }

    void initFooterView(LayoutInflater inflater) {
        // The footer starts GONE and becomes visible only in updateFooterState after a load
        // completes. Tapping it requests the next page, and it is added as a non-selectable
        // footer.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerText = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoading = (SylatoLoading) footerView
                .findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView, null, false);
    }

    void setupAddBlock(){
        String pk = getArguments().getString("pk_key");
        channelModel = (ChannelModel) getArguments().getSerializable("channel_model_key");
        // A missing pk is checked against the block list as an empty string.
        if (pk == null) {
            pk = "";
        }
        if (!BlockManager.getInstance().isBlocked(pk)) {
            this.addBlockLayout.setVisibility(View.VISIBLE);
        } else {
            this.addBlockLayout.setVisibility(View.GONE);
        }

        addBlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden only when the channel was actually added, which means the
                // channel model from the arguments was non-null.
                boolean result = FeatureChannelFragment.this.addChannelToBlock(FeatureChannelFragment.this.channelModel);
                if (result) {
                    FeatureChannelFragment.this.hideAddBlock();
                }
            }
        });
    }

    /**
     * 订阅频道
     *
     * @param channelModel 准备加入块的频道。
     * @return 是否订阅成功
     */
    public boolean addChannelToBlock(ChannelModel channelModel) {
        // A null model changes nothing and returns false. Otherwise the block is added and true is
        // returned whichever login branch runs.
        if (channelModel == null) {
            return false;
        }
        BlockManager.getInstance().addBlock(this.getContext(), "hand_add", new AppGetBlockResult(channelModel));

        //还没登录发起验证后再等登录后做提醒
        if (SubscribeLoginGuide.requestLoginRemind(getContext().getApplicationContext(), 4)) {
            SubscribeLoginGuide.setPendingChannel(channelModel);
        } else {
            DialogUtils.showToast(this.getString(R.string.article_order_result_success), Gravity.BOTTOM, this.getActivity());
        }

        // Posts a selected LabelSelectEvent for this channel's pk on the default EventBus.
        LabelSelectEvent event = new LabelSelectEvent(true, channelModel.getPk());
        event.setSelected(true);
        EventBus.getDefault().post(event);

        return true;
    }

    private void hideAddBlock() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(),R.anim.bar_push_down_out);
        // Playing an animation does not change visibility, so the bar is set to GONE only once the
        // slide-out ends.
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addBlockLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        addBlockLayout.startAnimation(anim);
    }

    void retryInitialLoad() {
        loadInitialData();
    }

    void loadInitialData() {
        // The loading view stays up until handleInitResult either hides it or switches it to the
        // network error state.
        loadingView.showLoading();

        Loader<Object> loader = getLoaderManager().getLoader(
                FeatureChannelLoader.LoaderType.isInitLoader.code);
        // initLoader would hand back an existing loader and its old data, so retries use
        // restartLoader to force a fresh request under the same id.
        if (loader == null) {
            getLoaderManager().initLoader(
                    FeatureChannelLoader.LoaderType.isInitLoader.code, getArguments(),
                    this);
        } else {
            getLoaderManager().restartLoader(
                    FeatureChannelLoader.LoaderType.isInitLoader.code, getArguments(),
                    this);
        }
    }

    void loadNextPage() {
        // Any running loader blocks paging, including an initial load or a refresh. Repeated
        // scroll callbacks therefore cannot stack page requests.
        if (getLoaderManager().hasRunningLoaders()) {// 已在载入
            return;
        }

        // Swaps the footer text for the spinner while the page loads. updateFooterState swaps them
        // back afterwards.
        if (footerText != null) {
            footerText.setVisibility(View.INVISIBLE);
        }
        if (footerLoading != null) {
            footerLoading.setVisibility(View.VISIBLE);
        }

        Loader<Object> loader = getLoaderManager().getLoader(FeatureChannelLoader.LoaderType.isNextLoader.code);
        if (loader == null) {
            getLoaderManager().initLoader(FeatureChannelLoader.LoaderType.isNextLoader.code, getArguments(),
                    this);
        } else {
            getLoaderManager().restartLoader(FeatureChannelLoader.LoaderType.isNextLoader.code, getArguments(),
                    this);
        }

    }

    /**
     * Unlike loadNextPage, this method has no running-loader guard. A refresh can start while a
     * page is loading.
     */
    void refreshData() {
        Loader<Object> loader = getLoaderManager().getLoader(
                FeatureChannelLoader.LoaderType.isRefreshLoader.code
        );
        if (loader == null) {
            getLoaderManager().initLoader(FeatureChannelLoader.LoaderType.isRefreshLoader.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(FeatureChannelLoader.LoaderType.isRefreshLoader.code, getArguments(), this);
        }

    }

    @NonNull
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every id builds the same loader class from args alone. The id only matters afterwards,
        // when onLoadFinished picks a handler.
        return new FeatureChannelLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Object> loader, Object data) {
        // When the fragment is detached from its activity, the result is dropped and only the
        // footer is updated.
        if (getActivity() == null) {
            updateFooterState();
            return;
        }
        FeatureChannelLoader.LoaderType loaderType = FeatureChannelLoader.LoaderType.fromCode(loader.getId());
        switch (loaderType) {
            case isInitLoader:
                handleInitResult(data);
                break;
            case isNextLoader:
                handleNextResult(data);
                break;
            case isRefreshLoader:
                handleRefreshResult(data);
                break;
        }
        // Runs after every loader type, which is what ends the pull-to-refresh spinner started in
        // setupList.
        swipeContainer.setRefreshing(false);
        updateFooterState();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Object> loader) {

    }

    void handleInitResult(Object data) {
        if (getActivity() == null) {
            return;
        }
        // A null result and an abnormal result both end in the retryable network error view. The
        // retry button calls retryInitialLoad.
        if (data == null) {
            loadingView.showNetError();
            return;
        }
        AppFeatureChannelResult result = (AppFeatureChannelResult) data;
        if (AppBasicProResult.isNormal(result)) {
            nextUrl = result.getNextUrl();
            // Saved into the arguments bundle that the next loader receives.
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<FeatureChannelModel> topicList = result.getList();
            if (topicList != null) {
                bindTopics(topicList);
                // The threshold is sized from the batch count, which counts date groups, not the
                // flattened items.
                pagingHelper.updateThreshold(topicList.size());
            }
            FeatureInfoModel info = result.getInfo();
            // Called after bindTopics. A null info model leaves no info header, so the toolbar
            // title never appears.
            addInfoHeader(info);
            adapter.notifyDataSetChanged();
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Builds the info header, binds it with a push-click stat map for this pk, and themes it. It
     * also records the title for the scroll listener and hides the add-block bar.
     */
    private void addInfoHeader(FeatureInfoModel infoModel) {
        if (infoModel == null) {
            return;
        }
        infoView = new FeatureChannelInfoView(getActivity());
        infoView.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        );
        HashMap<String, String> eventParams = new HashMap<String,String>();
        eventParams.put("id", getArguments().getString("pk_key"));
        eventParams.put("event_id", "TopicDetailPushClick");
        infoView.bind(infoModel, eventParams);
        infoView.applyTheme();
        //这里有两个头，第一个是占位。
        listView.addHeaderView(infoView);
        featureTitle = infoModel.getTitle();
        if (addBlockLayout != null) {//专题频道都隐藏添加专题
            addBlockLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the page to the existing items. On failure the items and nextUrl stay unchanged, and
     * a tip shows at the bottom.
     */
    void handleNextResult(Object data) {
        AppFeatureChannelResult result = (AppFeatureChannelResult) data;
        if (AppBasicProResult.isNormal(result)) {
            nextUrl = result.getNextUrl();
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<FeatureChannelModel> topicList = result.getList();
            if (topicList != null) {
                bindTopics(topicList);
                pagingHelper.updateThreshold(topicList.size());
            }
            adapter.notifyDataSetChanged();
        } else {
            showTip(false, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * Existing items are cleared only when the response has a list, so a normal response without a
     * list keeps the old items. A failure tip shows at the top, near the pull gesture.
     */
    void handleRefreshResult(Object data) {
        AppFeatureChannelResult result = (AppFeatureChannelResult) data;
        if (AppBasicProResult.isNormal(result)) {
            nextUrl = result.getNextUrl();
            getArguments().putString("next_url_key", nextUrl);
            ArrayList<FeatureChannelModel> topicList = result.getList();
            if (topicList != null) {
                adapter.clearModels();
                bindTopics(topicList);
            }
            adapter.notifyDataSetChanged();
        } else {
            showTip(true, getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * Flattens date groups into adapter rows, tagging each item with its group's date as the group
     * key. For example, groups A with 3 items and B with 2 give 5 rows, the first three keyed A.
     * Groups with no list add nothing.
     */
    private void bindTopics(ArrayList<FeatureChannelModel> topicList) {
        for (FeatureChannelModel featureChannelModel : topicList) {
            String dateText = featureChannelModel.getDate();
            ArrayList<FeatureChannelListModel> list = featureChannelModel.getTopicList();
            if (list == null) {
                continue;
            }
            for (FeatureChannelListModel model : list) {
                model.setGroupKey(dateText);
                adapter.addModel(model);
            }
        }
    }

    /**
     * Runs on every onScroll callback. Duplicate triggers are absorbed by the running-loader check
     * in loadNextPage.
     */
    private void checkLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pagingHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            loadNextPage();
        }
    }

    protected void updateFooterState() {
        if (footerView != null) {
            // A non-empty nextUrl shows the footer as a tappable text row. An empty one hides it,
            // marking the end of the list.
            footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextUrl)) {
                footerLoading.setVisibility(View.INVISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(R.string.feature_channel_loading_text);
            } else {
                footerView.setVisibility(View.GONE);
                footerLoading.setVisibility(View.INVISIBLE);
            }
        }
    }

    private boolean checkNetworkAndRefresh() {
        // Refresh is refused while nextUrl is empty. That covers the time before the first normal
        // load and the time after the last page.
        if (getActivity() == null || TextUtils.isEmpty(nextUrl)) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            // The no-network tip is posted to the UI thread before false is returned. The caller
            // then stops the spinner.
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FeatureChannelFragment.this.showTip(true,
                            FeatureChannelFragment.this.getResources().getString(R.string.hotdaily_loading_result_no_net));
                }
            });
            return false;
        }
        refreshData();
        return true;
    }

    protected void showTip(boolean top, String text) {
        if (top) {
            topTip.showText(0, text);
        } else {
            bottomTip.showText(2, text);
        }
    }

    /**
     * infoView and featureTitle are set only by addInfoHeader and read by the scroll listener and
     * switchAppSkin.
     */
    private FeatureChannelInfoView infoView;
    private String featureTitle;

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Every view is null-checked because skin switches can arrive before onCreateView has
        // built the views.
        if (swipeContainer != null) {
            swipeContainer.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (topTip != null) {
            topTip.updateBackgroundColor();
        }
        if (bottomTip != null) {
            bottomTip.updateBackgroundColor();
        }
        // The list background follows night mode, and the info header rethemes itself if it
        // exists.
        if (PersonalizeSettings.isNightMode(getContext())) {
            if (listBackground != null) {
                listBackground.setBackgroundColor(getThemeColor(R.color.hot_daily_night_background));
            }
        } else {
            if (listBackground != null) {
                listBackground.setBackgroundColor(getThemeColor(R.color.channel_list_search_bar_bg));
            }
        }
        if (infoView != null) {
            infoView.applyTheme();
        }
    }

    protected int getThemeColor(int colorId) {
        // Resolves through the inherited context field instead of getActivity().
        Resources resources = context.getResources();
        return resources.getColor(colorId);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tears down views held by this fragment and its adapter once it is detached from the
        // activity.
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if (swipeContainer != null) {
            swipeContainer.removeAllViews();
        }
        if (adapter != null) {
            adapter.release();
        }
        if (footerLoading != null) {
            footerLoading.stopAnimation();
        }
        if (listView != null) {
            int count = listView.getCount();
            // getChildAt returns null for indexes outside the visible range. Only rows currently
            // on screen have their card and recycler children removed, and a tagged row is assumed
            // to hold a FeatureChannelListAdapter.ItemHolder.
            for (int i = 0; i < count; i++) {
                View childView= listView.getChildAt(i - listView.getFirstVisiblePosition());
                if (childView != null && childView.getTag() != null) {
                    CardView cardView = ((FeatureChannelListAdapter.ItemHolder) childView.getTag()).cardView;
                    if (cardView != null) {
                        cardView.removeAllViews();
                    }
                    RecyclerView recyclerView = ((FeatureChannelListAdapter.ItemHolder) childView.getTag()).recyclerView;
                    if (recyclerView != null) {
                        recyclerView.removeAllViews();
                    }
                }
            }
        }
        if (guidePresenter != null) {
            guidePresenter.unregister();
            guidePresenter = null;
        }
    }
}
