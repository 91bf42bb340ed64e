/*
 * Shows a paged list of users, such as follows, fans, likers or the blacklist, filled by
 * SnsFriendLoader. The fragment reads its page type and uid from its arguments and starts a loader
 * whose id is a LoaderType code. onLoadFinished sends each result to first-page, next-page or
 * refresh handling, and each handler writes the next page URL and the last user id back into the
 * same arguments Bundle that the following loader run reads. Scrolling near the end or tapping the
 * footer loads the next page, pull-to-refresh restarts the refresh loader, and follow toggles and
 * the onEventMainThread handlers update list items in place.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.SnsUserFlagEvent;
import com.zalrito.SYLATO_Phone.event.SnsUserStateEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppSnsFriendResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Implements the loader callbacks itself, so every loader started from startLoader reports back to
 * onLoadFinished, which tells the loaders apart by id.
 */
public class SnsFriendListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private GlobalTipText topTipView;
    private GlobalTipText bottomTipView;
    private GlobalLoadingView loadingView;
    private View footerView;
    private TextView footerTextView;
    private SylatoLoading footerLoadingView;
    /**
     * Null or empty means there is no further page; each handler also copies it into the arguments
     * under next_url_key, which is where the loader reads it.
     */
    private String nextPageUrl;
    private SnsFriendAdapter adapter;
    private SnsFriendActivity.PageType fragmentType;
    private boolean needRefreshOnResume = false;
    /**
     * Kept so that, after a detour through the login screen, onActivityResult can still follow the
     * user whose button was tapped.
     */
    private SnsUserModel currentUser;  // 当前正在关注的用户model
    /**
     * Decides from scroll positions when to fetch more; handleNextPage feeds it the size of each
     * non-empty page.
     */
    private final LoadMoreTracker loadMoreHelper = new LoadMoreTracker();

    /**
     * The uid is checked by startLoader: a uid of "0" shows the empty state and starts no load at
     * all.
     */
    public static SnsFriendListFragment newInstance(SnsFriendActivity.PageType pageType, String uid) {
        SnsFriendListFragment fragment = new SnsFriendListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("sns_friend_fragment_type_key", pageType.code);
        arguments.putString("sns_friend_uid_key", uid);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Same arguments as newInstance plus the feed keys; the loader reads sns_like_feed_id_key when
     * it applies stored like states to a likers list.
     */
    public static SnsFriendListFragment newLikeFeedInstance(SnsFriendActivity.PageType pageType,
                                                            String uid,
                                                            String feedId,
                                                            String feedUid) {
        SnsFriendListFragment fragment = new SnsFriendListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("sns_friend_fragment_type_key", pageType.code);
        arguments.putString("sns_friend_uid_key", uid);
        arguments.putString("sns_like_feed_id_key", feedId);
        arguments.putString("sns_like_feed_uid_key", feedUid);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefreshOnResume) {
            refreshData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before initViews, because initListView and initAdapterData switch on
        // fragmentType; it also requires arguments, so the fragment has to be built through one of
        // the factory methods.
        readFragmentType();
        return initViews(inflater, container, savedInstanceState);
    }

    /**
     * Order matters: the footer is added in initFooterView before initListView sets the adapter,
     * and loadFirstPage runs last because it needs loadingView and the adapter in place.
     */
    View initViews(LayoutInflater inflater,
                   @Nullable ViewGroup container,
                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_friend_list_fragment_layout, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_container);
        listView = view.findViewById(R.id.list_view_container);
        topTipView = view.findViewById(R.id.top_tip_text_view);
        bottomTipView = (GlobalTipText) view.findViewById(R.id.bottom_tip_text_view);
        loadingView = view.findViewById(R.id.loading_view);
        // Retry after a network error restarts the first-page load from scratch.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFirstPage();
            }
        });
        initFooterView(inflater);
        initListView();
        loadFirstPage();
        return view;
    }

    private void readFragmentType() {
        Bundle arguments = getArguments();
        int typeCode = arguments.getInt("sns_friend_fragment_type_key");
        fragmentType = SnsFriendActivity.PageType.fromCode(typeCode);
    }


    private void initListView() {
        // 下拉
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // onRefreshRequested returns false only when the fragment has lost its activity;
                // in that case the spinner is stopped here, since no loader will finish to stop
                // it.
                boolean requested = onRefreshRequested(false);
                if (!requested) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        // The adapter is built with the page type, so readFragmentType must already have run.
        adapter = new SnsFriendAdapter(getActivity(), fragmentType);
        adapter.setItemListener(adapterListener);
        adapter.setFragmentManager(getActivity().getSupportFragmentManager());
        initAdapterData();
        listView.setAdapter(adapter);
        ViewUtils.disableOverScroll(listView);
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(ThemeManager.getRedThemeColors());
        }
    }

    /**
     * The follow button appears only on the signed-in user's own follow or fans list; on the
     * blacklist it is hidden and the adapter shows its loading state. Other page types keep the
     * adapter's defaults.
     */
    private void initAdapterData() {
        switch (fragmentType) {
            case isFollowFragment:
                String friendUid = getArguments().getString("sns_friend_uid_key");
                boolean isCurrentUser = isCurrentUser(friendUid);
                adapter.setAttentionVisible(isCurrentUser);
                break;
            case isFansFragment:
                String fansUid = getArguments().getString("sns_friend_uid_key");
                boolean isCurrent = isCurrentUser(fansUid);
                adapter.setAttentionVisible(isCurrent);
                break;
            case isBlackListFragment:
                adapter.setAttentionVisible(false);
                adapter.showLoading();
                break;
            default:
                break;
        }
    }

    private void initFooterView(LayoutInflater inflater) {
        // The footer starts hidden; updateFooter shows it only after a load has finished and there
        // is a next page URL.
        footerView = inflater.inflate(R.layout.footerview_contentlist_layout, listView, false);
        footerView.setVisibility(View.GONE);
        footerTextView = (TextView) footerView.findViewById(R.id.footerview_text);
        footerLoadingView = (SylatoLoading) footerView.findViewById(R.id.footerview_loading);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // args is the arguments Bundle that startLoader passes, so keys the handlers write into
        // it, such as next_url_key and sns_friend_min_id_key, reach the next load.
        return new SnsFriendLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object object) {
        // A result can arrive after the fragment has been detached; the handlers need the activity
        // for resources, so the result is dropped.
        if (this.getActivity() == null) {
            return;
        }

        // fromCode never returns null, so an unknown id only falls through the switch. The spinner
        // is stopped and the footer updated whichever loader finished.
        SnsFriendLoader.LoaderType loaderType = SnsFriendLoader.LoaderType.fromCode(loader.getId());
        switch (loaderType) {
            case isFriendFirstLoader:
                this.handleFirstPage(object);
                break;
            case isFriendNextLoader:
                this.handleNextPage(object);
                break;
            case isFriendRefreshLoader:
                this.handleRefresh(object);
                break;
        }
        swipeRefreshLayout.setRefreshing(false);
        updateFooter();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    void startLoader(SnsFriendLoader.LoaderType loaderType) {
        Loader<Object> loader = getLoaderManager().getLoader(loaderType.code);
        String currentLogUid = getArguments().getString("sns_friend_uid_key");
        // A uid of "0" skips the network entirely and goes straight to the empty state.
        if (TextUtils.equals(currentLogUid, "0")) {
            showEmptyState();
            return;
        }
        // initLoader on an id that already has a loader would reuse its previous result, so later
        // calls use restartLoader to force a fresh load with the current arguments.
        if (loader == null) {
            this.getLoaderManager().initLoader(loaderType.code, this.getArguments(), this);
        } else {
            this.getLoaderManager().restartLoader(loaderType.code, this.getArguments(), this);
        }

    }

    void loadFirstPage() {
        // Covers the list until handleFirstPage hides it or swaps it for the empty or error view.
        loadingView.showLoading();
        startLoader(SnsFriendLoader.LoaderType.isFriendFirstLoader);
    }

    void handleFirstPage(Object object) {
        // The cast assumes the loader produced an AppSnsFriendResult, which is true for the friend
        // first, next and refresh loader types.
        AppSnsFriendResult appSnsFriendResult = (AppSnsFriendResult) object;
        if (AppBasicProResult.isNormal(appSnsFriendResult)) {
            SnsFriendInfoModel page = appSnsFriendResult.getInfo();
            if (page != null) {
                nextPageUrl = page.getNextUrl();
            } else {
                nextPageUrl = null;
            }
            Bundle arguments = this.getArguments();
            arguments.putString("next_url_key", nextPageUrl);
            ArrayList<SnsUserModel> users = appSnsFriendResult.getUsers();
            // Items are appended, not replaced; after a retry the adapter is expected to hold no
            // items yet.
            adapter.addItems(users);
            adapter.notifyDataSetChanged();
            if (users != null && !users.isEmpty()) {
                // The id of the last user on the page is stored as the paging key for the next
                // request; for example, a page ending with user id "97" stores "97".
                SnsUserModel min = users.get(users.size() - 1);
                this.getArguments().putString("sns_friend_min_id_key", min.getId());
            }
            if (users != null && !users.isEmpty()) {
                loadingView.hideWithAnimation();
            } else {
                showEmptyState();
            }
        } else {
            loadingView.showNetError();
        }
    }

    void loadNextPage() {
        // onScroll fires many times while the list moves, so this guard keeps a second page
        // request from starting while one is still running.
        if (this.getLoaderManager().hasRunningLoaders()) {
            return;
        }
        // 下一页链接为空，就不加载了
        if (TextUtils.isEmpty(nextPageUrl)) {
            updateFooter();
            return;
        }
        // Swaps the footer text for its spinner until onLoadFinished calls updateFooter again.
        if (footerTextView != null) {
            footerTextView.setVisibility(View.INVISIBLE);
        }
        if (footerLoadingView != null) {
            footerLoadingView.setVisibility(View.VISIBLE);
        }
        startLoader(SnsFriendLoader.LoaderType.isFriendNextLoader);
    }

    void handleNextPage(Object object) {
        AppSnsFriendResult appPraiseDetailResult = (AppSnsFriendResult) object;
        if (AppBasicProResult.isNormal(appPraiseDetailResult)) {
            SnsFriendInfoModel page = appPraiseDetailResult.getInfo();
            if (page != null) {
                // nextPageUrl is updated even when the page has no users, so an empty final page
                // with no next URL ends paging.
                nextPageUrl = page.getNextUrl();
            } else {
                nextPageUrl = null;
            }
            Bundle arguments = this.getArguments();
            arguments.putString("next_url_key", nextPageUrl);
            ArrayList<SnsUserModel> users = appPraiseDetailResult.getUsers();
            // Only a non-empty page moves the load-more threshold, the list contents and the
            // paging key; an empty page leaves all three as they were.
            if (users != null && !users.isEmpty()) {
                loadMoreHelper.updateThreshold(users.size());
                adapter.addItems(users);
                adapter.notifyDataSetChanged();
                SnsUserModel model = users.get(users.size() - 1);
                this.getArguments().putString("sns_friend_min_id_key", model.getId());
            }
        } else {
            // Errors while paging show a tip at the bottom, where the user is scrolling; refresh
            // errors use the top tip.
            this.showTip(false, this.getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    public void refreshData() {
        startLoader(SnsFriendLoader.LoaderType.isFriendRefreshLoader);
    }

    void handleRefresh(Object object) {
        AppSnsFriendResult appPraiseDetailResult = (AppSnsFriendResult) object;
        if (AppBasicProResult.isNormal(appPraiseDetailResult)) {
            SnsFriendInfoModel page = appPraiseDetailResult.getInfo();
            if (page != null) {
                nextPageUrl = page.getNextUrl();
            } else {
                nextPageUrl = null;
            }
            Bundle arguments = this.getArguments();
            arguments.putString("next_url_key", nextPageUrl);
            ArrayList<SnsUserModel> users = appPraiseDetailResult.getUsers();
            // Unlike the first page, a refresh replaces the whole list, and the empty check
            // afterwards counts adapter items rather than the returned list.
            adapter.clearItems();
            adapter.addItems(users);
            adapter.notifyDataSetChanged();
            if (users != null && !users.isEmpty()) {
                SnsUserModel min = users.get(users.size() - 1);
                arguments.putString("sns_friend_min_id_key", min.getId());
            }
            if (adapter.getCount() == 0) {
                showEmptyState();
            } else {
                loadingView.hideWithAnimation();
            }
        } else {
            this.showTip(true, this.getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    // 刷新下数据
    private boolean onRefreshRequested(boolean isAnimated) {

        // Returns true whenever an activity exists. Without a network it shows the no-network tip
        // but still starts the refresh, whose failure then shows its own top tip.
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            return false;
        }
        if (!NetworkUtils.isNetworkConnected(activity)) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showTip(true, getResources().getString(R.string.hotdaily_loading_result_no_net));
                }
            });
        }
        // Pull-to-refresh passes false because the layout already shows its spinner; true would
        // start it for a refresh triggered from code.
        if (isAnimated) {
            swipeRefreshLayout.setRefreshing(isAnimated);
        }
        refreshData();
        return true;
    }


    private void showTip(boolean isTop, String text) {
        // Top tips are used for refresh and connectivity messages, bottom tips for next-page
        // failures.
        if (isTop) {
            topTipView.showText(0, text);
        } else {
            bottomTipView.showText(2, text);
        }
    }


    /**
     * Scroll positions are forwarded on every onScroll call; LoadMoreTracker decides whether they
     * are close enough to the end to load more.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
            onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };
    SnsFriendAdapter.FriendItemListener adapterListener = new SnsFriendAdapter.FriendItemListener() {
        @Override
        public void onAttentionClick(SnsUserModel user, int position) {
            onUserItemClick(user, position);
        }

        @Override
        public void onItemClick(SnsUserModel user) {
            // The tracked event name depends on the page type, which separates clicks on follow
            // lists from clicks on fans lists.
            String act = "";
            if(fragmentType == SnsFriendActivity.PageType.isFollowFragment){
                act = "AttentionListClick";
            }else if(fragmentType == SnsFriendActivity.PageType.isFansFragment){
                act = "FansListClick";
            }
            AnalyticsManager.getInstance().trackEvent(getContext(), act, act);
            SnsNavigator.openHomepage(getActivity(), user);
        }
    };

    private void onListScrolled(int index, int visibleCount, int totalCount) {
        if (loadMoreHelper.shouldLoadMore(index, visibleCount, totalCount)) {
            loadNextPage();
        }
    }

    protected void updateFooter() {
        // The blacklist never shows the footer. Elsewhere the footer is shown with its loading
        // text while a next page URL exists, and hidden completely once it is empty.
        if (footerView != null && SnsFriendActivity.PageType.isBlackListFragment != fragmentType) {
            footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(nextPageUrl)) {
                footerLoadingView.setVisibility(View.INVISIBLE);
                footerTextView.setVisibility(View.VISIBLE);
                footerTextView.setText(R.string.feature_channel_loading_text);
            } else {
                footerView.setVisibility(View.GONE);
                footerTextView.setVisibility(View.GONE);
                footerLoadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 点击加关注/取消关注按钮
     */
    void onUserItemClick(SnsUserModel user, int position) {
        // The tapped user is remembered first, so a follow interrupted by the login screen can be
        // finished in onActivityResult.
        currentUser = user;
        boolean hasLoginUid = AppSettings.getInstance(getActivity()).hasLoginUid();
        if (hasLoginUid) {
            toggleFollow(user);
        } else {
            // The request code 15 here is the one onActivityResult checks before retrying the
            // follow.
            SnsLoginNavigator.startSnsLoginForResult(getActivity(), 1, 15);
        }
    }

    void toggleFollow(SnsUserModel user) {
        FragmentActivity activity = getActivity();
        // currentUser may still be null when login returns without a follow tap in this fragment,
        // so a null user just returns.
        if (activity == null || user == null) {
            return;
        }
        String logUid = AppSettings.getInstance(activity).getUid();
        // The user's current follow state is passed in, so the task knows which way to toggle.
        SnsFollowTask followedTask = new SnsFollowTask(activity, user, logUid, user.getUid(), user.isFollow());
        followedTask.setListener(new FollowCallback(activity, user, adapter));
        followedTask.execute();

    }

    /**
     * Holds the activity, user and adapter through weak references, so a request still running
     * does not keep them alive after the screen closes; each callback does nothing once any of
     * them has been collected.
     */
    private static class FollowCallback implements SnsFollowTask.FollowListener {

        private WeakReference<Context> contextRef;
        private WeakReference<SnsUserModel> userRef;
        private WeakReference<SnsFriendAdapter> adapterRef;

        public FollowCallback(Context context, SnsUserModel userModel, SnsFriendAdapter adapter) {
            contextRef = new WeakReference<>(context);
            userRef = new WeakReference<>(userModel);
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onStart() {
            if (userRef != null && userRef.get() != null) {
                if (adapterRef != null && adapterRef.get() != null) {
                    // The change flag is set before the adapter redraws, so the row can reflect
                    // that a request is in progress.
                    userRef.get().setChange(true);
                    adapterRef.get().notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onResult(boolean isSuccessful) {
            if (contextRef != null && contextRef.get() != null &&
                    userRef != null && userRef.get() != null) {
                if (adapterRef != null && adapterRef.get() != null) {
                    // The flag is cleared whatever the outcome; a toast appears only when the
                    // request failed and the device is offline.
                    userRef.get().setChange(false);
                    if (!isSuccessful) {
                        if (!NetworkUtils.isNetworkConnected(contextRef.get())) {
                            DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, contextRef.get());
                        }
                    }
                    adapterRef.get().notifyDataSetChanged();
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login that returned result code 1 for request 15, started in onUserItemClick,
        // retries the follow.
        if (resultCode == 1) {
            if (requestCode == 15) {
                //从登录页回来之后执行加关注的动作
                toggleFollow(currentUser);
            }
        }
    }


    /**
     * Keeps the list in step with follow changes made elsewhere. A user already in the list gets
     * its follow flag set to match the event; a user not listed is added only to the signed-in
     * user's own follow list, at the top, and only when newly followed.
     */
    public void onEventMainThread(SnsUserFlagEvent event) {
        SnsUserModel user = event.user;
        boolean needFollow = event.flag;
        // The lookup is by uid, so a copy of the same user held by another screen still matches
        // the row shown here.
        SnsUserModel foundUser = adapter.findByUid(user.getUid());
        int typeCode = getArguments().getInt("sns_friend_fragment_type_key");
        SnsFriendActivity.PageType friendType = SnsFriendActivity.PageType.fromCode(typeCode);
        if (foundUser != null) {
            if (foundUser.isFollow() != needFollow) {
                foundUser.reversalFollow();
            }
            String friendUid = getArguments().getString("sns_friend_uid_key");
            if (isCurrentUser(friendUid)) {
                SnsFriendActivity.PageType followType = SnsFriendActivity.PageType.isFollowFragment;
            }
            adapter.notifyDataSetChanged();
        } else {
            String friendUid = getArguments().getString("sns_friend_uid_key");
            if (isCurrentUser(friendUid) && friendType == SnsFriendActivity.PageType.isFollowFragment) {
                if (user.isFollow() != needFollow) {
                    user.reversalFollow();
                }
                //如果是关注了新用户，添加到列表顶部
                if (needFollow) {
                    adapter.insertItem(user, 0);
                }
                adapter.notifyDataSetChanged();
                // Inserting into an empty own follow list has to replace the empty state with the
                // list.
                if (adapter.getCount() > 0) {
                    loadingView.hideWithAnimation();
                } else {
                    showEmptyState();
                }
            }
        }
    }

    /**
     * Removes the user taken off the blacklist, only from the blacklist page. A null event is
     * ignored.
     */
    public void onEventMainThread(SnsUserStateEvent event) {
        // Only an event whose getFollowing() is false, received by the blacklist page, removes the
        // user; every other event leaves the list as it is.
        if (event != null && !event.getFollowing()
                && fragmentType == SnsFriendActivity.PageType.isBlackListFragment) {
            SnsUserModel user = event.getUser();
            adapter.removeItem(user);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false when either uid is empty, so a signed-out user is never treated as the owner
     * of a list.
     */
    boolean isCurrentUser(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        String logUid = AppSettings.getInstance(getActivity()).getUid();
        if (TextUtils.isEmpty(logUid)) {
            return false;
        }
        return logUid.equals(uid);
    }

    private void showEmptyState() {
        String friendUid = getArguments().getString("sns_friend_uid_key");
        boolean isCurrentUser = isCurrentUser(friendUid);
        // The owner's empty follow list offers an action that opens search; every other empty list
        // shows the plain empty view.
        if (isCurrentUser && fragmentType == SnsFriendActivity.PageType.isFollowFragment) {
            loadingView.showAction(R.drawable.sns_pro_add_friend_icon, R.drawable.sns_pro_add_friend_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SnsNavigator.openSearch(getActivity(), 0, null);
                }
            });
        } else {
            loadingView.showEmpty();
        }
    }
}
