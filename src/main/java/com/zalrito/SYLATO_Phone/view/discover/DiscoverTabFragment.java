/*
 * Hosts the discover tab screen. It inflates the layout, wires up the banner, tab strip, pager,
 * red dot and loading view, and hands them to a DiscoverTabController that loads and applies the
 * data. User actions (tab click, swipe, more icon, retry, message bubble) and the
 * onEventMainThread handlers (category chosen, connection restored, dismiss) are routed either to
 * the controller or to the child page currently shown. The red dot on the more icon depends on a
 * saved first-launch flag and on comparing the server's category update time with the stored one.
 * onDestroy releases the controller and the banner.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ConnectedEvent;
import com.zalrito.SYLATO_Phone.event.DismissEvent;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.MessageBubbleModel;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.banner.DiscoverBannerView;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.more.DiscoverCategoryMoreFragment;
import com.zalrito.SYLATO_Phone.view.discover.recommend.DiscoverTabPrefs;
import com.zalrito.SYLATO_Phone.view.discover.recyclertablayout.OnTabClickListener;
import com.zalrito.SYLATO_Phone.view.discover.recyclertablayout.RecyclerTabLayout;
import com.sylato.support.imerssive.WindowLayoutUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscoverTabFragment extends BaseContentFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_discover_tab_coordinatorlayout, container, false);
        initViews(root);
        // initViews must run first because initController passes the views it found to the
        // controller, and loadDiscover needs the loading view to be set.
        initController();
        return root;
    }

    private DiscoverTabController tabController;

    private DiscoverBannerView bannerView;
    private RecyclerTabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView moreIcon;
    private TextView redDot;

    private GlobalLoadingView loadingView;
    private AppBarLayout appBarLayout;
    private int scrollState;
    /**
     * Page the pager last settled on; a swipe is reported only when a newly settled page differs
     * from it.
     */
    private int currentPosition;
    private boolean isCurrentFragment = false;
    private DiscoverTabController.CategoryIdCallback categoryIdCallback;

    private void initViews(@NonNull View root) {
        bannerView = (DiscoverBannerView) root.findViewById(R.id.discover_banner_v);
        appBarLayout = (AppBarLayout) root.findViewById(R.id.app_bar_layout);

        tabLayout = (RecyclerTabLayout) root.findViewById(R.id.recy_tablayout);
        // Tab clicks only send statistics here.
        tabLayout.setTabItemClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                onCategoryTabClicked(position);
            }
        });

        viewPager = (ViewPager) root.findViewById(R.id.discover_viewpager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Latest page seen in the scroll and selection callbacks, read once scrolling settles.
            private int currentPage;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // State 0 is idle, so a drag that snaps back to the same page reports nothing.
                if(scrollState == 0){
                    if(currentPosition != currentPage){
                        onTabSwiped(currentPage);
                    }
                    currentPosition = currentPage;
                }
            }
        });
        //红点
        redDot = (TextView) root.findViewById(R.id.red_bg_btn);
        // The dot starts visible while the saved first-launch flag is set; tapping the more icon
        // hides it and clears the flag.
        DiscoverTabPrefs disTabPrefs = DiscoverTabPrefs.from(getContext());
        boolean isFirstLaunch = disTabPrefs.isFirstLaunch();
        redDot.setVisibility(isFirstLaunch ? View.VISIBLE : View.GONE);

        moreIcon = (ImageView) root.findViewById(R.id.discover_category_more_iv);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscoverEventTracker.trackEvent(getContext(), "DiscoveryAllCategoryClick");
                showMoreCategories();
                //隐藏红点
                if(redDot.getVisibility() == View.VISIBLE){
                    redDot.setVisibility(View.GONE);
                    DiscoverTabPrefs.from(getContext()).setFirstLaunch(false);
                }
            }
        });

        loadingView = (GlobalLoadingView) root.findViewById(R.id.box_loading_view);
        // Retry goes through refreshDiscover, so if the device is still offline it shows a toast
        // rather than the net-error view.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tabController != null) {
                    tabController.refreshDiscover();
                }
            }
        });
        // Runs after all views are found so the skin colours reach them.
        switchAppSkin();
    }

    private void initController() {
        tabController = new DiscoverTabController(this.getContext());
        tabController.setBannerView(bannerView)
                .setViewPager(viewPager).setTabLayout(tabLayout)
                .setFragmentManager(getChildFragmentManager())
                .setLoadingView(loadingView);

        // The callback is set just after this call, and applyResult uses it without a null check,
        // so the result must not be applied before then.
        tabController.loadDiscover();
         categoryIdCallback = new DiscoverTabController.CategoryIdCallback(){
            @Override
            public void onCategoryIdChanged(String categoryLastUpdateTime) {
                DiscoverTabPrefs disTabPrefs = DiscoverTabPrefs.from(getContext());
                String savedUpdateTime = disTabPrefs.getCategoryLastUpdateTime();
                //返回值为null时默认为1，进行接口容错处理
                if(categoryLastUpdateTime == null) categoryLastUpdateTime = "1";
                //判断网络返回数据是否与sp中的一致
                if( savedUpdateTime.equals("0") || !savedUpdateTime.equals(categoryLastUpdateTime)){
                    // Reached when the stored time is "0" or differs from the server's. For
                    // example, stored "5" with server "6" saves "6" and shows the dot. Setting the
                    // first-launch flag keeps the dot visible on the next start until the more
                    // icon is tapped.
                    DiscoverTabPrefs.from(getContext()).setCategoryLastUpdateTime(categoryLastUpdateTime);
                    //显示红点
                    redDot.setVisibility(View.VISIBLE);
                    DiscoverTabPrefs.from(getContext()).setFirstLaunch(true);
                }
            }
        };
        tabController.setCategoryIdCallback(categoryIdCallback);
    }

    /**
     * Opens the more-categories dialog with the full category list, the current category id, the
     * screen height (0 when the context is not an Activity) and the search hint. Nothing opens
     * before categories have loaded.
     */
    private void showMoreCategories() {
        if (tabController == null) {
            return;
        }
        String currentCategoryId = tabController.getCurrentCategoryId();
        ArrayList<DiscoverCategoryModel> categories = tabController.getCategories();
        String searchBoxText = tabController.getSearchBoxText();
        if (categories != null && !categories.isEmpty()) {
            int initialHeight = 0;
            Context context = getContext();
            if (context instanceof Activity) {
                initialHeight = WindowLayoutUtils.getScreenHeight((Activity) context);
            }
            DiscoverCategoryMoreFragment moreFragment = DiscoverCategoryMoreFragment.newInstance(categories, currentCategoryId, initialHeight, searchBoxText);
            moreFragment.show(this.getChildFragmentManager(), "DiscoverCategoryMoreFg");
        }
    }

    /**
     * Position 0 selects the category and appends it as a tab if it is missing; 1 opens the
     * more-categories dialog; other values are ignored.
     */
    public void onEventMainThread(DiscoverCategoryEvent event) {
        switch (event.position) {
            case 0:
                tabController.selectCategory(event.category, true);
                break;
            case 1:
                showMoreCategories();
                break;
        }
    }

    /**
     * When the connection comes back, the current child page is told through
     * onChildFragmentChanged, together with whether this tab is current. Disconnects are ignored.
     */
    public void onEventMainThread(ConnectedEvent connectedEvent) {
        if (!connectedEvent.connected) {
            return;
        }
        Fragment child = getCurrentCategoryFragment();
        if (child instanceof DiscoverChildFragmentListener) {
            ((DiscoverChildFragmentListener) child).onChildFragmentChanged(child, isCurrentFragment);
        }
    }

    /**
     * Any non-null dismiss event refreshes the data and expands the app bar.
     */
    public void onEventMainThread(DismissEvent event) {
        if(event == null) return;
        refreshDiscover();
    }

    @Override
    public void switchAppSkin() {
        super.switchAppSkin();
        if (loadingView != null) {
            loadingView.updateBackground();
        }
        if (PersonalizeSettings.isNightMode(getContext())) {
            //夜间模式
            setViewSkin(moreIcon, true);
            setViewSkin(tabLayout, true);
            setViewSkin(bannerView, true);
        } else {
            //日间模式
            setViewSkin(moreIcon, false);
            setViewSkin(tabLayout, false);
            setViewSkin(bannerView, false);
        }
        if (tabLayout != null) {
            tabLayout.refreshAdapter();
        }
    }

    private void setViewSkin(View view, boolean isNight) {
        if (view == null) {
            return;
        }
        if (isNight) {
            view.setBackgroundColor(ResourcesCompat.getColor(getResources(), ThemeManager.themeColor, null));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    protected boolean shouldShowBubble(MessageBubbleModel item) {
        super.shouldShowBubble(item);
        DiscoverEventTracker.trackEvent(getContext(), "DiscoveryManualRefreshClick");
        refreshDiscover();
        return true;
    }

    @Override
    public void setIsCurrentFragment(boolean isCurrentFragment) {
        super.setIsCurrentFragment(isCurrentFragment);
        this.isCurrentFragment = isCurrentFragment;

        Fragment child = getCurrentCategoryFragment();
        if (child instanceof DiscoverChildFragmentListener) {
            ((DiscoverChildFragmentListener) child).onVisibilityChanged(isCurrentFragment);
        }
    }

    @Override
    public void onDestroy() {
        if (tabController != null) {
            tabController.release();
        }
        tabController = null;
        if (bannerView != null) {
            bannerView.release();
        }
        if(categoryIdCallback != null) {
            categoryIdCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Returns the page the adapter last marked as primary, or null before any adapter exists.
     */
    private Fragment getCurrentCategoryFragment() {
        if (tabController != null && tabController.pagerAdapter != null) {
            return tabController.pagerAdapter.getPrimaryFragment();
        }
        return null;
    }

    /**
     * 展开 app bar
     */
    private void expandAppBar() {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    /**
     * Sends the category's click statistics URL with default params through EventStatManager. A
     * category without that URL sends only the tracked event.
     */
    private void onCategoryTabClicked(int position) {
        DiscoverEventTracker.trackEvent(getContext(), "DiscoveryCategoryClick");
        if (tabController != null) {
            DiscoverCategoryModel discoverCategoryModel = tabController.getCategoryAt(position);
            if (discoverCategoryModel == null || TextUtils.isEmpty(discoverCategoryModel.getStatClickUrl())) {
                return;
            }
            String statClickUrl = discoverCategoryModel.getStatClickUrl();
            if (!TextUtils.isEmpty(statClickUrl)) {
                HashMap<String, String> commonParamMap = ApiParamsUtils.getDefaultParams(getContext());
                EventStatManager.getInstance(getContext()).sendLongDelayedWithParams(statClickUrl, commonParamMap);
            }
        }
    }

    /**
     * Same as onCategoryTabClicked but uses the read statistics URL, fired when a swipe settles on
     * a new page.
     */
    private void onTabSwiped(int position) {
        DiscoverEventTracker.trackEvent(getContext(), "DiscoveryTypeSwipe");
        if (tabController != null) {
            DiscoverCategoryModel discoverCategoryModel = tabController.getCategoryAt(position);
            if (discoverCategoryModel == null || TextUtils.isEmpty(discoverCategoryModel.getStatReadUrl())) {
                return;
            }
            String statReadUrl = discoverCategoryModel.getStatReadUrl();
            if (!TextUtils.isEmpty(statReadUrl)) {
                HashMap<String, String> commonParamMap = ApiParamsUtils.getDefaultParams(getContext());
                EventStatManager.getInstance(getContext()).sendLongDelayedWithParams(statReadUrl, commonParamMap);
            }
        }
    }

    /**
     * 刷新发现页面
     */
    private void refreshDiscover() {
        // The app bar is expanded even when the controller is gone, or when the refresh is skipped
        // because a load is running or the device is offline.
        if (tabController != null) {
            tabController.refreshDiscover();
        }
        //展开AppBar
        expandAppBar();
    }
}
