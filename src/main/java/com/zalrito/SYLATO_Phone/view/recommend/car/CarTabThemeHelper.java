/*
 * Themes the top area and banners of car tabs inside a tab pager. bind looks up the views, records
 * which tab positions are car tabs along with their embedded themes, applies the first theme, and
 * listens for page changes. Each page selection applies that position's theme: a fill colour, a
 * nav bar image and a banner background. Nav bar images are loaded once per position into a cache,
 * and each finished load re-checks whether to show them. The top image is shown only when the
 * selected position has a loaded nav image and the activity's current tab is the subscribe-and-hot
 * tab; otherwise it is hidden and the activity's theme helper is refreshed. bind must run before
 * the other instance methods, and onDestroy drops the activity, the pager listener and the caches.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleColumnInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleTabInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeBackgroundModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TabThemeNavBarModel;
import com.zalrito.SYLATO_Phone.theme.BoxViewThemeHelper;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.CanOverScrollViewPager;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ReboundViewPager;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabType;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.hot.NewsIntegrationFragment;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.SystemCompat;

import java.util.ArrayList;
import java.util.List;

public class CarTabThemeHelper implements LifecycleObserver, ReboundViewPager.PageChangeListener {
    private ComponentActivity activity;
    private ImageView topBgView;
    private SylatoToolbar toolbar;
    private View toolbarDivider;
    private TabLayout tabLayout;
    private View insetsView;
    private CanOverScrollViewPager viewPager;

    private SparseArray<ImageView> bannerViews = new SparseArray<>(); // Banner背景
    private SparseArray<TabThemeInfoModel> bannerThemes = new SparseArray<>(); // 更新后的主题信息，优先使用
    private SparseArray<TabThemeInfoModel> spareBannerThemes = new SparseArray<>(); // Tab列表自带的主题信息，备用

    private boolean grandpaTabVisible = false; //是否显示「热点」Tab
    /**
     * Stays -1 until the first page selection, and no nav image is cached under -1, so the top
     * background stays hidden until then.
     */
    private int parentSelectedPosition = -1;


    /**
     * Indices of every car tab, with or without its own theme. Used to choose the default
     * drawables when no theme exists for a position.
     */
    private final List<Integer> carTabPositions = new ArrayList<>();
    /**
     * Position mapped to the string form of the nav resource now loading. Used to skip a second
     * load of the same resource.
     */
    private final SparseArray<String> navBgLoading = new SparseArray<>();
    /**
     * Position mapped to the string form of the loaded resource and its drawable. The string lets
     * a repeat request be recognised as already done.
     */
    private final SparseArray<Pair<String, Drawable>> navBgLoaded = new SparseArray<>();



    /**
     * Reaches the helper through the fragment tagged "TAG_BOXVIEW". Returns null when that
     * fragment is absent or is not a NewsIntegrationFragment.
     */
    @Nullable
    static CarTabThemeHelper findCarTabHelper(@NonNull BaseActivity activity) {
        Fragment newsTabFragment = activity.getSupportFragmentManager().findFragmentByTag("TAG_BOXVIEW");
        if (newsTabFragment instanceof NewsIntegrationFragment) {
            log("newsTabFragment is NewsIntegrationFragment ~~");
            return ((NewsIntegrationFragment) newsTabFragment).getThemeHelper();
        } else {
            return null;
        }
    }

    /**
     * Static entry point for code that holds only an Activity. It does nothing unless that
     * activity is a BaseActivity hosting the helper.
     */
    public static void refreshTheme(@NonNull Activity activity) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        CarTabThemeHelper themeHelper = findCarTabHelper(((BaseActivity) activity));
        if (themeHelper != null) {
            themeHelper.ensureTopTabState();
        }
    }


    /**
     * The views are looked up before applyFirstTheme because applyNavBar reads activity and
     * topBgView.
     */
    public void bind(@NonNull ComponentActivity activity, @NonNull ArticleColumnInfoModel model) {
        activity.getLifecycle().addObserver(this);
        this.activity = activity;
        this.topBgView = activity.findViewById(R.id.car_tab_top_bg);
        this.toolbar = activity.findViewById(R.id.content_toolbar);
        this.toolbarDivider = activity.findViewById(R.id.box_toolbar_divider);
        this.tabLayout = activity.findViewById(R.id.news_sliding_tab);
        this.insetsView = activity.findViewById(R.id.box_insets);

        collectCarTabs(model);

        applyFirstTheme();

        attachPager();
    }



    void putBannerView(int position, @NonNull ImageView view) {
        bannerViews.put(position, view);
    }

    /**
     * After onDestroy the activity is null, so entries are neither cleared nor removed.
     */
    void clearBannerView(int position) {
        ImageView imageView = bannerViews.get(position);
        if (activity != null && imageView != null) {
            GlideProvider.with(activity).clear(imageView);
            bannerViews.remove(position);
        }
    }

    /**
     * For tabs [news, car with nav theme, car without theme], carTabPositions becomes [1, 2] and
     * spareBannerThemes holds only key 1.
     */
    private void collectCarTabs(@NonNull ArticleColumnInfoModel model) {
        List<ArticleTabInfoModel> tabList = model.getList();
        carTabPositions.clear();
        for (int i = 0; i < tabList.size(); i++) {
            ArticleTabInfoModel tabInfoModel = tabList.get(i);
            if (tabInfoModel != null && tabInfoModel.isCarTab()) {
                TabThemeInfoModel themeInfo = tabInfoModel.getThemeInfo();
                if (themeInfo != null && themeInfo.getNavBarTheme() != null) {
                    spareBannerThemes.put(i, themeInfo);
                    log("mSpareBannerBgThemesMap put --> i: " + i);
                }
                carTabPositions.add(i);
            }
        }
    }

    /**
     * SparseArray keys are kept sorted, so keyAt(0) is the lowest themed position. Only its nav
     * bar is applied here; the fill colour and background wait for a page selection.
     */
    private void applyFirstTheme() {
        SparseArray<TabThemeInfoModel> sparseThemeInfo = getSparseThemeInfo();
        if (sparseThemeInfo == null || sparseThemeInfo.size() == 0) {
            return;
        }
        int position = sparseThemeInfo.keyAt(0);
        TabThemeInfoModel themeInfo = sparseThemeInfo.get(position);
        if (themeInfo == null) {
            return;
        }

        applyNavBar(themeInfo.getNavBarTheme(), position);
    }

    boolean hasThemeInfo() {
        return getSparseThemeInfo() != null && getSparseThemeInfo().size() != 0;
    }


    /**
     * A null model wipes every updated theme, not only this position's, so lookups fall back to
     * the tab-embedded themes.
     */
    void updateTheme(@Nullable TabThemeInfoModel themeInfoModel, int position) {
        if (position == -1) {
            log("updateThemeFromCarTabApi error: may be Car Tab init is error !!! can't find tab position");
            return;
        }

        log("in updateThemeFromCarTabApi---> ");
        if (themeInfoModel == null) {
            bannerThemes.clear();
        } else {
            bannerThemes.put(position, themeInfoModel);
        }

        applyThemeAt(position);
    }

    @Nullable
    private SparseArray<TabThemeInfoModel> getSparseThemeInfo() {
        if (bannerThemes.size() != 0) {
            log("getSparseThemeInfo --> mBannerBgThemesMap");
            return bannerThemes;
        }

        if (spareBannerThemes.size() != 0) {
            log("getSparseThemeInfo --> mSpareBannerBgThemesMap");
            return spareBannerThemes;
        }

        return null;
    }

    private void applyThemeAt(int position) {
        SparseArray<TabThemeInfoModel> sparseThemeInfo = getSparseThemeInfo();
        // A non-car position with no theme changes nothing. A car position with no theme gets the
        // bundled default drawables.
        @Nullable TabThemeInfoModel themeInfo = (sparseThemeInfo == null || sparseThemeInfo.size() == 0) ? null : sparseThemeInfo.get(position);
        if (themeInfo == null) {
            if (carTabPositions.contains(position)) {
                loadNavBarImage(R.drawable.bg_car_tab_top, position);
                loadBannerImage(R.drawable.bg_car_tab_banner, position);
            }
            return;
        }

        Integer fillColor = themeInfo.getFillColor();
        if (fillColor != null && topBgView != null) {
            topBgView.setBackgroundColor(fillColor);
        }
        applyNavBar(themeInfo.getNavBarTheme(), position);
        applyBackground(themeInfo.getBackground(), position);
    }

    private void applyBackground(@Nullable TabThemeBackgroundModel background, int position) {
        if (background == null) {
            return;
        }
        String bgImg = background.getBgImgUrl();
        Object imageSource = bgImg;
        // A null or malformed background URL is replaced by the bundled banner drawable.
        if (imageSource == null || !URLUtil.isValidUrl(bgImg)) {
            imageSource = R.drawable.bg_car_tab_banner;
        }
        loadBannerImage(imageSource, position);
    }

    private void loadBannerImage(Object image, int position) {
        // Loads only into a banner view already registered through putBannerView for this
        // position.
        ImageView bannerView = bannerViews.get(position);
        if (bannerView == null) {
            return;
        }
        log("fitCarTabCrop setBannerBgUiIfNeverByResources: " + image);
        GlideProvider.with(activity)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CarTabCropTransformation(1))
                .listener(new RequestListener<Drawable>() {
                    // Both listener callbacks return false, so Glide still handles the result and
                    // sets the drawable or error into the view.
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        log("setBannerBgUiIfNeverByResources onLoadFailed : " + image);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        log("setBannerBgUiIfNeverByResources onResourceReady : " + image);
                        return false;
                    }
                })
                .placeholder(R.drawable.bg_car_tab_banner)
                .into(bannerView);
    }

    private void applyNavBar(@Nullable TabThemeNavBarModel navBarModel, int position) {
        if (navBarModel == null || topBgView == null) {
            return;
        }

        Object navBgResource;
        String navBgUrl;
        // Devices with a display cutout use the full-screen nav image; others use the default
        // image.
        if (SystemCompat.hasDisplayCutout(activity)) {
            navBgUrl = navBarModel.getFullScreenImgUrl();
            navBgResource = navBgUrl;
        } else {
            navBgUrl = navBarModel.getDefaultImgUrl();
            navBgResource = navBgUrl;
        }

        // When the URL is unusable, the top view is hidden, any pending load mark and Glide
        // request for it are dropped, and the bundled drawable is loaded instead.
        if (navBgResource == null || !URLUtil.isValidUrl(navBgUrl)) {
            navBgResource = R.drawable.bg_car_tab_top;
            topBgView.setVisibility(View.GONE);
            navBgLoading.remove(position);
            GlideProvider.with(activity).clear(topBgView);
            log("setNavBarUiIfNever use default navBgResource: " + navBgResource);
        }

        loadNavBarImage(navBgResource, position);
    }

    private void loadNavBarImage(Object navBgResource, int position) {
        Pair<String, Drawable> navBgPair = navBgLoaded.get(position);
        // Compares by toString, so a drawable resource id matches by its decimal form. A repeat of
        // a finished load only re-evaluates visibility.
        if (navBgPair != null && TextUtils.equals(navBgResource.toString(), navBgPair.first)) {
            log("setNavBarUiIfNever already complete load navBgResource: " + navBgResource);
            ensureTopTabState();
            return;
        }

        String loadingNav = navBgLoading.get(position);
        if (TextUtils.equals(navBgResource.toString(), loadingNav)) {
            log("setNavBarUiIfNever already in loading navBgResource: " + navBgResource);
            return;
        }

        log("setNavBarUiIfNever start loading navBgResource: " + navBgResource + " \nmTabTopBgImage height: " + topBgView.getHeight());
        // Marked before waiting for layout, so calls arriving before the layout pass are also
        // treated as in flight.
        navBgLoading.put(position, navBgResource.toString()); //标志开始加载
        topBgView.setVisibility(View.VISIBLE);

        // Waits for a layout pass so the request can be sized to the view. A zero width or height
        // becomes SIZE_ORIGINAL.
        topBgView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after onDestroy when the activity is gone. It drops all loading marks and
                // starts no request.
                if (topBgView == null || activity == null) {
                    navBgLoading.clear();
                    return;
                }
                topBgView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = topBgView.getWidth() == 0 ? Target.SIZE_ORIGINAL : topBgView.getWidth();
                int height = topBgView.getHeight() == 0 ? Target.SIZE_ORIGINAL : topBgView.getHeight();
                log("setNavBarUiIfNever mTabTopBgImage width: " + width + " height: " + height);
                GlideProvider.with((Activity) activity).load(navBgResource)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CarTabCropTransformation(0))
                        .into(new CustomTarget<Drawable>(width, height) {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The drawable is cached, not set on the view. ensureTopTabState
                                // decides whether it is shown for the selected page.
                                navBgLoaded.put(position, Pair.create(navBgResource.toString(), resource)); //标志加载完成
                                log("navBgUrl onResourceReady: " + navBgResource);
                                navBgLoading.remove(position); //标志结束加载
                                ensureTopTabState();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                log("navBgResource onLoadFailed: " + navBgResource);
                                // Only the loading mark is removed and nothing is cached, so a
                                // later request for this position loads again.
                                navBgLoading.remove(position); //标志结束加载
                            }
                        });
            }
        });
    }

    /**
     * Both conditions must hold to show: the activity's current tab is itemSubAndHot and the
     * selected position has a cached nav drawable. Any other activity type keeps the last
     * grandpaTabVisible value.
     */
    private synchronized void ensureTopTabState() {
        if (activity instanceof BoxViewActivity) {
            grandpaTabVisible = ((BoxViewActivity) activity).getCurrentTab() == TabType.itemSubAndHot;
        }

        log("in ensureTopTabState mParentSelectedPosition: " + parentSelectedPosition + " mGrandpaTabVisible: " + grandpaTabVisible);

        Pair<String, Drawable> navBg = navBgLoaded.get(parentSelectedPosition);
        if (navBg == null || !grandpaTabVisible) {
            hideTopBg();
        } else {
            showTopBg(navBg.second);
        }
    }


    /**
     * Clears both the image and the background, then asks the activity's theme helper to refresh
     * so the regular theme applies again.
     */
    private void hideTopBg() {
        if (topBgView != null) {
            topBgView.setVisibility(View.INVISIBLE);
            topBgView.setImageDrawable(null);
            topBgView.setBackground(null);
        }

        if (activity instanceof BoxViewActivity) {
            BoxViewThemeHelper themeHelper = ((BoxViewActivity) activity).getThemeHelper();
            if (themeHelper != null) {
                themeHelper.refreshTheme(activity, false, true);
            }
        }
    }

    /**
     * Makes the toolbar, divider and status-bar insets transparent and switches the search icon
     * and tab text to light colours, so the image behind them shows through.
     */
    private void showTopBg(Drawable navBgDrawable) {
        if (topBgView != null) {
            topBgView.setVisibility(View.VISIBLE);
            topBgView.setImageDrawable(navBgDrawable);
        }

        if (toolbar != null) {
            toolbar.setBackgroundColor(toolbar.getResources().getColor(R.color.transparent));
            MenuItem popToRootItem = toolbar.getMenu().findItem(R.id.action_subscribe);
            popToRootItem.setIcon(R.drawable.ic_search_white);
        }

        if (toolbarDivider != null) {
            toolbarDivider.setBackgroundColor(toolbarDivider.getResources().getColor(R.color.transparent));
        }

        if (tabLayout != null) {
            tabLayout.setUseCustomBubbleColor(false);
            int normalColor = tabLayout.getResources().getColor(R.color.car_tab_unselected_text_color);
            int selectColor = tabLayout.getResources().getColor(R.color.white);
            tabLayout.setTabTextColors(normalColor, selectColor);
        }

        if (insetsView != null) {
            ImmersiveHelper.setStatusBarViewColor(insetsView.getContext(), insetsView, insetsView.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * The pager reference is kept only so onDestroy can remove this listener.
     */
    private void attachPager() {
        if (activity == null) {
            return;
        }
        CanOverScrollViewPager pager = activity.findViewById(R.id.channel_integration_view_pager);
        if (pager == null) {
            return;
        }
        pager.addPageChangeListener(this);
        viewPager = pager;
    }

    /**
     * Setting activity to null turns clearBannerView into a no-op and makes the layout callback
     * above skip its load.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (activity != null) {
            activity.getLifecycle().removeObserver(this);
            activity = null;
        }
        if (viewPager != null) {
            viewPager.removePageChangeListener(this);
            viewPager = null;
        }

        // Dropping the caches releases the drawables and means a new bind starts with no nav
        // images.
        navBgLoaded.clear();
        navBgLoading.clear();
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        log("carTab onPageScrolled --> position: " + position + " positionOffset: " + positionOffset + " positionOffsetPixels: " + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        log("carTab onPageSelected --> position: " + position);
        // Stored before the calls below because ensureTopTabState reads it. Loads started by
        // applyThemeAt call it again when they finish.
        parentSelectedPosition = position;
        applyThemeAt(position);
        ensureTopTabState();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Every message is discarded because the body is empty.
     */
    public static void log(@NonNull String msg) {
    }
}
