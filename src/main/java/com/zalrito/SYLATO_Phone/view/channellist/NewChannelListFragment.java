/*
 * Runs the channel list screen: a two-page ViewPager with the channel list on page 0 and the find
 * page on page 1, under a search head bar, plus two overlay containers for hot words and search
 * results. onCreateView builds the views, wires the search bar, picks the starting tab from the
 * arguments and chooses between the pager and the hot-words panel. Input focus, text changes, the
 * editor's search action and TitleHolder events then move the screen between three states: pager,
 * hot-words panel and search results. showSearchPanel and performSearch set searchMode,
 * listVisible and the container visibilities together. Hot words and the default keyword arrive
 * through onEventMainThread(HotWordsHolder) and are kept in fields for the search action and for
 * click reporting.
 */
package com.zalrito.SYLATO_Phone.view.channellist;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.integration.android.IntentIntegrator;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHelper;
import com.zalrito.SYLATO_Phone.event.HotWordsHolder;
import com.zalrito.SYLATO_Phone.event.TitleHolder;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.DefaultKeywordModel;
import com.zalrito.SYLATO_Phone.model.apimodel.HotWordsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SearchWordModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetHotWordsResult;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsPodUtils;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleManager2;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListCache;
import com.zalrito.SYLATO_Phone.view.channellist.content_lib.ChannelListFragment;
import com.zalrito.SYLATO_Phone.view.channellist.find.ChannelListFindFragment;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordsFragment;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordsTask;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchHeadBar;
import com.zalrito.SYLATO_Phone.view.channellist.search.SearchResultFragment;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.post.PagerSlidingTabStrip;
import com.sylato.support.util.KeyboardUtils;

import java.util.ArrayList;

public class NewChannelListFragment extends BaseContentFragment {

    private final String TAG = "NewChannelListFragment";

    private ViewPager pager;
    private SearchHeadBar searchHeadBar;
    private ViewGroup hotWordsContainer;
    private ViewGroup searchResultContainer;
    /**
     * Created lazily by ViewPageAdapter.getItem and null until the pager first asks for that page,
     * which is why every other use checks for null.
     */
    private ChannelListFindFragment findFragment;
    private ChannelListFragment channelListFragment;
    private ViewPageAdapter pageAdapter;
    private PagerSlidingTabStrip pageIndicator;

    private View rootView;

    private HotWordsFragment hotWordsFragment;
    private SearchResultFragment searchResultFragment;

    /**
     * Each place that writes these two flags sets them opposite to each other. searchMode also
     * stops the focus listener from reopening hot words over the results.
     */
    private boolean listVisible = false; //频道列表是否可见
    private boolean searchMode = false;  //是否搜索模式
    /**
     * The last bubble handled by shouldShowBubbleWithState; comparing its pk keeps a repeated
     * bubble from switching tabs again.
     */
    private MessageBubbleModel messageBubble = null;
    /**
     * Non-null only when launched with search_open_key; null opens the screen on the pager.
     */
    private String openSearchText;

    private ArrayList<SearchWordModel> hotWords;
    /**
     * Words that may carry a recommend item; reportRecommendClick matches searched keywords
     * against them.
     */
    private ArrayList<SearchWordModel> keyWords;

    private DefaultKeywordModel defaultKeyword; //默认关键词

    public NewChannelListFragment() {
        super();
    }

    /**
     * The given Bundle itself becomes the arguments, so onCreateView reads the activity's extras
     * directly; null is replaced so getArguments is never null.
     */
    public static NewChannelListFragment newInstance(Bundle bundleArgs) {
        Bundle args = bundleArgs;
        if (bundleArgs == null) {
            args = new Bundle();
        }
        NewChannelListFragment fragment = new NewChannelListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A retained instance keeps its fields across configuration changes, so fragments created
        // earlier stay set and the null checks below skip creating them again.
        setRetainInstance(true);

        // Cleared here and again in onDestroyView, so each view starts with an empty cache.
        ChannelListCache.getInstance().clear();
        rootView = inflater.inflate(R.layout.fragment_channellist,container,false);
        pager = (ViewPager) rootView.findViewById(R.id.channellist_content);
        searchHeadBar = (SearchHeadBar) rootView.findViewById(R.id.channellist_top_bar);
        // The listeners installed here call showSearchPanel and performSearch, which use pager,
        // pageIndicator and the containers assigned below.
        initSearchBar();

        pageIndicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.channellist_page_indicator);
        pageAdapter = new ViewPageAdapter(getChildFragmentManager());
        pager.setAdapter(pageAdapter);

