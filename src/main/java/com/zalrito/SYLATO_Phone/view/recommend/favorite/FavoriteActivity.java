/*
 * Runs a screen where the user edits favorite tags on two pager tabs, the owner tab and the other
 * tab, with a FavoriteManager (tagPresenter) sitting between them as their shared data source.
 * Creation builds the pager, wires the manager to both fragments, shows a loading view and starts
 * a CHK FavoriteSyncTask whose result fills the manager with the user and hot tag lists. Tags
 * handed over by the manager's add listener go to the server at once in a SUMBIT task, and the
 * manager gets the outcome back through onAddResult. The confirm button sends the pending remove
 * and add lists in one more SUMBIT task and closes the screen when it succeeds. Every task is
 * stored in loadTask, and each callback returns early once onDestroy has cleared that field, so
 * results that arrive late are dropped.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.FavoriteListModel;
import com.zalrito.SYLATO_Phone.model.appresult.FavoriteListResult;
import com.zalrito.SYLATO_Phone.model.appresult.FavoriteSumbitResult;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.GlobalTipText;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.SimplePageIndicator;
import com.zalrito.SYLATO_Phone.view.components.viewpagetab.SimplePageIndicatorItem;
import com.zalrito.SYLATO_Phone.view.persionalcenter.ThemeColor;

import java.util.List;

public class FavoriteActivity extends BaseToolbarActivity {
    /**
     * Passed to setResult when tags were saved or added while this screen was open, so the caller
     * can tell that the favorites changed.
     */
    public static int RESULT_CODE_CHANGED = 101;
    public static int resultCode;
    public static int maxSelectedTags = 6;
    private View rootView;
    private ViewPager viewPager;
    private View bottomLayout;
    private Button confirmButton;
    private SimplePageIndicator pageIndicator;
    private FavoriteOwerTabFragment ownerTabFragment;
    private FavoriteOtherTabFragment otherTabFragment;
    private FavoriteManager tagPresenter;
    /**
     * Holds only the most recent task; every new task replaces it. onDestroy nulls it, and that is
     * what makes a result arriving later return early.
     */
    private FavoriteSyncTask loadTask;
    private GlobalLoadingView loadingView;
    private GlobalTipText tipText;
    /**
     * Set to true when an add reports at least one new user tag or when a submit succeeds. The
     * exit paths read it to decide whether RESULT_CODE_CHANGED is reported.
     */
    private boolean hasChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite_main);
        initViews();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadFavoriteList();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is passed to start and end so the analytics manager can pair the two
        // calls.
        AnalyticsManager.getInstance().trackPageStart(this, "DiscoverySettingView");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.getInstance().trackPageEnd(this, "DiscoverySettingView");
    }

    private void initViews() {
        rootView = findViewById(R.id.favorite_main);
        viewPager = (ViewPager) findViewById(R.id.favorite_content);
        tipText = (GlobalTipText) findViewById(R.id.favoriteToast);
        confirmButton = (Button) findViewById(R.id.favoriteBottom);
        bottomLayout = findViewById(R.id.favoriteBottomLayout);
        pageIndicator = (SimplePageIndicator) findViewById(R.id.favoriteIndicator);
        loadingView = (GlobalLoadingView) findViewById(R.id.zakerloading);

        // Created before the fragments are chosen because every later step of the wiring goes
        // through this manager.
        tagPresenter = new FavoriteManager(viewPager, tipText);
        //界面初始化
        // After recreation the fragment manager has already restored the pages, so reuse them.
        Fragment restoredOwner = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        // The tags follow the form FragmentPagerAdapter gives the pages it adds, view id plus
        // position, so a restored page can be found by its index here.
        Fragment restoredOther = getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        ownerTabFragment = restoredOwner instanceof FavoriteOwerTabFragment
                ? (FavoriteOwerTabFragment) restoredOwner : new FavoriteOwerTabFragment();
        otherTabFragment = restoredOther instanceof FavoriteOtherTabFragment
                ? (FavoriteOtherTabFragment) restoredOther : new FavoriteOtherTabFragment();
        //页和指示器关联
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Choosing a tab clears the badge on that tab.
                pageIndicator.resetBadge(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Position 0 is the owner tab and position 1 is the other tab. The count is fixed at 2, so
        // the adapter only ever asks for those two positions.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (0 == position) {
                    return ownerTabFragment;
                } else if (1 == position) {
                    return otherTabFragment;
                }
                return null;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (0 == position) {
                    return getResources().getString(R.string.favorite_tab1);
                } else if (1 == position) {
                    return getResources().getString(R.string.favorite_tab2);
                }
                return super.getPageTitle(position);
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        //保存选择并关闭
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFavorites();
            }
        });
        //监听选择情况(数据和界面同步)
        tagPresenter.setDataListener(otherTabFragment);
        // The manager sends data changes to the other tab and view changes to the owner tab. This
        // runs before loadFavoriteList, so both listeners are in place by the time setLists is
        // called.
        tagPresenter.setViewListener(ownerTabFragment);
        //初始化数据索引(界面和数据同步)
        ownerTabFragment.setDataSource(tagPresenter);
        otherTabFragment.setDataSource(tagPresenter);
        pageIndicator.setViewPager(viewPager);
        // The pager stays hidden until the list load succeeds.
        showLoading();
        //初始化标签选择监听回调
        tagPresenter.setCountListener(new PositionCallback() {
            // The count the manager reports becomes a number badge on tab 0; for example, a count
            // of 3 shows 3 on the first tab.
            @Override
            public void onPositionSelected(int count) {
                //有结果了更新界面
                pageIndicator.updateBadge(0, SimplePageIndicatorItem.TYPE_NUMBER, count);
            }
        });
        // Each list of tags the manager hands over starts its own SUMBIT task right away with the
        // application context. That task replaces loadTask, so a task still running can no longer
        // deliver its result.
        tagPresenter.setAddListener(new TagsCallback() {
            @Override
            public void onTagsChanged(List<String> addList) {
                //开启加入队列，仅一次异步操作
                loadTask = new FavoriteSyncTask(FavoriteSyncTask.Action.SUMBIT, getApplicationContext());
                loadTask.setTags(addList);
                loadTask.setCallback(new FavoriteSyncTask.ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        // loadTask is null only after onDestroy, so a result that arrives late is
                        // ignored.
                        if (loadTask == null) {
                            return;
                        }
                        if (!(result instanceof FavoriteSumbitResult)) {
                            return;
                        }
                        FavoriteSumbitResult sumbitResult = (FavoriteSumbitResult) result;
                        final List<String> userAddTags = sumbitResult.getFavoriteSumbitInfoModel().getAdd_user_tags();
                        // A null or empty add_user_tags list leaves hasChanged as it was; the
                        // manager is still told the outcome below.
                        if (userAddTags != null && userAddTags.size() > 0) {
                            hasChanged = true;
                        }
                        // Passes the action plus the user, reserve and exceed tag lists, so the
                        // manager decides how each tag is shown after the server answers.
                        tagPresenter.onAddResult(sumbitResult.getAction(), sumbitResult.getFavoriteSumbitInfoModel().getAdd_user_tags(),
                                sumbitResult.getFavoriteSumbitInfoModel().getAdd_reserve_tags(), sumbitResult.getFavoriteSumbitInfoModel().getExceed_tags());
                    }
                });
                loadTask.execute();
            }
        });
        //默认界面设置
        switchAppSkin();
    }

    private void loadFavoriteList() {
        // The CHK task fetches the current lists. It is also re-run from the retry button in
        // showError.
        loadTask = new FavoriteSyncTask(FavoriteSyncTask.Action.CHK, this);
        loadTask.setCallback(new FavoriteSyncTask.ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (loadTask == null) {
                    return;
                }
                onListLoaded(result);
            }
        });
        loadTask.execute();
    }

    /**
     * 列表结果
     *
     * @param result 返回对象
     */
    private void onListLoaded(Object result) {
        // A result of any other type changes nothing, so the loading view stays on screen.
        if (result instanceof FavoriteListResult) {
            FavoriteListResult arResult = (FavoriteListResult) result;
            // A normal result fills the manager and shows the pager; otherwise the error view
            // offers a retry.
            if (arResult.isNormal()) {
                FavoriteListModel models = arResult.getFavoriteListModel();
                tagPresenter.setLists(models.getUser_tags(), models.getHot_tags());
                showContent();
            } else {
                showError();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onExitRequested(false);
    }


    @Override
    protected void onToolbarNavigationOnClick() {
        onExitRequested(false);
    }

    private void onExitRequested(boolean clicked) {
        // Confirm and successful-submit paths pass true and skip the prompt. Back and toolbar
        // navigation pass false, so pending changes ask the user first.
        if (!clicked && tagPresenter.hasPendingChanges()) {
            CheckYesNoDialog confirmExit = new CheckYesNoDialog(this);
            confirmExit.showDialog();
            confirmExit.setMessageResId(R.string.favorite_exit_notice);
            confirmExit.setYesTextResId(R.string.ad_info_yes);
            confirmExit.setNoTextResId(R.string.ad_info_no);
            confirmExit.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
                @Override
                public void onClickYes(View v) {
                    // Yes closes without submitting the pending changes but still reports
                    // RESULT_CODE_CHANGED. No does nothing in this listener.
                    FavoriteActivity.this.setResult(FavoriteActivity.RESULT_CODE_CHANGED);
                    FavoriteActivity.this.closeActivity();
                }

                @Override
                public void onClickCheck(boolean isChecked, View v) {

                }

                @Override
                public void onClickNo(View v) {

                }
            });
        } else {
            // With nothing pending, or when the call came from the confirm path, the result code
            // is set only if something was saved earlier.
            if (hasChanged) {
                setResult(FavoriteActivity.RESULT_CODE_CHANGED);
            }
            closeActivity();
        }
    }

    /**
     * 显示loading
     */
    private void showLoading() {
        loadingView.showLoading();
        viewPager.setVisibility(View.GONE);
    }


    private void showContent() {
        loadingView.hideWithAnimation();
        viewPager.setVisibility(View.VISIBLE);
    }


    private void showError() {
        loadingView.showNetError();
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view again and reloads the lists from scratch.
                showLoading();
                loadFavoriteList();
            }
        });
        viewPager.setVisibility(View.GONE);
    }

    private void closeActivity() {
        finish();
        // The push-right transition is applied right after finish so the screen slides out to the
        // right.
        ActivityTransitions.applyPushRightOut(this);
    }

    /**
     * 发送保存标签
     *
     * @param saving 发送保存标签
     */
    private void setSaving(boolean saving) {
        // While saving, the button is disabled so a second tap cannot start another task. It is
        // re-enabled only when the submit fails; on success the screen closes.
        if (saving) {
            confirmButton.setEnabled(false);
            confirmButton.setText(R.string.favorite_saving);
        } else {
            confirmButton.setEnabled(true);
            confirmButton.setText(R.string.favorite_ok);
        }

    }

    /**
     * 保存标签
     */
    private void submitFavorites() {
        // With no manager there is nothing to send, so the screen exits at once.
        if (tagPresenter == null) {
            onExitRequested(true);
            return;
        }
        // When offline, a tip is shown and the screen stays open with the pending changes kept.
        if (!NetworkUtils.isNetworkConnected(this)) {
            tipText.showTextRes(0, R.string.net_error);
            return;
        }
        if (tagPresenter.hasPendingChanges()) {
            setSaving(true);
            loadTask = new FavoriteSyncTask(FavoriteSyncTask.Action.SUMBIT, this);
            // One task carries both lists: the tags to remove go in setTags and the tags to add go
            // in setPendingTags.
            loadTask.setTags(tagPresenter.getPendingRemoveList());
            loadTask.setPendingTags(tagPresenter.getPendingAddList());
            loadTask.setCallback(new FavoriteSyncTask.ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if (loadTask == null) {
                        return;
                    }
                    if (!(result instanceof FavoriteSumbitResult)) {
                        return;
                    }
                    FavoriteSumbitResult sumbitResult = (FavoriteSumbitResult) result;
                    // Success marks the screen as changed and exits with clicked true, so no
                    // prompt appears. Failure shows the server's message and re-enables the button
                    // so the user can retry.
                    if (sumbitResult.isNormal()) {
                        hasChanged = true;
                        onExitRequested(true);
                    } else {
                        tipText.showText(0, sumbitResult.getMsg());
                        setSaving(false);
                    }
                }
            });
            loadTask.execute();
        } else {
            // When nothing is pending, confirming just closes the screen.
            onExitRequested(true);
        }
    }

    /**
     * 刷新主题
     */
    @Override
    protected void switchAppSkin() {
        // Each view is null-checked, so this method can run before initViews has set them;
        // initViews calls it again at its end.
        super.switchAppSkin();
        BaseFragment.switchViewSkin(rootView);
        //刷新底部背景色
        if (null != bottomLayout) {
            // The bottom bar's background follows the current theme color.
            bottomLayout.setBackgroundResource(ThemeManager.themeColor);
        }
        //刷新Tab内容区
        if (null != ownerTabFragment) {
            ownerTabFragment.switchAppSkin();
        }
        if (null != otherTabFragment) {
            otherTabFragment.switchAppSkin();
        }
        if (null != pageIndicator) {
            pageIndicator.refreshTabs();
        }
        if(null!=confirmButton){
            confirmButton.setBackgroundDrawable(ThemeManager.createTabSelector(this));
            // Night mode uses the night title color no matter which theme is active.
            if(PersonalizeSettings.isNightMode(this)){
                confirmButton.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            }else {
                // The white theme's button is as white as its tab bar: its words take the theme's red.
                confirmButton.setTextColor(getResources().getColor(ThemeManager.currentTheme == ThemeColor.isWhite
                        ? R.color.theme_white_colorTabItemTitleSelected : R.color.sylato_white_title_color));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is cancelled, its callback dropped and the field nulled, so any result still in
        // flight finds loadTask null and returns.
        if (null != loadTask) {
            loadTask.cancel(true);
            loadTask.setCallback(null);
            loadTask = null;
        }
        if (null != tagPresenter) {
            tagPresenter.release();
        }
        if (loadingView != null) {
            loadingView.hideWithAnimation();
            loadingView = null;
        }
        if(viewPager!=null){
            viewPager.removeAllViews();
            viewPager.destroyDrawingCache();
        }
        if(tipText!=null){
            tipText.clearText();
        }
    }
    /**
     * Receives the count that the first tab's badge shows.
     */
    public interface PositionCallback {
        void onPositionSelected(int count);
    }

    /**
     * Receives the tags to add; the activity sends them to the server right away.
     */
    public interface TagsCallback {
        void onTagsChanged(List<String> addList);
    }
}
