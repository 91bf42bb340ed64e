/*
 * Hosts the favourites and reading-history lists as tabs in a ViewPager under a header bar that
 * switches between edit and search modes. Edit mode lives in the static editMode flag.
 * toggleEditMode, tab selection, page swipes and a SuccessEvent can each end edit mode, and each
 * broadcasts a SelectionEvent so the list fragments show or hide their selection UI. The fragments
 * report their current selection back through ArticleListHolder events, and the delete dialogs
 * post an ArticleListEvent carrying that selection and the current tab type. Search adds
 * MyFavoriteSearchFragment on the back stack and hides the pager; back pops it and shows the pager
 * again.
 */
package com.zalrito.SYLATO_Phone.view.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleListEvent;
import com.zalrito.SYLATO_Phone.event.ArticleListHolder;
import com.zalrito.SYLATO_Phone.event.SelectionEvent;
import com.zalrito.SYLATO_Phone.event.SuccessEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.sylato.support.swipeback.SwipeBackCallback2;
import com.sylato.support.util.KeyboardUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读历史管理Activity
 * 包括收藏、阅读记录等列表
 */
public class ReadHistoryActivity extends BaseActivity {
    //当前列表的编辑模式
    private static int editMode = 1;

    /**
     * Not editing is 1 and editing is 0. The field is static, reset in onCreate, and read by
     * ReadHistoryHandler without an instance.
     */
    private MyFavoriteHeadBar headBar; //头部选项条

    /**
     * True when the selected tab is not the "my_fav" tab. Only then does edit mode show the
     * delete-all button.
     */
    private boolean isReadHistoryTab = false;
    private LinearLayout favoriteContainer;
    private FavoriteTabPagerAdapter pagerAdapter;

    private FrameLayout bottomLayout; // 底部布局
    private TextView deleteAllView; // 删除所有view
    private TextView deleteSelectView; // 删除选中view

    private TextView editBarView;// 编辑栏
    private View dividerView;
    /**
     * Replaced, not appended, by each ArticleListHolder event from the current list fragment.
     */
    private List<ArticleModel> selectedArticles = new ArrayList<ArticleModel>();
    private int selectedCount;//选择的文章的数量， 默认为0


    /**
     * currentType is compared with this value to word the delete message as collections rather
     * than reading history. It is updated from the adapter on every tab selection.
     */
    private static int collectionType =1;
    private int currentType= collectionType;

    private TabLayout tabLayout;//tab栏
    private ViewPager viewPager;//对应tab的viewPager
    private int currentTab;//当前选中的tab；

    private MyFavoriteSearchFragment searchFragment;//搜索界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static flag outlives the previous instance, so each new activity starts out of edit
        // mode.
        editMode = 1;
        this.setContentView(R.layout.my_favorite_activity);
        //初始化各view
        headBar = (MyFavoriteHeadBar) this.findViewById(R.id.favorite_headbar);
        tabLayout = (TabLayout) this.findViewById(R.id.read_main_tabs);
        viewPager = (ViewPager) this.findViewById(R.id.read_main_pager);

        favoriteContainer =  (LinearLayout) this.findViewById(R.id.faorite_view);
        bottomLayout = (FrameLayout) this.findViewById(R.id.faorite_bottom_layout);
        deleteAllView = (TextView) this.findViewById(R.id.text_delete_all);

        deleteSelectView = (TextView) this.findViewById(R.id.text_delete_select);
        // The delete-selected button starts dimmed and unclickable until a non-empty selection
        // arrives.
        deleteSelectView.setClickable(false);
        bottomLayout.setVisibility(View.GONE);
        deleteAllView.setVisibility(View.GONE);
        editBarView = (TextView) this.findViewById(R.id.edit_bar);
        editBarView.setClickable(false);

        dividerView = this.findViewById(R.id.divider_view);

        setupSearchBar();
        setupTabs();

