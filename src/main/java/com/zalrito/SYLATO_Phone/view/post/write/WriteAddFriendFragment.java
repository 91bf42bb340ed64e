/*
 * Lets the user pick one user to mention in a post, either from a paged friend list or from a
 * search result list. The searchType argument chooses the mode: 1 runs a search with the text
 * stored under ADD_FRIEND_SEARCH_TEXT, and any other value loads the first friend page. Every load
 * goes through startLoader, which hands the fragment's own arguments bundle to a WritePostLoader
 * keyed by a LoaderType id. So the search text and next URL written into that bundle travel with
 * the next load. onLoadFinished dispatches on that id and then refreshes the footer. Scrolling
 * near the end or tapping the footer requests the next page, and picking an unblocked user stores
 * it in PostSelection and finishes the activity.
 */
package com.zalrito.SYLATO_Phone.view.post.write;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.AddFriendListItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppAddFriendResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.ViewUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchHeadBar;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.stickylistheaders.StickyListHeadersListView;
import com.zalrito.SYLATO_Phone.view.recommend.LoadMoreTracker;
import com.zalrito.SYLATO_Phone.view.sns.components.SylatoLoading;

import java.lang.ref.WeakReference;

public class WriteAddFriendFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {
    private StickyListHeadersListView listView;
    private SnsUserListAdapter adapter;
    private View footerView;
    private TextView footerText;
    private SylatoLoading footerLoading;
    /**
     * 1 means search-result mode; any other value means friend-list mode, as read from the
     * arguments by readArguments.
     */
    private int searchType;
    private String searchText;
    /**
     * Paging cursor from the last successful load; null or empty means there is no further page,
     * which hides the footer and stops loadNextPage.
     */
    private String nextUrl;
    private GlobalLoadingView loadingView;
    private GlobalTipText topTipText;
    private GlobalTipText bottomTipText;
    private SearchHeadBar searchHeadBar;
    private TextView subText;
    /**
     * Decides from scroll positions when to fetch the next page; its threshold is updated with the
     * size of each appended page.
     */
    private final LoadMoreTracker loadMoreHelper = new LoadMoreTracker();
    //搜索类型
    protected static final String ADD_FRIEND_SEARCH_TYPE = "add_friend_search_type_key";
    //搜索内容
    protected static final String ADD_FRIEND_SEARCH_TEXT = "add_friend_search_text_key";
    /**
     * Key under which nextUrl is copied into the arguments after each successful load, so the
     * bundle passed to the loader carries the paging position.
     */
    protected static final String ADD_FRIEND_SEARCH_NEXT_URL = "add_next_url_key";