        pageIndicator.setViewPager(pager);
        // Swipes and tab taps both end in onTabSelected through this listener.
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        hotWordsContainer = (ViewGroup) rootView.findViewById(R.id.hotword_fragment);
        searchResultContainer = (ViewGroup) rootView.findViewById(R.id.search_result_fragment);
        // Runs after searchHeadBar and pageIndicator are assigned, so their parts of the skin
        // apply; child fragments not yet created are skipped.
        switchAppSkin();
        listVisible = true;
        searchMode = false;
        if (getArguments() != null) {
            // For example, index 1 shows the find page without animation, while the default 0
            // leaves the current item alone. Index 2 or more is ignored because getCount is 2.
            int targetIndex = getArguments().getInt("target_index_key",0);
            if(targetIndex != pager.getCurrentItem()){
                if(targetIndex < pageAdapter.getCount()){
                    pager.setCurrentItem(targetIndex,false);
                }
            }
            openSearchText = getArguments().getString("search_open_key");
        }

        // On a retained instance the hot-words fragment already exists and is not added a second
        // time.
        if(hotWordsFragment == null){
            hotWordsFragment = HotWordsFragment.newInstance(openSearchText);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.hotword_fragment , hotWordsFragment);
            transaction.commit();
        }
        // Opened for a search (startWithSearch) the page shows the hot-words panel; opened on a tab
        // (startWithIndex) it shows the pager and its tabs.
        showSearchPanel(openSearchText != null);
        // Returning false lets the touch go on to other handlers; only ACTION_DOWN hides the
        // keyboard, so this happens once per gesture.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    KeyboardUtils.hideSoftInput(getContext(),rootView);
                }
                return false;
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the category bubble shown on each start; it is also marked read only when page 0
        // is selected.
        MessageBubbleManager2.getInstance(context).markShown(MessageBubbleType.SC_CATEGORY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ChannelListCache.getInstance().clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Checks each view reference for null because onCreateView may not have run. It empties
        // the remembered views and removes the tab listeners.
        if(hotWordsContainer!=null)
            hotWordsContainer.removeAllViews();
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
        if (mSylatoProgressLoading != null) {
            mSylatoProgressLoading.dismiss();
        }
        if(pageIndicator != null){
            pageIndicator.removeAllViews();
            pageIndicator.setOnPageChangeListener(null);
            pageIndicator.setOnTabClickListener(null);
        }
        if(pager != null){
            pager.removeAllViews();
        }
        if(searchHeadBar != null){
            searchHeadBar.removeAllViews();
        }
        if(searchResultContainer != null) {
            searchResultContainer.removeAllViews();
        }
    }

    /**
     * Always returns false after finishing the activity, so ChannelListActivity still runs its own
     * back handling; closeHost does nothing once detached.
     */
    public boolean handleBack() {
        closeHost();
        return false;
    }

    /**
     * 调用者关闭宿主
     */
    private void closeHost() {
        if (getActivity() != null) {
            getActivity().finish();
            ActivityTransitions.applyPushRightOut(getActivity());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding releases the list data; it is loaded again when page 0 is next selected,
        // through onTabSelected.
        if(hidden && channelListFragment != null){
            channelListFragment.releaseData();
        }
    }

    @Override
    protected boolean shouldShowBubbleWithState(MessageBubbleModel bubbleModel, boolean permissionOpen, boolean networkConnected) {
        super.shouldShowBubbleWithState(bubbleModel, permissionOpen, networkConnected);
        if(bubbleModel != null && (messageBubble == null || !bubbleModel.getPk().equals(messageBubble.getPk()))){
            messageBubble = bubbleModel;
            if(MessageBubbleType.fromModel(bubbleModel) == MessageBubbleType.SC_CATEGORY){
                selectPage(1);
            }else{
                selectPage(0);
            }
        }else if(pager != null){
            selectPage(pager.getCurrentItem());
        }
        return true;
    }

    private void selectPage(int position){
        if(pager == null)
            return;
        // Either way onTabSelected runs exactly once: through the page-change listener when the
        // item changes, or directly when it does not.
        if(pager.getCurrentItem() != position){
            pager.setCurrentItem(position);
        }else{  //防止重复设置同一页面，因此手动触发该页面事件
            onTabSelected(position);
        }
    }

    /**
     * Called both from page changes and from selectPage: page 1 refreshes the find page, page 0
     * loads the channel list. The null checks cover pages the adapter has not created yet.
     */
    private void onTabSelected(int position) {
        // Any position other than 1 is treated as page 0. Page 0 marks the bubble read, starts
        // loading and sends the ChannelTab event on every selection, including re-selections from
        // selectPage.
        if (position == 1) {
            if (findFragment != null) {
                findFragment.refreshData();
            }
        } else {
            MessageBubbleManager2.getInstance(context).markReadAndShown(MessageBubbleType.SC_CATEGORY);
            if (channelListFragment != null) {
                channelListFragment.startLoading();
            }
            AnalyticsManager.getInstance().trackEvent(context,"ChannelTab","ChannelTab");
        }
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        // Re-applies the theme to the head bar, tab strip and each child fragment created so far.
        // Each is checked because this also runs from onCreateView before the pages exist.
        if(searchHeadBar != null){
            searchHeadBar.setEditBackground();
            searchHeadBar.setBackgroundColor(ThemeColors.toolbarColor);
            Context context = searchHeadBar.getContext();
            if(context != null){
                searchHeadBar.setBackIcon(ToolbarHelper.getBackIcon(context));
                searchHeadBar.setSearchEditTextSize(DimenUtils.getElderDimenPixelOffset(context,R.dimen.channellist_search_edit_textsize));
            }
        }
        if(pageIndicator != null){
            pageIndicator.applySkin();
        }
        if(findFragment != null){
            findFragment.switchAppSkin();
        }
        if(channelListFragment != null){
            channelListFragment.switchAppSkin();
        }
        if(hotWordsFragment!=null){
            hotWordsFragment.switchAppSkin();
        }
    }

    /**
     * Returns early when the hot-words panel is missing or the result is null. The default keyword
     * is saved before the list is checked, so it is kept even when the word list is null.
     */
    public void onEventMainThread(@NonNull HotWordsHolder holder) {
        if(hotWordsFragment == null){
            return;
        }
        AppGetHotWordsResult result = holder.getResult();
        if(result == null){
            return;
        }
        defaultKeyword = result.getKeywordModel(); //默认关键词
        ArrayList<HotWordsModel> words = result.getWordList();

        if(words == null){
            return;
        }

        // Entries are matched by pk, and a later duplicate replaces an earlier one. A null entry
        // ends the whole method. For example, [hotwords, null, keywords] stores hotWords, then
        // returns at the null entry: keyWords keeps its old value and neither the panel nor the
        // hint is updated.
        for (int i=0;i<words.size();i++){
            HotWordsModel wordsModel = words.get(i);
            if(wordsModel ==null){
                return;
            }
            if("hotwords".equals(wordsModel.getPk())){
                hotWords = wordsModel.getWords();
            }
            if("keywords".equals(wordsModel.getPk())){
                keyWords = wordsModel.getWords();
            }
        }
        // May still hold the list from an earlier event when this result had no "hotwords" entry.
        if(hotWords !=null){
            hotWordsFragment.setHotWords(hotWords);
            hotWordsFragment.showHotWords();
        }
        if(searchHeadBar != null){

            // Each event with a non-empty default keyword sets the hint and sends both the stat
            // URL and the analytics event.
            if(defaultKeyword != null && !TextUtils.isEmpty(defaultKeyword.getText())){
                searchHeadBar.setEditTextHint(defaultKeyword.getText());//设置默认关键词
                //统计默认关键词展示
                EventStatManager.getInstance(getContext()).send(defaultKeyword.getStatReadUrl());
                AnalyticsManager.getInstance().trackEvent(getContext(),"SearchDefault","");
            }

            // Focus is requested even without a default keyword; if it moves focus while
            // searchMode is false, the focus listener opens the hot-words panel.
            searchHeadBar.focusSearchInput();//默认获取焦点
        }
    }

    public void onEventMainThread(TitleHolder titleHolder) {
        // performSearch ignores null or blank titles.
        performSearch(titleHolder.getTitle());
    }

    private void initSearchBar(){
        searchHeadBar.initViews();
        searchHeadBar.setSearchButtonVisibility(true);
        // One listener serves all three buttons and dispatches on view id; ids without a case do
        // nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.back_view:
                        //返回键(推出当前activity)
                        handleBack();
                        break;
                    case R.id.search_clean_button:
                        //清除输入框内字符按键
                        NewChannelListFragment.this.searchHeadBar.setSearchEditText("");
                        NewChannelListFragment.this.searchHeadBar.focusSearchInput();

                        break;
                    case R.id.scan_button: {
                        //扫一扫
                        IntentIntegrator integrator = new IntentIntegrator(getActivity());
                        integrator.setCaptureActivity(VideoPlaybackActivity.class);
                        integrator.addExtra("ar_type_key", 1);
                        integrator.initiateScan();
                        ActivityTransitions.applyPushLeftOut(getActivity());
                        break;
                    }
                }
            }
        };

        searchHeadBar.setBackButtonOnClickListener(onClickListener);
        searchHeadBar.setSearchButtonOnClickListener(onClickListener);
        searchHeadBar.setCleanButtonOnClickListener(onClickListener);

        searchHeadBar.setSearchEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus does nothing, and gaining it is ignored while results are showing.
                if(hasFocus){
                    //只处理搜索结果为关闭状态下的行为
                    if (searchMode) return;
                    // Recreates the hot-words fragment if it is missing, with the same
                    // openSearchText as onCreateView.
                    if(NewChannelListFragment.this.hotWordsFragment==null){
                        hotWordsFragment = HotWordsFragment.newInstance(openSearchText);
                        FragmentTransaction transaction = NewChannelListFragment.this.getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.hotword_fragment, hotWordsFragment);
                        transaction.commit();
                    }
                    showSearchPanel(true);
                }

            }
        });

        searchHeadBar.setSearchEditOnEdittorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search IME action is handled; other actions return false so the editor
                // does its default.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchHeadBar != null) {
                    //检索搜索输入框内的关键词进行搜索
                    String keyword = searchHeadBar.getSearchEditText();
                    //优先点击默认关键词上报统计
                    if(TextUtils.isEmpty(keyword) && defaultKeyword != null
                            && !TextUtils.isEmpty(defaultKeyword.getText())){
                        keyword = defaultKeyword.getText();
                        //统计默认关键词点击
                        EventStatManager.getInstance(getContext()).send(defaultKeyword.getStatSearchUrl());

                    }

                    // The keyword is searched only when DnsPodUtils.handleDebugCommand returns
                    // false for it.
                    if(!DnsPodUtils.handleDebugCommand(getActivity(),keyword))
                        performSearch(keyword);
                    // Consumes the action even when nothing was searched.
                    return true;
                }
                return false;
            }
        });
        searchHeadBar.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the input leaves the search for the pager and never creates the
                // search-result fragment.
                if(editable.length() > 0){
                    searchHeadBar.setCleanButtonVisibility(true);
                }else{
                    searchHeadBar.setCleanButtonVisibility(false);
                    showSearchPanel(false);
                }
            }
        });
    }

    /**
     * 显示搜索面板: enabled, the hot-words panel replaces the pager; disabled, the pager and its tabs
     * come back.
     */
    private void showSearchPanel(boolean enable){
        // Hot words are loaded and history visibility refreshed only when enabling; disabling just
        // swaps the visibilities below.
        if(hotWordsFragment != null && enable){

            if(!hotWordsFragment.isHotWordsLoaded()){
                // Hot words are requested on each showing until loaded; the result comes back
                // through onEventMainThread(HotWordsHolder), which focuses the search input.
                new HotWordsTask(context).execute();
            }
            hotWordsFragment.refreshHistoryVisibility();
        }
        // Created once, on the first enable, and then kept; performSearch reads it without a null
        // check.
        if(searchResultFragment == null && enable){
            searchResultFragment = SearchResultFragment.newInstance();
            FragmentTransaction transactionSearch = getChildFragmentManager().beginTransaction();
            transactionSearch.replace(R.id.search_result_fragment,searchResultFragment);
            transactionSearch.commit();
        }

        searchMode = enable;
        listVisible = !enable;
        // With enable true, the pager and tabs are GONE, hot words are VISIBLE and results are
        // GONE. With false, the pager and tabs are VISIBLE and both overlays are GONE. Results are
        // hidden in both cases and shown only by performSearch.
        pager.setVisibility(enable ? View.GONE : View.VISIBLE);
        pageIndicator.setVisibility(enable ? View.GONE : View.VISIBLE);
        searchResultContainer.setVisibility(View.GONE);
        hotWordsContainer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void performSearch(String keyword) {
        // Blank input returns before any state changes, so "   " leaves the current panel as it
        // is.
        if(keyword==null || TextUtils.isEmpty(keyword.trim()))
            return;
        searchMode = true;
        listVisible = false;
        searchHeadBar.hideKeyboard();
        //更新搜索历史
        if(hotWordsFragment != null){
            // History and the search use the keyword as given, untrimmed.
            hotWordsFragment.addHistoryWord(keyword);
        }
        hotWordsContainer.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        searchResultContainer.setVisibility(View.VISIBLE);
        // Uses the searchResultFragment created by showSearchPanel(true), on a search opening or
        // the input's focus. The keyword is set before loadSearchUrl reads it.
        searchResultFragment.setKeyword(keyword);
        // Puts the searched text into the input, for example when it came from a TitleHolder or
        // the default keyword.
        searchHeadBar.setSearchEditText(keyword);
        searchResultFragment.loadSearchUrl();

        //统计推荐块点击信息
        reportRecommendClick(keyword);
    }

    /**
     * 上报推荐块点击关键字点击信息
     */
    private void reportRecommendClick(String keyword){
        // Scans in order and dispatches only the first entry whose text equals the keyword
        // exactly; a null entry stops the scan without dispatching.
        if( keyWords ==null){
            return;
        }
        for (int i = 0; i< keyWords.size(); i++){
            SearchWordModel searchWordModel = keyWords.get(i);
            if(searchWordModel == null)
                return;
            String text = searchWordModel.getText();
            RecommendItemModel recommend = searchWordModel.getRecommendItemModel();
            if(text!=null && keyword.equals(text) && recommend != null){
                RecommendItemRouter.dispatchItemWithStats(recommend,getContext(), null, OpenBlockType.OpenDefault,
                        "FeatureSquare",recommend.getPk());
                break;
            }
        }
    }

    /**
     * An inner class, so getItem can keep the pages in the fragment's fields. Indexes other than 0
     * and 1 return null, and getCount of 2 keeps the pager from asking for them.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // A repeated call returns the kept instance, so the fields stay the same objects the
            // pager holds.
            if (index == 1) {
                if(findFragment == null){
                    findFragment = ChannelListFindFragment.newInstance();
                }
                return findFragment;
            } else if(index == 0){
                if(channelListFragment == null){
                    channelListFragment = ChannelListFragment.newInstance();
                }
                return channelListFragment;
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                if(context != null){
                    return context.getResources().getString(R.string.tab_subscription_find);
                }
            } else if(position == 0){
                if(context != null){
                    return context.getResources().getString(R.string.tab_subscription_channellist);
                }
            }
            // When context is null the superclass title is returned, which is null for
            // PagerAdapter.
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            // The starting-index bound in onCreateView and the 0/1 choices in getItem,
            // getPageTitle, onTabSelected and shouldShowBubbleWithState all assume exactly two
            // pages.
            return 2;
        }
    }


}
