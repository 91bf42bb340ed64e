/*
 * Drives the discover tab. It starts a load through DiscoverDataLoader, receives the data back in
 * onResult, and pushes it into the banner, the ViewPager adapter, the tab layout and the loading
 * view. The views and the fragment manager are injected through chained setters and must be set
 * first: loads return early without a loading view, and applyResult returns early unless the
 * banner, pager, tab layout and loading view are all present. isLoading prevents a second load
 * from starting until onResult clears it. selectCategory moves the pager to a category and appends
 * it as a new tab when it is missing, and release cancels the loader and drops the view
 * references.
 */
package com.zalrito.SYLATO_Phone.view.discover;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.discover.banner.DiscoverBannerView;
import com.zalrito.SYLATO_Phone.view.discover.model.AppDiscoverResult;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverCategoryModel;
import com.zalrito.SYLATO_Phone.view.discover.recyclertablayout.RecyclerTabLayout;

import java.util.ArrayList;

public class DiscoverTabController implements DiscoverDataLoader.ResultListener {
    @NonNull
    private Context context;
    /**
     * Recreated for every applied result; kept public so the fragment can reach the page currently
     * shown through getPrimaryFragment.
     */
    public DiscoverTabViewPagerAdapter pagerAdapter;
    private DiscoverDataLoader dataLoader;
    private DiscoverBannerView bannerView;
    private RecyclerTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * navCategories feed the tab strip and pager, while categories is the separate full list
     * returned by getCategories for the more-categories screen.
     */
    private ArrayList<DiscoverCategoryModel> navCategories;
    private ArrayList<DiscoverCategoryModel> categories;
    private FragmentManager fragmentManager;
    private GlobalLoadingView loadingView;

    private String searchBoxText;
    private long lastLoadTime = -1;
    /**
     * Blocks overlapping loads; cleared in onResult for both load types.
     */
    private boolean isLoading = false;
    /**
     * Must be set before a result is applied, because applyResult calls it without a null check.
     */
    private CategoryIdCallback categoryIdCallback;