    /**
     * 添加监听
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Scroll state changes are ignored; only positions matter for paging.
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Each scroll callback goes to onListScrolled, which asks loadMoreHelper whether the
            // end of the list is near.
            onListScrolled(firstVisibleItem, visibleItemCount, totalItemCount);
        }
    };

    /**
     * Search-bar handlers for search-result mode: back pops this fragment instead of finishing the
     * activity, and search reruns in place with the new text.
     */
    View.OnClickListener searchResultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_clean_button: {
                    searchHeadBar.setSearchEditText("");
                    searchHeadBar.focusSearchInput();
                    break;
                }
                case R.id.back_view: {
                    removeFragment();
                    break;
                }
                case R.id.search_button: {
                    String text = searchHeadBar.getSearchEditText();
                    // An empty query is ignored, so the arguments keep the last non-empty text.
                    if (TextUtils.isEmpty(text)) return;
                    // Written into the arguments because startLoader passes that bundle to the
                    // search loader.
                    getArguments().putString(ADD_FRIEND_SEARCH_TEXT, text);
                    startSearch();
                    searchHeadBar.hideKeyboard();
                    break;
                }
            }
        }
    };

    /**
     * Search-bar handlers for friend-list mode: back finishes the whole activity, and search
     * stacks a separate result fragment above this one.
     */
    View.OnClickListener friendListClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_clean_button: {
                    searchHeadBar.setSearchEditText("");
                    searchHeadBar.focusSearchInput();
                    break;
                }
                case R.id.back_view: {
                    closeFragment();
                    break;
                }
                case R.id.search_button: {
                    openSearchResult(searchHeadBar.getSearchEditText());
                    break;
                }
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            //点击list item，选择用户
            Object object = parent.getItemAtPosition(position);
            // Each list row is read as an AddFriendListItemModel; rows without a user model are
            // ignored.
            AddFriendListItemModel listItem = (AddFriendListItemModel) object;
            SnsUserModel model = listItem.getModel();
            if (model == null) {
                return;
            }
            String blacklistDirection = model.getBlacklistDirection();
            // An empty value or "0" lets the user be chosen: existing mentions are cleared before
            // this one is added, then the activity closes.
            if (TextUtils.isEmpty(blacklistDirection) || "0".equals(blacklistDirection)) {
                PostSelection.clearAtUsers();
                PostSelection.addAtUser(model);
                closeFragment();
            } else {
                // Blocked users only get a toast. "2" uses message2, while "1" and "3" share
                // message1; any other value leaves the text empty and still shows the toast.
                String text = "";
                switch (blacklistDirection) {
                    case "2":
                        text = getContext().getResources().getString(R.string.sns_blacklist_message2);
                        break;
                    case "1":
                        text = getContext().getResources().getString(R.string.sns_blacklist_message1);
                        break;
                    case "3":
                        text = getContext().getResources().getString(R.string.sns_blacklist_message1);
                        break;
                }
                DialogUtils.showToast(text, Gravity.BOTTOM, getContext());
            }
        }
    };

    /**
     * Handles the keyboard action key in the search field the same way as the search button: mode
     * 1 reruns the search in place, and other modes open a result fragment. The fragment and bar
     * are held through weak references. It returns true to consume the event even when the text is
     * empty.
     */
    private class SearchEditorActionListener implements TextView.OnEditorActionListener {
        private WeakReference<WriteAddFriendFragment> fragmentRef;
        private WeakReference<SearchHeadBar> barRef;
        /**
         * Mode captured when the listener is built in setupSearchBar.
         */
        private int searchType;

        public SearchEditorActionListener(WriteAddFriendFragment fragment, SearchHeadBar bar,
                                          int searchType) {
            fragmentRef = new WeakReference<>(fragment);
            barRef = new WeakReference<>(bar);
            this.searchType = searchType;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Once the bar has been collected, the event is left unconsumed.
            if (barRef == null || barRef.get() == null) return false;
            if (barRef == null || barRef.get() == null) return false;
            if (this.searchType == 1) {
                String text = barRef.get().getSearchEditText();
                if (!TextUtils.isEmpty(text)) {
                    fragmentRef.get().getArguments().putString(ADD_FRIEND_SEARCH_TEXT, text);
                    fragmentRef.get().startSearch();
                    searchHeadBar.hideKeyboard();
                }
                return true;
            }
            fragmentRef.get().openSearchResult(barRef.get().getSearchEditText());
            return true;
        }
    }

    /**
     * Builds the arguments bundle that readArguments and every loader read. Pass 1 for result
     * mode; the text may be null for the friend list.
     */
    public static WriteAddFriendFragment newInstance(int searchType, String searchText) {
        WriteAddFriendFragment fragment = new WriteAddFriendFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ADD_FRIEND_SEARCH_TYPE, searchType);
        arguments.putString(ADD_FRIEND_SEARCH_TEXT, searchText);
        fragment.setArguments(arguments);
        return fragment;
    }

    // <>-------------------------------Component Methods Begin-------------------------------------<> //

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createContentView must come first, because it creates listView, which setupFooter
        // inflates against and adds the footer to. readArguments must precede setupSearchBar and
        // the load choice, both of which depend on searchType.
        View view = createContentView(inflater, container, savedInstanceState);
        view.setBackgroundColor(Color.WHITE);
        readArguments();
        setupFooter(inflater);
        setupSearchBar(view);
        if (this.searchType == 1) {
            startSearch();
        } else {
            loadFirstPage(); //默认加载第一页
        }
        return view;
    }

    private void readArguments() {
        this.searchType = getArguments().getInt(ADD_FRIEND_SEARCH_TYPE);
        this.searchText = getArguments().getString(ADD_FRIEND_SEARCH_TEXT);
    }

    // <>-------------------------------Component Methods  End--------------------------------------<> //

    // <>-------------------------------Inner And Proxy Methods  Begin----------------------------<> //
    private void setupListView() {
        this.adapter = new SnsUserListAdapter(getActivity());
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(itemClickListener);
        // Removes the over-scroll effect from the list through the project helper.
        ViewUtils.disableOverScroll(this.listView);
    }

    /***************************************footerview progress*****************************************/
    void setupFooter(LayoutInflater inflater) {
        // The footer starts hidden; updateFooterState shows it only while a next URL exists, and
        // tapping it loads the next page.
        this.footerView = inflater.inflate(R.layout.footerview_contentlist_layout, this.listView, false);
        this.footerView.setVisibility(View.GONE);
        this.footerText = ((TextView) this.footerView.findViewById(R.id.footerview_text));
        this.footerLoading = ((SylatoLoading) this.footerView.findViewById(R.id.footerview_loading));
        this.footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFooterClick();
            } //点击重试加载函数
        });
        this.listView.addFooterView(this.footerView);
        // Paging by scroll begins only once this listener is attached here.
        this.listView.setOnScrollListener(this.scrollListener);
    }

    private void setupSearchBar(View view) {
        searchHeadBar = (SearchHeadBar) view.findViewById(R.id.top_bar);

        searchHeadBar.initViews();
        searchHeadBar.setEditTextHint(R.string.add_friend_search_hint);
        // In result mode the query that opened this fragment is prefilled into the field.
        if (this.searchType == 1) {
            if (!TextUtils.isEmpty(searchText)) {
                searchHeadBar.setEditText(searchText);
            }
            searchHeadBar.setBackButtonOnClickListener(searchResultClickListener);
            searchHeadBar.setSearchButtonOnClickListener(searchResultClickListener);
            searchHeadBar.setCleanButtonOnClickListener(searchResultClickListener);
        } else {
            searchHeadBar.setBackButtonOnClickListener(friendListClickListener);
            searchHeadBar.setSearchButtonOnClickListener(friendListClickListener);
            searchHeadBar.setCleanButtonOnClickListener(friendListClickListener);
        }
        // Attached in both modes; the listener's own searchType picks the action.
        searchHeadBar.setSearchEditOnEdittorActionListener(new SearchEditorActionListener(this, searchHeadBar, searchType));

        searchHeadBar.setEditBackground();
    }


    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // searchHeadBar stays null until setupSearchBar runs, so a skin switch before then does
        // nothing.
        if (searchHeadBar != null) {
            searchHeadBar.setEditBackground();
            searchHeadBar.setBackgroundColor(ThemeColors.backgroundColor);
            Context context = searchHeadBar.getContext();
            if (context != null) {
                Resources resources = context.getResources();
                int backIconRes = ThemeColors.backIconRes;
                searchHeadBar.setBackIcon(resources.getDrawable(backIconRes));
            }
        }
    }

    /*************************************view & interaction*********************************************/
    private View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_user, container, false);
        this.listView = (StickyListHeadersListView) view.findViewById(R.id.list_view_container);
        loadingView = (GlobalLoadingView) view.findViewById(R.id.global_loading_view);
        topTipText = (GlobalTipText) view.findViewById(R.id.top_tip_text_view);
        bottomTipText = (GlobalTipText) view.findViewById(R.id.bottom_tip_text_view);
        subText = view.findViewById(R.id.add_friend_subtext);
        // Shown only when a first-page or search load returns no users.
        subText.setVisibility(View.GONE);


        // Retry repeats whichever initial load the current mode uses.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchType == 1) {
                    startSearch();
                } else {
                    loadFirstPage();
                }
            }
        });
        this.setupListView();
        return view;
    }

    private void onListScrolled(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.loadMoreHelper.shouldLoadMore(firstVisibleItem, visibleItemCount, totalItemCount)) {
            this.onFooterClick();
        }
    }

    void closeFragment() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * If there is a back-stack entry, such as the one openSearchResult adds, it is popped;
     * otherwise this fragment is removed directly.
     */
    void removeFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
            return;
        }
        FragmentTransaction transactionAct = getFragmentManager().beginTransaction();
        transactionAct.remove(this).commitAllowingStateLoss();
    }

    /**
     * Adds a new instance in mode 1 over R.id.content with a back-stack entry, so that fragment's
     * back button pops back to this friend list.
     */
    private void openSearchResult(String text) {
        if (TextUtils.isEmpty(text)) return;
        WriteAddFriendFragment fragment = WriteAddFriendFragment.newInstance(1, text);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.addToBackStack(null).add(R.id.content, fragment).commitAllowingStateLoss();
    }

    void loadNextPage() {
        // Any loader still running blocks a new request, so repeated scroll callbacks cannot queue
        // duplicate page loads.
        if (getLoaderManager().hasRunningLoaders()) return;
        // With no next URL there is nothing to fetch; refreshing the footer hides it.
        if (TextUtils.isEmpty(nextUrl)) {
            updateFooterState();
            return;
        }
        if (this.footerText != null) this.footerText.setVisibility(View.INVISIBLE);
        if (this.footerLoading != null) this.footerLoading.setVisibility(View.VISIBLE);
        this.startLoader(WritePostLoader.LoaderType.isFriendNextLoader);
    }

    /**
     * The footer is shown with loading text while a next URL exists and hidden entirely once none
     * remains. For example, a last page that returns a null next URL sets all three footer views
     * to GONE.
     */
    protected void updateFooterState() {
        if (this.footerView != null) {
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

    void onFooterClick() {
        loadNextPage();
    }

    /**
     * On success the page is appended with header id 0 on every row, and the next URL and loader
     * threshold advance. On failure a bottom tip is shown and nextUrl is left unchanged, so a
     * later scroll can request the same page again.
     */
    void handleNextPageResult(Object data) {
        AppAddFriendResult result = (AppAddFriendResult) data;
        if (AppBasicProResult.isNormal(result)) {
            int preSize = 0;
            if (AppBasicProResult.isNormal(result)) {
                result.handleData();
                if (result.getInfo() != null) {
                    this.nextUrl = result.getInfo().getNextUrl();
                } else {
                    this.nextUrl = null;
                }
                this.getArguments().putString(ADD_FRIEND_SEARCH_NEXT_URL, nextUrl);//设置nexturl参数
                if (result.getModels() != null) {
                    for (AddFriendListItemModel model : result.getModels()) {
                        model.setHeaderId(0);
                    }
                    this.adapter.addItems(result.getModels());
                }
                this.adapter.notifyDataSetChanged();
                // The threshold receives the number of rows just appended, or 0 when the page held
                // no models.
                loadMoreHelper.updateThreshold(result.getModels() != null ? result.getModels().size() : preSize);
            }
        } else {
            this.showTip(false, this.getActivity().getResources().getString(R.string.hotdaily_loading_result_cannot_get));
        }
    }

    /**
     * isTop picks the top or bottom tip view; the first argument to showText is passed through as
     * is.
     */
    private void showTip(boolean isTop, String text) {
        if (isTop) {
            topTipText.showText(0, text);
        } else {
            bottomTipText.showText(2, text);
        }
    }

    /***************************************数据加载******************************************/
    /**
     * 搜索
     */
    private void startSearch() {
        // Shows progress and hides any empty-list text, then starts the search loader and jumps
        // the list back to its first row.
        showProgressLoading();
        subText.setVisibility(View.GONE);
        startLoader(WritePostLoader.LoaderType.isSearchLoader);
        listView.setSelection(0);
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        loadingView.showLoading();
        startLoader(WritePostLoader.LoaderType.isFriendFirstLoader);
    }

    // <>-------------------------------Delegate And CallBack  Begin-------------------------------------<> //
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // args is the fragment's arguments bundle, as passed by startLoader.
        return new WritePostLoader(getActivity(), args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) return;
        // The loader id maps back to its LoaderType; after any branch the footer is refreshed to
        // match the new nextUrl.
        WritePostLoader.LoaderType loaderType = WritePostLoader.LoaderType.fromValue(loader.getId());
        switch (loaderType) {
            case isFriendFirstLoader:
                handleFirstPageResult(data);
                break;
            case isSearchLoader:
                handleSearchResult(data);
                break;
            case isFriendNextLoader:
                handleNextPageResult(data);
                break;
        }
        updateFooterState();
    }

    /**
     * On success the rows are appended, and header id 0 is set only on rows whose title equals the
     * add_friend_concern string. An empty page shows the "no friends" subtext. On failure
     * loadingView shows its network error with the retry button.
     */
    private void handleFirstPageResult(Object data) {
        AppAddFriendResult result = (AppAddFriendResult) data;
        if (AppBasicProResult.isNormal(result)) {
            if (result.getInfo() != null) {
                this.nextUrl = result.getInfo().getNextUrl();
            } else {
                this.nextUrl = null;
            }
            this.getArguments().putString(ADD_FRIEND_SEARCH_NEXT_URL, nextUrl);//设置nexturl参数
            result.handleData();
            if (result.getModels() == null || result.getModels().size() == 0) {
                subText.setText(R.string.add_friend_subtext);
                subText.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(result.getModels());
                String headerConcern = getString(R.string.add_friend_concern);
                for (AddFriendListItemModel model : result.getModels()) {
                    if (headerConcern.equals(model.getTitle())) {
                        model.setHeaderId(0);
                    }
                }
                adapter.notifyDataSetChanged();
            }
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * A search replaces the list: existing rows are cleared before the new ones are added, and
     * each gets header id 0. An empty result shows the "no user" subtext.
     */
    void handleSearchResult(Object data) {
        dismissProgressLoading();
        AppAddFriendResult result = (AppAddFriendResult) data;
        if (AppBasicProResult.isNormal(result)) {
            if (result.getInfo() != null) {
                this.nextUrl = result.getInfo().getNextUrl();
            } else {
                this.nextUrl = null;
            }
            this.getArguments().putString(ADD_FRIEND_SEARCH_NEXT_URL, nextUrl);//设置nexturl参数
            adapter.clearItems();
            result.handleData();
            if (result.getModels() == null || result.getModels().size() == 0) {
                subText.setText(R.string.add_friend_no_user_subtext);
                subText.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            } else {
                adapter.addItems(result.getModels());
                for (AddFriendListItemModel model : result.getModels()) {
                    model.setHeaderId(0);
                }
                adapter.notifyDataSetChanged();
            }
            loadingView.hideWithAnimation();
        } else {
            loadingView.showNetError();
        }
    }

    /**
     * Each LoaderType uses one fixed id. The first request creates the loader and later ones
     * restart it, so the loader is rebuilt with the current arguments, including a new query or
     * next URL.
     */
    void startLoader(WritePostLoader.LoaderType loaderType) {
        LoaderManager manager = getLoaderManager();
        Loader loader = manager.getLoader(loaderType.value);
        if (loader == null) {
            manager.initLoader(loaderType.value, getArguments(), this);
        } else {
            manager.restartLoader(loaderType.value, getArguments(), this);
        }
    }

    /**
     * Nothing holds loader data, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader loader) {
    }

    // <>-------------------------------Delegate And CallBack  End-------------------------------------<> //
}
