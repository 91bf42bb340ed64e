/*
 * Shows a list of SNS users in one of two modes, chosen by the search type argument. Type 1 shows
 * keyword search results. Any other type shows a first page of users below a header with Sina
 * Weibo and WeChat invite entries. Every load goes through SnsFriendLoader via the LoaderManager,
 * keyed by LoaderType code and fed the fragment's arguments bundle, so values such as the keyword,
 * uid or next-page URL must be put into the arguments before startLoader runs. Paging is driven by
 * nextUrl, the isLoadingMore guard, the footer and the scroll listener. Follow and invite actions
 * that need a login save their state and resume in onActivityResult.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.SnsUserFlagEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.FriendShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFriendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.SnsFriendMoreResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchHeadBar;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class SnsFriendSearchFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {
    private SnsSearchAdapter adapter;
    /**
     * Decides from scroll positions when the next page should be fetched and is fed each page's
     * size in onNextPageLoaded.
     */
    private final LoadMoreTracker scrollHelper = new LoadMoreTracker();
    /**
     * Set from each successful result. Until one arrives, both invite entries do nothing when
     * clicked.
     */
    private FriendShareInfoModel shareInfo;
    private ListView listView;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTipTextView;
    private GlobalTipText bottomTipTextView;
    private View headerView;

    /**
     * Next-page URL, assigned only from search-mode results. While it is empty, no next page is
     * requested and the footer stays hidden.
     */
    private String nextUrl;
    /**
     * Set when a next-page load starts and cleared when any next-page result arrives, success or
     * not. This keeps scroll events and footer clicks from starting overlapping loads.
     */
    private boolean isLoadingMore;

    private TextView footerTextView;
    private SylatoLoading footerLoadingView;
    private View footerView;

    private View searchRootView;
    private SearchHeadBar headBar;

    /**
     * A value of 1 means search mode; every other value takes the first-page branches.
     */
    private int searchType;
    private String searchText;

    // 用户标志变化事件
    public void onEventMainThread(SnsUserFlagEvent event) {

        // Syncs the follow state of a user changed elsewhere. It looks up the matching uid in the
        // adapter and flips its flag only if it differs from event.flag. For example, a shown user
        // with follow=false and an event flag of true is reversed to true, and a second identical
        // event changes nothing.
        if (event.user == null)
            return;

        SnsUserModel eventUser = event.user;
        boolean newFollowFlag = event.flag;

        SnsUserModel user = this.adapter.findByUid(eventUser.getUid());
        if (user != null && user.isFollow() != newFollowFlag) {
            user.reversalFollow();
            this.adapter.notifyDataSetChanged();
        }
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        /**
         * 开始分析列表是否到达底部 如果到达底部,开始异步获取数据
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each scroll callback is passed on; onListScroll asks scrollHelper whether to load
            // more.
            SnsFriendSearchFragment.this.onListScroll(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Used outside search mode, where the search button opens a new search screen instead of
     * reloading this one.
     */
    View.OnClickListener headClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.back_view) {
                onBackClick();

            } else if (id == R.id.search_button) {
                startSearch(headBar.getSearchEditText());

            } else if (id == R.id.search_clean_button) {
                headBar.setSearchEditText("");
                headBar.focusSearchInput();
            }
        }
    };


    class SearchEditorActionListener implements TextView.OnEditorActionListener {

        /**
         * Weak references keep the listener, held by the head bar, from holding the fragment and
         * bar alive.
         */
        private WeakReference<SnsFriendSearchFragment> fragmentRef;
        private WeakReference<SearchHeadBar> searchBarRef;
        private int searchType;

        SearchEditorActionListener(SnsFriendSearchFragment fragment,
                                   SearchHeadBar searchHeadBar, int searchType) {
            fragmentRef = new WeakReference<>(fragment);
            searchBarRef = new WeakReference<>(searchHeadBar);
            this.searchType = searchType;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            if (searchBarRef == null || searchBarRef.get() == null
                    || searchBarRef == null || searchBarRef.get() == null) {
                return false;
            }
            //如果ENTER键按下,开始搜索
            if (searchType == 1) {
                String keyWord = searchBarRef.get().getSearchEditText();
                if (!TextUtils.isEmpty(keyWord)) {
                    fragmentRef.get().getArguments().putString("friend_search_text_key", keyWord);
                    fragmentRef.get().loadSearchResult();
                    headBar.hideKeyboard();
                }
                return true;
            } else {
                fragmentRef.get().startSearch(searchBarRef.get().getSearchEditText());
                return true;
            }
        }
    }

    /**
     * The user whose follow button was pressed, kept so the follow can be retried after a login
     * that returns with request code 15.
     */
    private SnsUserModel pendingUser;
    SnsFriendAdapter.FriendItemListener adapterListener = new SnsFriendAdapter.FriendItemListener() {
        @Override
        public void onAttentionClick(SnsUserModel user, int pos) {
            // A follow-button press goes through the login check in onUserItemClick; a row press
            // opens that user's homepage.
            SnsFriendSearchFragment.this.onUserItemClick(user, pos);
        }

        @Override
        public void onItemClick(SnsUserModel user) {
            SnsNavigator.openHomepage(SnsFriendSearchFragment.this.getActivity(), user);
        }
    };



    /**
     * The type and text go into the arguments bundle, which readArguments reads and the loaders
     * later receive through startLoader.
     */
    public static SnsFriendSearchFragment newInstance(int searchType, String searchText) {
        SnsFriendSearchFragment fragment = new SnsFriendSearchFragment();
        Bundle args = new Bundle();
        args.putInt("friend_search_type_key", searchType);
        args.putString("friend_search_text_key", searchText);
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

        // Must run first, because searchType picks the header, the first load and the head-bar
        // listeners below.
        this.readArguments();

        View root = this.inflateContentView(inflater, container, savedInstanceState);

        // The header and footer are added before setAdapter, which older platform versions require
        // for ListView.
        this.initHeaderView(inflater);
        this.initFooterView(inflater);

        this.initAdapter();

        // Loading starts before the search bar is set up; loadingView is already bound by
        // inflateContentView at this point.
        if (searchType == 1) {
            loadSearchResult();
        } else {
            loadFirstPage();
        }
        this.initSearchBar(root);
        return root;
    }

    private void readArguments() {
        this.searchType = this.getArguments().getInt("friend_search_type_key");
        this.searchText = this.getArguments().getString("friend_search_text_key");
    }

    private View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sns_friend_search_fragment_layout, container, false);

        this.searchRootView = root.findViewById(R.id.search_sns_friend_rootv);
        this.listView = (ListView) root.findViewById(R.id.list_view_container);
        this.loadingView = (GlobalLoadingView) root.findViewById(R.id.loading_view);
        this.topTipTextView = (GlobalTipText) root.findViewById(R.id.top_tip_text_view);
        this.bottomTipTextView = (GlobalTipText) root.findViewById(R.id.bottom_tip_text_view);

        // Retry repeats the load for the current mode.
        this.loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SnsFriendSearchFragment.this.searchType == 1) {
                    SnsFriendSearchFragment.this.loadSearchResult();
                } else {
                    SnsFriendSearchFragment.this.loadFirstPage();
                }
            }
        });
        return root;
    }

    void initSearchBar(View root) {
        this.headBar = (SearchHeadBar) root.findViewById(R.id.top_bar);
        this.headBar.initViews();
        this.headBar.setEditTextHint(R.string.sns_friend_search_edit_hint);
        // In search mode, the incoming text is shown in the box, and the bar buttons reload this
        // screen rather than opening another one.
        if (this.searchType == 1) {
            if (!TextUtils.isEmpty(this.searchText)) {
                this.headBar.setEditText(this.searchText);
            }
            this.headBar.setBackButtonOnClickListener(this.searchClickListener);
            this.headBar.setSearchButtonOnClickListener(this.searchClickListener);
            this.headBar.setCleanButtonOnClickListener(this.searchClickListener);
        } else {
            this.headBar.setBackButtonOnClickListener(this.headClickListener);
            this.headBar.setSearchButtonOnClickListener(this.headClickListener);
            this.headBar.setCleanButtonOnClickListener(this.headClickListener);
        }
        this.headBar.setSearchEditOnEdittorActionListener(new SearchEditorActionListener(this, this.headBar, this.searchType));
        this.headBar.setEditBackground();
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        this.searchRootView.setBackgroundColor(-1);
    }

    /**
     * Used in search mode: the search button stores a non-empty keyword in the arguments and
     * reloads results in this fragment; clean empties the box and refocuses it.
     */
    View.OnClickListener searchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.back_view) {
                onBackClick();

            } else if (id == R.id.search_button) {
                String keyWord = headBar.getSearchEditText();
                if (!TextUtils.isEmpty(keyWord)) {
                    getArguments().putString("friend_search_text_key", keyWord);
                    loadSearchResult();
                    headBar.hideKeyboard();
                }
            } else if (id == R.id.search_clean_button) {
                headBar.setSearchEditText("");
                headBar.focusSearchInput();
            }
        }
    };

    /**
     * Search mode has no header, so headerView stays null there.
     */
    void initHeaderView(LayoutInflater inflater) {
        if (searchType == 1) {
            return;
        }
        this.headerView = inflater.inflate(R.layout.sns_friend_search_header_layout, this.listView, false);
        this.listView.addHeaderView(this.headerView);
        bindSinaEntry(this.headerView);
        this.initWeixinEntry(this.headerView);
    }

    /**
     * 绑定新浪分享功能
     */
    void bindSinaEntry(View headerView) {
        headerView.findViewById(R.id.sina_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnsFriendSearchFragment.this.onSinaClick();
            }
        });
    }

    private void onSinaClick() {
        //未绑定新浪微博的，弹出引导
        if (SocialAccountUtils.getBindAccountByPk(getActivity(), "100000") == null) {
            showSinaBindGuide();
        } else {
            inviteSinaFriends();
        }
    }

    /**
     * 向新浪微博的好友分享自己
     */
    private void inviteSinaFriends() {
        SnsFriendSearchFragment snsFriendsFragment = this;
        // Both URLs come from the shared common API result of SnsApiService; note that they are
        // passed to shareInvitation in swapped order.
        String searchUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_weibo_friends_url();
        String appendUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_weibo_post_url();
        snsFriendsFragment.shareInvitation(appendUrl, searchUrl);
    }

    private void showSinaBindGuide() {
        SnsLoginNavigator.startSnsLogin(context, 120);
    }

    private void shareInvitation(String appendUrl, String searchUrl) {
        if (this.shareInfo == null) return;

        String imgUrl = this.shareInfo.getInvitation_img_link();
        // The posted text is the invitation text with the invitation URL appended directly, with
        // no separator.
        String postText = this.shareInfo.getInvitation_text() + this.shareInfo.getInvitation_url();
        String lastToast = getString(R.string.sns_invite_sina_tip);
        ShareHelper.shareInvitationToSina(this.getActivity(), appendUrl, postText, lastToast, imgUrl, searchUrl);
    }

    /**
     * 初始化微信分享功能
     */
    void initWeixinEntry(View headerView) {
        final View weixinLayout = headerView.findViewById(R.id.weixin_rl);
        final View dividerView = headerView.findViewById(R.id.divider1);
        final WeChatShareHelper weChatHelper = new WeChatShareHelper(SnsFriendSearchFragment.this.getActivity());
        // The entry and its divider are shown only when WeChat is installed. The click listener is
        // still attached, but a hidden entry cannot be clicked.
        if (weChatHelper.isWeChatInstalled()) {
            dividerView.setVisibility(View.VISIBLE);
            weixinLayout.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
            weixinLayout.setVisibility(View.GONE);
        }
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareInfo == null) {
                    return;
                }

                // Clears the WeChat share setting before the text is shared.
                AppSettings2.getInstance(getActivity()).setWechatShare(false);
                String postText = shareInfo.getInvitation_text() + shareInfo.getInvitation_url();
                weChatHelper.shareText(postText);
            }
        });
    }

    void initFooterView(LayoutInflater inflater) {
        // Starts hidden; updateFooter shows it only when a next-page URL exists. A click is a
        // manual way to load the next page.
        this.footerView = inflater.inflate(R.layout.footerview_contentlist_layout, this.listView, false);
        this.footerView.setVisibility(View.GONE);

        this.footerTextView = (TextView) this.footerView.findViewById(R.id.footerview_text);
        this.footerLoadingView = (SylatoLoading) this.footerView.findViewById(R.id.footerview_loading);

        this.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SnsFriendSearchFragment.this.tryLoadNextPage();
            }
        });
        this.listView.addFooterView(this.footerView);
        // The scroll listener is attached here along with the footer, so scroll paging exists in
        // both modes.
        this.listView.setOnScrollListener(this.scrollListener);
    }

    void initAdapter() {
        this.adapter = new SnsSearchAdapter(getActivity());
        this.adapter.setItemListener(this.adapterListener);
        this.listView.setAdapter(this.adapter);
        ViewUtils.disableOverScroll(this.listView);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Every loader type uses the same class. The args bundle is the fragment's arguments, and
        // the loader id selects the request.
        return new SnsFriendLoader(this.getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Results can arrive after the fragment has left its activity. They are dropped then,
        // because the handlers below need the activity for resources and settings.
        if (this.getActivity() == null) {
            return;
        }
        // The loader id is mapped back to its type. Both next-page types share one handler, and
        // the footer is refreshed after every result.
        SnsFriendLoader.LoaderType loaderType = SnsFriendLoader.LoaderType.fromCode(loader.getId());
        switch (loaderType) {
            case isSearchCurrentInteractionFirstLoader:
                this.onFirstPageLoaded(data);
                break;
            case isSearchCurrentInteractionNextLoader:
            case isSearchLoaderNext:
                this.onNextPageLoaded(data);
                break;
            case isSearchLoader:
                this.onSearchLoaded(data);
                break;
            default:
                break;
        }
        this.updateFooter();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }

    void startLoader(SnsFriendLoader.LoaderType loaderType) {
        // initLoader is used only the first time. Later calls use restartLoader, because
        // initLoader on an existing id would reuse the old loader and its earlier data instead of
        // reading the updated arguments.
        if (getLoaderManager().getLoader(loaderType.code) == null) {
            getLoaderManager().initLoader(loaderType.code, getArguments(), this);
        } else {
            getLoaderManager().restartLoader(loaderType.code, getArguments(), this);
        }
    }

    void loadFirstPage() {
        this.loadingView.showLoading();
        // The current uid and the act key are written into the arguments for the loader. Because
        // getActKey reads the arguments first, the first call stores its default value there.
        this.getArguments().putString("uid_key", AppSettings.getInstance(this.getActivity()).getUid());
        this.getArguments().putString("act_key", getActKey());
        this.startLoader(SnsFriendLoader.LoaderType.isSearchCurrentInteractionFirstLoader);
    }

    public String getActKey() {
        // Returns a String act_key from the arguments, or a fixed default when it is missing or
        // not a String.
        if (this.getArguments() != null) {
            Object actKey = this.getArguments().get("act_key");
            if (actKey != null && actKey instanceof String) {
                return (String) actKey;
            }
        }
        return "daren";
    }

    void onFirstPageLoaded(Object data) {
        SnsFriendMoreResult result = (SnsFriendMoreResult) data;
        // Items are appended without clearing the adapter, so this expects to run once on an empty
        // list. On failure, the loading view switches to its network-error state with a retry
        // button.
        if (AppBasicProResult.isNormal(result)) {
            this.shareInfo = result.getmFriendShareInfoModel();
            List<SnsFriendItemModel> items = result.getDatas();
            if (items != null && items.size() > 0) {
                for (SnsFriendItemModel item : items) {
                    this.adapter.addSection(item);
                }
                this.adapter.notifyDataSetChanged();
            }
            this.loadingView.hideWithAnimation();
        } else {
            this.loadingView.showNetError();
        }
    }

    void loadNextPage() {

        // With no next URL, only the footer is refreshed. isLoadingMore stays false, so later
        // triggers may try again.
        if (TextUtils.isEmpty(nextUrl)) {
            this.updateFooter();
            return;
        }

        // The loader reads the URL from the arguments, so it is stored before startLoader. The
        // footer then swaps its text for the spinner until the result arrives.
        this.getArguments().putString("next_url_key", nextUrl);
        if (this.footerTextView != null) {
            this.footerTextView.setVisibility(View.INVISIBLE);
        }
        if (this.footerLoadingView != null) {
            this.footerLoadingView.setVisibility(View.VISIBLE);
        }
        isLoadingMore = true;
        if (searchType == 1) {
            startLoader(SnsFriendLoader.LoaderType.isSearchLoaderNext);
        } else {
            startLoader(SnsFriendLoader.LoaderType.isSearchCurrentInteractionNextLoader);
        }
    }

    void tryLoadNextPage() {
        if (isLoadingMore) {
            return;
        }
        this.loadNextPage();
    }

    void onNextPageLoaded(Object data) {
        // Cleared before the result is checked, so a failed page can be retried by scrolling or by
        // tapping the footer.
        isLoadingMore = false;
        SnsFriendMoreResult result = (SnsFriendMoreResult) data;
        if (AppBasicProResult.isNormal(result)) {
            // Only search results carry the next URL, inside the share info. A null share info
            // leaves the previous nextUrl in place.
            if (searchType == 1) {
                this.shareInfo = result.getmFriendShareInfoModel();
                if (this.shareInfo != null) {
                    nextUrl = this.shareInfo.getNextUrl();
                }
            }
            List<SnsFriendItemModel> items = result.getDatas();
            if (items != null && items.size() > 0) {
                this.scrollHelper.updateThreshold(items.size());
                for (SnsFriendItemModel item : items) {
                    this.adapter.addSection(item);
                }
                this.adapter.notifyDataSetChanged();
            }
        } else {
            // A failed next page keeps the items already shown and reports the failure in the
            // bottom tip view.
            showTip(false, this.getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    public void loadSearchResult() {
        this.loadingView.showLoading();
        this.startLoader(SnsFriendLoader.LoaderType.isSearchLoader);
    }

    void onSearchLoaded(Object data) {
        SnsFriendMoreResult result = (SnsFriendMoreResult) data;
        if (AppBasicProResult.isNormal(result)) {
            // The list is cleared only on success, so a failed new search keeps the previous
            // results behind the error view. On success, the list scrolls back to the top.
            this.adapter.clearItems();
            this.shareInfo = result.getmFriendShareInfoModel();
            if (this.shareInfo != null) {
                nextUrl = this.shareInfo.getNextUrl();
            }

            List<SnsFriendItemModel> items = result.getDatas();
            if (items != null && items.size() > 0) {
                for (SnsFriendItemModel item : items) {
                    this.adapter.addSection(item);
                }
            }
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(0);
            this.loadingView.hideWithAnimation();
        } else {
            this.loadingView.showNetError();
        }
    }

    /**
     * The footer shows the loading text while a next URL exists and is hidden otherwise. The first
     * line makes it visible before the check, so the else branch hides it again.
     */
    protected void updateFooter() {
        if (this.footerView != null) {
            this.footerView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(this.nextUrl)) {
                this.footerLoadingView.setVisibility(View.INVISIBLE);
                this.footerTextView.setVisibility(View.VISIBLE);
                this.footerTextView.setText(R.string.feature_channel_loading_text);
            } else {
                this.footerView.setVisibility(View.GONE);
                this.footerTextView.setVisibility(View.GONE);
                this.footerLoadingView.setVisibility(View.GONE);
            }
        }
    }

    private void onListScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            this.tryLoadNextPage();
        }
    }

    public void startSearch(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Intent searchIntent;
        if (this.headBar != null) {
            this.headBar.hideKeyboard();
        }
        // Searching from any mode opens a new search-mode screen instead of reloading this one.
        searchIntent = SnsFriendSearchActivity.createIntent(this.getActivity(), 1, text);
        startActivity(searchIntent);
    }

    void onBackClick() {
        if (this.getActivity() != null) {
            this.getActivity().finish();
        }
    }

    private void showTip(boolean isForTopTipView, String text) {
        if (isForTopTipView) {
            this.topTipTextView.showText(0, text);
        } else {
            this.bottomTipTextView.showText(2, text);
        }
    }

    void onUserItemClick(SnsUserModel user, int pos) {
        this.pendingUser = user;
        // Logged-in users follow at once. Otherwise the login screen starts with request code 15
        // through the activity, which forwards its result back here.
        if (AppSettings.getInstance(this.getActivity()).hasLoginUid()) {
            this.followUser(user);
        } else {
            SnsLoginNavigator.startSnsLoginForResult(this.getActivity(), 1, 15);
        }
    }

    void followUser(final SnsUserModel user) {
        if (this.getActivity() == null || user == null) {
            return;
        }
        String uid = AppSettings.getInstance(this.getActivity()).getUid();
        // The user's current follow state is passed so the task can switch it. The change flag is
        // set for the length of the request, and the list is refreshed when it starts and when it
        // ends.
        SnsFollowTask followTask = new SnsFollowTask(this.getActivity(), user, uid, user.getUid(), user.isFollow());
        followTask.setListener(new SnsFollowTask.FollowListener() {
            @Override
            public void onStart() {
                user.setChange(true);
                SnsFriendSearchFragment.this.adapter.notifyDataSetChanged();
            }

            @Override
            public void onResult(boolean isSuccess) {
                user.setChange(false);
                // A toast is shown only when the request failed and no network is connected; other
                // failures end silently.
                if (!isSuccess && !NetworkUtils.isNetworkConnected(SnsFriendSearchFragment.this.getActivity())) {
                    DialogUtils.showToastResId(R.string.net_error, Gravity.BOTTOM, SnsFriendSearchFragment.this.getActivity());
                }
                SnsFriendSearchFragment.this.adapter.notifyDataSetChanged();
            }
        });
        followTask.execute(new Void[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with code 1 resume work: 15 retries the pending follow, and 120 continues
        // the Sina invite after binding.
        if (resultCode == 1) {
            switch (requestCode) {
                case 15:
                    this.followUser(this.pendingUser);
                    break;
                case 120:
                    this.inviteSinaFriends();
                    break;
            }
        }
    }

    @Override
    public void switchAppSkin() {
        // The head bar's background, edit box and back icon are reapplied from the current
        // ThemeColors.
        super.switchAppSkin();
        if (this.headBar != null) {
            this.headBar.setEditBackground();
            this.headBar.setBackgroundColor(ThemeColors.headBarBgColor);
            Context context = this.headBar.getContext();
            if (context != null) {
                this.headBar.setBackIcon(context.getResources().getDrawable(ThemeColors.backIconResId));
            }
        }
    }
}