        headBar.setSearchViewVisible(false);
        headBar.setEditViewVisible(true);
        // A 128 alpha dims the edit bar to look disabled. setEditBarEnabled switches it back to
        // 255.
        editBarView.setTextColor(editBarView.getTextColors().withAlpha(128));

        // 处理滑动回退时候键盘处理
        if (this.mSwipeBackPresent != null) {
            // Hides the soft keyboard as soon as a swipe-back gesture moves, so it does not stay
            // over the closing screen.
            this.mSwipeBackPresent.addSwipeListener(new SwipeBackCallback2() {
                @Override
                public void onSwipeOffsetChanged(int forwardOffset) {
                    super.onSwipeOffsetChanged(forwardOffset);
                    if (KeyboardUtils.isKeyboardShowing(ReadHistoryActivity.this)) {
                        KeyboardUtils.hideSoftInput(ReadHistoryActivity.this, headBar);
                    }
                }
            });
        }

    }



    /**
     * 初始化ViewPager和TabLayout
     */
    private void setupTabs() {
        // 应用当前皮肤
        switchAppSkin();
        pagerAdapter = new FavoriteTabPagerAdapter(getSupportFragmentManager(),ReadHistoryActivity.this);
        tabLayout.setTabMode(0);
        tabLayout.setAdjustWithTextWidth(true);
        tabLayout.setSelectedIndicatorMode(1);
        // The tabs are built from the same adapter the pager uses, so tab positions and page
        // positions line up.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.setOnTabSelectedListener(tabSelectListener);
        // The handler holds the activity only weakly, and it triggers the auto-refresh of the
        // current tab.
        tabLayout.setTabHandler(new ReadHistoryHandler(this));
        viewPager.setAdapter(pagerAdapter);
        // With a limit of 2, the pages next to the visible one stay created, so switching tabs
        // does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(tabLayout.getPageChangeListener());
        // This listener is kept in the ViewPager's single legacy slot, separate from the list that
        // addOnPageChangeListener fills, so the tab layout keeps receiving page callbacks too.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //偏移量达到67像素时退出编辑模式
                if (positionOffsetPixels>=67){
                    //如果已经有编辑出现则去掉
                    if(bottomLayout!=null&&headBar!=null){
                        // This leaves edit mode like toggleEditMode does, but it does not reset
                        // selectedCount or dim the delete-selected button.
                        if (editMode == 0) {
                            headBar.setEditText(getResources().getString(R.string.edit));
                            bottomLayout.setVisibility(View.GONE);
                            EventBus.getDefault().post(new SelectionEvent(false));
                            editMode = 1;
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * 返回Tab的Adapter
     */
    public FavoriteTabPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }


    /**
     * 初始化搜索条
     */
    private void setupSearchBar() {
        headBar.initViews();
        headBar.applySkin();

        // Handles the keyboard's search action; any other editor action is left to the default
        // handling.
        headBar.setSearchEditOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        //监听EditText的输入字符
        headBar.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clean (clear-text) button is shown only while the search field has text.
                if (s.length() > 0) {
                    headBar.setCleanButtonVisibility(true);
                } else {
                    headBar.setCleanButtonVisibility(false);
                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        handleBack();
    }


    /**
     * The header bar decides first whether the back press is consumed. Independently, an open
     * search fragment is popped and the pager restored.
     */
    private void handleBack() {
        boolean shouldFinish = true;

        if (headBar != null) {

            shouldFinish = headBar.handleBackPressed();

            // A back-stack entry here can only come from showSearchFragment.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                getSupportFragmentManager().popBackStack();

                // The pop is run at once so that the pager becomes visible in the same frame the
                // search fragment is removed.
                getSupportFragmentManager().executePendingTransactions();
                if (viewPager != null) {
                    viewPager.setVisibility(View.VISIBLE);
                }
            }
        }
        // When the header bar did not consume the back press, the activity finishes and the
        // slide-out transition in finish() runs.
        if (shouldFinish) {
            super.onBackPressed();
            this.finish();
        }
    }

    /**
     * 点击返回
     */
    public void onClick(View v) {
        onBackPressed();
    }


    /**
     * Opens search by showing the search bar, hiding the tab pages and pushing a new search
     * fragment.
     */
    public void onSearchBarClick(View v) {

        if (headBar != null) {
            headBar.showSearchBar();
        }
        if (viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }

        showSearchFragment();

    }


    public void onSearchButtonClick(View v) {
        performSearch();
    }


    /**
     * Clears the query and reopens the keyboard so that the user can type a new one.
     */
    public void onSearchCleanClick(View v) {
        if (headBar != null) {
            headBar.setSearchEditText("");
            headBar.showSoftInput();
        }
    }

    /**
     * searchFragment is assigned only in showSearchFragment, so a search can run only after search
     * has been opened. An empty query does nothing.
     */
    private void performSearch() {
        if (headBar == null) {
            return;
        }

        if (!TextUtils.isEmpty(headBar.getSearchEditText())) {
                searchFragment.setKeyword(headBar.getSearchEditText());
                searchFragment.loadSearchUrl();
                // hide keyboard
                headBar.hideSoftInput();
        }
    }

    public void onEditBarClick(View v) {
        toggleEditMode();
    }




    /**
     * Each switch in either direction resets the selection count and dims the delete-selected
     * button until the fragment reports a new selection.
     */
    public void toggleEditMode() {
        if(deleteSelectView!=null){
            deleteSelectView.setTextColor(deleteSelectView.getTextColors().withAlpha(128));
            deleteSelectView.setClickable(false);
        }
        selectedCount = 0;
        // Flips between 1 (not editing) and 0 (editing).
        editMode = editMode == 1 ? 0 : 1;
        if (headBar != null && bottomLayout != null) {
            if (editMode == 1) {
                headBar.setEditText(getResources().getString(R.string.edit));
                bottomLayout.setVisibility(View.GONE);
                EventBus.getDefault().post(new SelectionEvent(false));
            } else {
                headBar.setEditText(getResources().getString(R.string.cancle_edit));
                bottomLayout.setVisibility(View.VISIBLE);
                // Delete-all appears only when edit mode opens on a tab other than "my_fav".
                if (isReadHistoryTab) {
                    deleteAllView.setVisibility(View.VISIBLE);
                } else {
                    deleteAllView.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new SelectionEvent(true));
            }
        }
    }

    /**
     * Asks for confirmation before clearing all reading history. The "yes" answer posts the
     * current selection with the all flag set to true and then leaves edit mode.
     */
    public void onDeleteAllHistoryClick(View v){
        final YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setCenterMessage(true);
        String message = getString(R.string.delete_all_reading_history);
        dialog.setMessageString(message);
        dialog.setNoText(getString(R.string.cancle_delete_select));
        dialog.setYesText(getString(R.string.sure_delete_select));
        dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
            @Override
            public void onYesButtonClick(View v) {
                EventBus.getDefault().post(new ArticleListEvent(selectedArticles,true, currentType));
                toggleEditMode();
            }

            @Override
            public void onNoButtonClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(this.getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }
    /**
     * Confirms deletion of the selected items. The message joins the count with the tab's type
     * name, for example "… 3" followed by the collection label on the favourites tab.
     */
    public void onDeleteSelectClick(View v){
        final YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setCenterMessage(true);
        String type = currentType ==  collectionType? getString(R.string.collection) : getString(R.string.reading_history);
        String message = getString(R.string.sure_to_detele) + selectedCount + type;
        dialog.setMessageString(message);
        dialog.setNoText(getString(R.string.cancle_delete_select));
        dialog.setYesText(getString(R.string.sure_delete_select));
        dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
            // Posts the selection with the all flag set to false. This path leaves edit mode as it
            // is.
            @Override
            public void onYesButtonClick(View v) {
                //发出event找到当前的activity处理去删除
                EventBus.getDefault().post(new ArticleListEvent(selectedArticles,false,currentType));
            }

            @Override
            public void onNoButtonClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(this.getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    //选中的数据改变了
    public void onEventMainThread(ArticleListHolder articleListHolder) {

        // EventBus delivers this on the main thread to this registered subscriber. The count
        // drives both the dialog text and whether delete-selected is enabled.
        selectedArticles = articleListHolder.articles;
        selectedCount = selectedArticles.size();

        if (deleteSelectView != null) {
            // The button is enabled only for a non-empty selection, shown at full alpha; otherwise
            // it is dimmed to 128 and made unclickable.
            if (selectedCount > 0) {
                deleteSelectView.setTextColor(deleteSelectView.getTextColors().withAlpha(255));
                deleteSelectView.setClickable(true);
            } else {
                deleteSelectView.setTextColor(deleteSelectView.getTextColors().withAlpha(128));
                deleteSelectView.setClickable(false);
            }
        }


    }

    /**
     * A successful event opens search the same way onSearchBarClick does, after first ending any
     * edit mode left open.
     */
    public void onEventMainThread(SuccessEvent event){
        if(event.success){
            if (headBar != null) {
                headBar.showSearchBar();
            }

            if (viewPager != null) {
                viewPager.setVisibility(View.GONE);
            }
            //如果编辑模式在就取消 防止如果在其他选项卡有编辑框
            if(bottomLayout!=null&&headBar!=null){
                if (editMode == 0) {
                    headBar.setEditText(getResources().getString(R.string.edit));
                    bottomLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new SelectionEvent(false));
                    editMode = 1;
                }
            }
            // Each call adds a new search fragment and back-stack entry.
            showSearchFragment();
        }

    }

    /**
     * Alpha 255 means enabled and 128 means disabled. Clickability follows the same flag.
     */
    public void setEditBarEnabled(boolean enabled){
        if(enabled){
            editBarView.setTextColor(editBarView.getTextColors().withAlpha(255));
        }else {
            editBarView.setTextColor(editBarView.getTextColors().withAlpha(128));
        }
        editBarView.setClickable(enabled);

    }

    /**
     * Tab taps drive the pager. The pager's own page changes reach the tab layout through its
     * page-change listener.
     */
    TabLayout.OnTabSelectedListener tabSelectListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            //不需要记录上一个currentTab

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            currentTab = tab.getPosition();
            // The pager is moved only when it is not already on the tab, so it does not re-set an
            // unchanged page.
            if (viewPager.getCurrentItem() != currentTab) {
                viewPager.setCurrentItem(currentTab);
            }

            //若编辑状态点击过tab，则取消编辑状态
            if(ReadHistoryActivity.this.editMode == 0){
                // Switching tabs while editing ends edit mode, because the selection belongs to
                // the previous list.
                toggleEditMode();
            }

            // The position of the favourites tab, used below to decide whether delete-all is
            // offered.
            int historyIndex = pagerAdapter.indexOfType("my_fav");

            //禁用编辑按钮
            setEditBarEnabled(false);
            // The edit bar stays disabled until a ReadHistoryFragment updates the action bar for
            // its list.
            Fragment fragment = pagerAdapter.getFragmentAt(currentTab);
            if(fragment instanceof ReadHistoryFragment){
                ((ReadHistoryFragment) fragment).updateActionBar();
            }

            // Stored for the delete dialogs, which send this type with their ArticleListEvent.
            currentType= pagerAdapter.getTabFragmentType(currentTab);
            if (currentTab ==historyIndex) {
                headBar.setSearchViewVisible(false);
                isReadHistoryTab = false;
                //收藏tab 没有删除全部按钮
            }else {
                headBar.setSearchViewVisible(false);
                isReadHistoryTab = true;
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            //再次选中响应位置
            currentTab = tab.getPosition();
            if (viewPager.getCurrentItem() != currentTab) {
                viewPager.setCurrentItem(currentTab);
            }
        }

    };

    /**
     * 皮肤切换
     */
    @Override
    protected void switchAppSkin() {
        // Reapplies the theme to the header, tabs, divider and the bottom and container
        // backgrounds. Each view is null-checked because setupTabs calls this before some of them
        // are set.
        super.switchAppSkin();
        if (headBar != null) {
            headBar.applySkin();
        }
        if(tabLayout !=null){
            tabLayout.refreshSkin(false);
        }

        if (dividerView != null) {
            dividerView.setBackgroundColor(ThemeColors.dividerColor);
        }
        if (bottomLayout != null && favoriteContainer != null) {
            // The dark theme and the light theme each set their own colours for the bottom bar,
            // the container and the edit bar text.
            if (ThemeManager.currentTheme.isBlackTheme()) {
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.article_comment_bk_clolor_night));
                favoriteContainer.setBackgroundColor(getResources().getColor(R.color.black));
                editBarView.setTextColor(getResources().getColor(R.color.webview_title_text));
            } else {
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.article_item_bg));
                favoriteContainer.setBackgroundColor(getResources().getColor(R.color.white));
                editBarView.setTextColor(getResources().getColor(R.color.article_content_comment_name_color));
            }
        }

    }

    /**
     * 弹出搜索界面
     */
    public void showSearchFragment(){
        // A new search fragment is created on every call and becomes the one that performSearch
        // talks to.
        searchFragment = MyFavoriteSearchFragment.startSearch();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.favorite_fragments, searchFragment);
        // Adding to the back stack is what lets handleBack pop the search screen instead of
        // finishing.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, whether it comes from back or from elsewhere, so the exit
        // animation is always the push-right-out transition.
        ActivityTransitions.applyPushRightOut(this);
    }


    /**
     * Static so that it holds no implicit reference to the activity. It reaches the activity
     * through a weak reference and reads the static editMode directly.
     */
    private static class ReadHistoryHandler extends Handler {

        ReadHistoryHandler(ReadHistoryActivity readHistoryActivity) {
            this.activityRef = new WeakReference<ReadHistoryActivity>(readHistoryActivity);

        }

        WeakReference<ReadHistoryActivity> activityRef;
        @Override
        public void handleMessage(Message msg) {
            // Returns early when the activity has already been collected.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            ReadHistoryActivity activity = activityRef.get();
            //自动刷新
            FavoriteTabPagerAdapter adapter = activity.getPagerAdapter();
            if (adapter == null) {
                return;
            }
            // The fragment at the current tab is cast to ReadHistoryFragment without a type check.
            ReadHistoryFragment readHistoryFragment = (ReadHistoryFragment) adapter.getFragmentAt(activity.currentTab);

            if(editMode==0){ //编辑模式下不进行自动刷新
                return;
            }
            // Only message 7777 triggers a pull-to-refresh of the current tab's list; other
            // messages are ignored.
            if (msg.what == 7777 && readHistoryFragment!=null ) {
                readHistoryFragment.pullRefresh(true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Drops listeners and child views so that the header, tabs and pager do not keep callbacks
        // into this destroyed activity.
        super.onDestroy();
        if (headBar != null) {
            //头部选项卡
            headBar.setTextWatcher(null);
            // The watcher is detached first, so removing the header's views fires no text
            // callbacks into the activity.
            headBar.removeAllViews();
            headBar.setSearchEditOnEditorActionListener(null);
        }

        if (tabLayout != null) {
            // The listener is an inner field of the activity, so clearing it releases the tab
            // layout's reference back to the activity.
            tabLayout.setOnTabSelectedListener(null);
        }

        if (viewPager != null) {
            viewPager.removeAllViews();
        }
    }
}