    DiscoverTabController(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Initial load, passing type 0 to the loader. When offline it shows the net-error state
     * instead of loading. The loader is created lazily and reused for later loads.
     */
    void loadDiscover() {
        if (isLoading || loadingView == null) {
            return;
        }
        boolean isConnected = NetworkUtils.isNetworkConnected(this.context);
        if (!isConnected) {
            loadingView.showNetError();
            return;
        }
        if (dataLoader == null) {
            dataLoader = new DiscoverDataLoader(this.context);
        }
        // The type argument comes back in onResult to choose how the result is applied: 0 here, 1
        // from refreshDiscover.
        dataLoader.load(DiscoverTabController.this, 0);

        isLoading = true;
        loadingView.showLoading();
    }

    /**
     * Same flow as loadDiscover but with type 1. When offline it only shows a bottom toast and
     * leaves the current content and loading view as they are.
     */
    void refreshDiscover() {
        if (isLoading || loadingView == null) {
            return;
        }
        boolean isConnected = NetworkUtils.isNetworkConnected(this.context);
        if (!isConnected) {
            DialogUtils.showToastResId(R.string.article_network_error, Gravity.BOTTOM, context);
            return;
        }
        if (dataLoader == null) {
            dataLoader = new DiscoverDataLoader(this.context);
        }
        dataLoader.load(DiscoverTabController.this, 1);

        isLoading = true;
        loadingView.showLoading();
    }

    /**
     * Rebuilds the page from a result. An abnormal result or an empty nav list shows the empty
     * state. Otherwise it fills the banner, attaches a fresh adapter, starts on the first nav
     * category flagged as selected, and rebinds the tab strip to the pager.
     */
    private void applyResult(AppDiscoverResult discoverResult) {
        if(bannerView == null || viewPager == null || tabLayout == null || loadingView == null) {
            return;
        }        
        if (!AppDiscoverResult.isNormal(discoverResult)) {
            loadingView.showEmpty();
            return;
        }
        ArrayList<DiscoverBannerModel> bannerArrayList = discoverResult.getDiscoverBannerList();
        // 设置广告轮播banner
        bannerView.setItemValue(bannerArrayList);
        // 初始化adapter
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        // The new adapter is attached while it still has no categories, so the pager has zero
        // pages until setCategories and notifyDataSetChanged below.
        pagerAdapter = new DiscoverTabViewPagerAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        // 设置tabLayout  Categpries
        navCategories = discoverResult.getNavCategoryList();
        categories = discoverResult.getCategoryList();
        searchBoxText = discoverResult.getSearchBoxText();
        // The update time is passed to the red-dot callback before the nav-list check, so the dot
        // logic runs even when no tabs end up being shown.
        String newTime = discoverResult.getCategoryLastUpdateTime();
        //获取到新数据，并调用红点的逻辑方法
        categoryIdCallback.onCategoryIdChanged(newTime);
        if (navCategories == null || navCategories.isEmpty()) {
            loadingView.showEmpty();
            return;
        }
        // Falls back to tab 0 when no category is flagged as selected; only the first flagged
        // category counts.
        int defaultSelectedPosition = 0;
        for (int i = 0; i < navCategories.size(); i++) {
            DiscoverCategoryModel item = navCategories.get(i);
            if (item.isSelect()) {
                defaultSelectedPosition = i;
                break;
            }
        }
        pagerAdapter.setCategories(navCategories);
        // Example: with 5 nav categories the adapter reports 5000 pages, so startPosition is 2500,
        // and a selected index of 2 puts the pager at 2502, which maps back to category 2 because
        // 2502 % 5 = 2.
        int startPosition = pagerAdapter.getStartPosition(0);
        viewPager.setCurrentItem(startPosition + defaultSelectedPosition);
        pagerAdapter.notifyDataSetChanged();
        // 已选中item 取默认选中分类
        tabLayout.setUpWithViewPager(viewPager);
        // 隐藏loading view
        if (loadingView != null) {
            loadingView.hideWithAnimation();
        }
    }

    /**
     * A refreshed result is applied exactly like an initial one.
     */
    private void applyRefreshedResult(AppDiscoverResult discoverResult) {
        applyResult(discoverResult);
    }

    @Override
    public void onResult(AppDiscoverResult discoverResult, int type) {
        switch (type) {
            case 0:
                applyResult(discoverResult);
                break;
            case 1:
                applyRefreshedResult(discoverResult);
                break;
        }
        isLoading = false;
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Cancels any pending load and clears and drops the lists and references. The loading view is
     * hidden only if its spinner is still showing. Because loadingView becomes null, any later
     * loadDiscover or refreshDiscover call returns immediately.
     */
    void release() {
        if (dataLoader != null) {
            dataLoader.cancel();
            dataLoader = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        if (categories != null) {
            categories.clear();
            categories = null;
        }
        if(fragmentManager != null){
            fragmentManager =null;
        }
        if(navCategories!=null){
            navCategories.clear();
            navCategories = null;
        }
        if(loadingView !=null){
            if(loadingView.isLoading()){
                loadingView.hideWithAnimation();
            }
            loadingView = null;
        }
    }

    /**
     * Returns an empty string when no pager or adapter is attached, or when the current page has
     * no category. The pager position is mapped to a category through the adapter's modulo.
     */
    String getCurrentCategoryId() {
        if (viewPager == null || pagerAdapter == null) {
            return "";
        }
        int currentItemPosition = viewPager.getCurrentItem();
        DiscoverCategoryModel currCategory = pagerAdapter.getCategoryAt(currentItemPosition);
        return currCategory == null ? "" : currCategory.getCategoryId();
    }

    /**
     * Moves the pager by the index difference from the current page, so it stays in the same
     * repeat of the category ring. When the target is absent and canRetry is true, the category is
     * appended as a tab and the method retries once with canRetry false, so it cannot recurse
     * further.
     */
    void selectCategory(DiscoverCategoryModel categoryModel, boolean canRetry) {
        if (viewPager == null || categoryModel == null || pagerAdapter == null) {
            return;
        }
        ArrayList<DiscoverCategoryModel> categoryModels = pagerAdapter.getCategories();
        if (categoryModels == null || categoryModels.isEmpty()) {
            return;
        }
        String targetCategoryId = categoryModel.getCategoryId();
        if (TextUtils.isEmpty(targetCategoryId)) {
            return;
        }
        String currentCategoryId = this.getCurrentCategoryId();
        if (targetCategoryId.equals(currentCategoryId)) {
            // 当前已经是选中分类
            return;
        }
        boolean containsTarget = false;
        int indexOfCurrent = 0;
        int indexOfTarget = 0;
        for (int i = 0; i < categoryModels.size(); i++) {
            DiscoverCategoryModel tempCategory = categoryModels.get(i);
            String tempCategoryId = tempCategory.getCategoryId();
            if (tempCategoryId.equals(currentCategoryId)) {
                indexOfCurrent = i;
            }
            if (targetCategoryId.equals(tempCategoryId)) {
                containsTarget = true;
                indexOfTarget = i;
            }
        }
        if (!containsTarget && canRetry) {
            // 当前已选中分类不包含更多栏目中的分类
            categoryModels.add(categoryModel);// 将分类添加到tab
            // A copy is needed because setCategories first clears the adapter's list, and
            // categoryModels is that same list returned by getCategories.
            ArrayList<DiscoverCategoryModel> newCategoryModels = new ArrayList<>();
            newCategoryModels.addAll(categoryModels);
            pagerAdapter.setCategories(newCategoryModels);// 更新 categories
            pagerAdapter.notifyDataSetChanged();// 通知更新视图
            selectCategory(categoryModel, false);
            return;
        }
        // Example: with 4 tabs, current item 2002 (index 2) and target index 0 gives 2002 - 2 + 0
        // = 2000. If no tab matches the current or the target id, its index stays 0.
        int targetPosition = viewPager.getCurrentItem() - indexOfCurrent + indexOfTarget;
        viewPager.setCurrentItem(targetPosition);
    }

    public DiscoverCategoryModel getCategoryAt(int position) {
        return pagerAdapter != null ? pagerAdapter.getCategoryAt(position) : null;
    }

    /**
     * Each setter returns this so the fragment can chain them when it builds the controller.
     */
    DiscoverTabController setBannerView(DiscoverBannerView bannerView) {
        this.bannerView = bannerView;
        return this;
    }

    DiscoverTabController setTabLayout(RecyclerTabLayout tabLayout) {
        this.tabLayout = tabLayout;
        return this;
    }

    DiscoverTabController setLoadingView(GlobalLoadingView loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    /**
     * Returns the full category list from the last applied result, not the adapter's tab list, so
     * a tab appended by selectCategory does not appear here.
     */
    ArrayList<DiscoverCategoryModel> getCategories() {
        return categories;
    }

    String getSearchBoxText() {
        return searchBoxText;
    }

    DiscoverTabController setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        return this;
    }

    DiscoverTabController setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    /**
     * Receives the category last-update time from every result that passes the isNormal check.
     */
    public interface CategoryIdCallback{
        void onCategoryIdChanged(String newTime);
    }

    public void setCategoryIdCallback(CategoryIdCallback categoryIdCallback) {
        this.categoryIdCallback = categoryIdCallback;
    }


}
