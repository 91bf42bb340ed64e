/*
 * Builds the header of the local tab: an auto-looping banner above a row of menu tiles in a
 * horizontal scroll view. setGallery builds a new banner adapter with a video controller.
 * setMenuData fills the row from a menu model, reusing tile views by position, and sizes each tile
 * from the screen width. refreshTheme and release work on the cached tiles and the adapter, so a
 * host should call release when it drops the header.
 */
package com.zalrito.SYLATO_Phone.view.local;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LocalTabMenuModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AutoLoopVideoController;

import java.util.ArrayList;
import java.util.List;

public class LocalTabHeaderView extends LinearLayout {
    private BannerPagerAdapter bannerAdapter;
    /**
     * Holds the menu list from the last non-empty setMenuData call. The scroll view's touch
     * listener reads it to decide whether scrolling is allowed.
     */
    private List<RecommendItemModel> galleryItems; //menu数据
    private ArrayList<LocalTabMenuView> menuViews;//menu视图
    private AutoLoopSwitchView loopView; //轮播图容器
    private LinearLayout menuContainer;//menu容器
    private FrameLayout tabContainer;
    private HorizontalScrollView scrollView;//滚动View
    private View divider;
    private BannerPagerAdapter.ItemSelectListener promoteClickListener; //gallery点击事件
    private Paint dividerPaint;
    private boolean horizontalMenu = false;//是否是横向布局
    private int defaultOrientation = LinearLayout.VERTICAL;
    public LocalTabHeaderView(Context context) {
        super(context);
        initViews();
    }

    public LocalTabHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LocalTabHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocalTabHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.local_tab_header_layout, this, true);

        loopView = (AutoLoopSwitchView) findViewById(R.id.local_tab_header_loop);
        // The banner keeps a 16:9 ratio to the screen width. For example, a width of 1080 gives a
        // height of 1080 * 9 / 16 = 607 with integer division.
        int width = SystemUtils2.getScreenInfo(getContext())[0];
        int height = width * 9 / 16;
        loopView.getLayoutParams().height = height;

        menuContainer = (LinearLayout) findViewById(R.id.local_tab_menu_item);
        tabContainer = (FrameLayout) findViewById(R.id.local_tab_view);
        scrollView = (HorizontalScrollView) findViewById(R.id.local_scroll);
        // From here on, the scroll view carries the id local_tab_strip instead of local_scroll.
        scrollView.setId(R.id.local_tab_strip);
        divider = findViewById(R.id.local_tab_menu_divider);
        menuViews = new ArrayList<>();

        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch and blocks scrolling while there are fewer
                // than 5 items. In that case createItemParams splits the width evenly, so all
                // items already fit.
                return (galleryItems == null || galleryItems.isEmpty() || galleryItems.size() < 5);
            }
        });

    }

    public void setOnPromoteItemClickListener(BannerPagerAdapter.ItemSelectListener promoteItemClickListener) {
        this.promoteClickListener = promoteItemClickListener;
    }

    public void setGallery(List<RecommendItemModel> recommendItemModels) {
        bindGallery(recommendItemModels);
    }

    public boolean setMenuData(LocalTabMenuModel menuModel) {
        return bindMenu(menuModel);
    }

    public void setLoopShow(boolean show) {
        if (loopView != null) {
            loopView.setShow(show);
        }
    }

    /**
     * The loop view is hidden for a null or empty list, but an adapter is still built and set, so
     * the banner always holds the latest data.
     */
    private void bindGallery(List<RecommendItemModel> recommendItemModels) {
        if (recommendItemModels == null || recommendItemModels.isEmpty()) {
            if (loopView.getVisibility() == View.VISIBLE) {
                loopView.setVisibility(View.GONE);
            }
        } else {
            loopView.setVisibility(View.VISIBLE);
        }
        // The adapter copies the listener as it stands now, so setOnPromoteItemClickListener must
        // come before setGallery to take effect.
        bannerAdapter = new BannerPagerAdapter(getContext(), recommendItemModels);
        bannerAdapter.setItemSelectListener(promoteClickListener);
        // The controller links the loop view and the adapter, so banner items can drive video
        // playback. setIsOnResume switches that playback through the adapter.
        AutoLoopVideoController videoController = new AutoLoopVideoController(loopView, bannerAdapter);
        bannerAdapter.setVideoListener(videoController);
        bannerAdapter.setCompactMode(true);
        loopView.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
    }

    // 绑定menu数据，有可显示的menu时返回true
    private boolean bindMenu(LocalTabMenuModel menuModel) {
        if (menuContainer == null || tabContainer == null){
            return false;
        }
        // An empty or missing list clears the tile cache and hides the whole tab area.
        // galleryItems keeps its old list.
        if (menuModel == null || menuModel.getList() == null || menuModel.getList().isEmpty()) {
            menuViews.clear();
            tabContainer.setVisibility(GONE);
            return false;
        } else {
            galleryItems = menuModel.getList();
        }
        if (galleryItems.size() == 0) {
            return false;
        }
        tabContainer.setVisibility(VISIBLE);
        menuContainer.removeAllViews();
        // Only show_type "1" gives horizontal tiles with icon and title side by side, in a row of
        // fixed height. Any other value, null included, gives stacked tiles in a row that wraps
        // its content.
        boolean isVertical = !"1".equals(menuModel.getShow_type());

        if (!isVertical) {
            horizontalMenu = true;
            menuContainer.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.local_tab_menu_height);
        } else {
            horizontalMenu = false;
            menuContainer.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        for (int i = 0; i < galleryItems.size(); i++) {
            RecommendItemModel itemModel = galleryItems.get(i);
            if(itemModel == null) {
                continue;
            }
            // The orientation is set before setData, because setData reads it to place the title
            // and icon.
            LocalTabMenuView menuView = obtainMenuView(i);
            menuView.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            if(!isVertical){
                menuView.setPadding(getResources().getDimensionPixelOffset(R.dimen.local_tab_item_margin_left),0,
                        getResources().getDimensionPixelOffset(R.dimen.local_tab_item_margin_left),0);
            }else {
                menuView.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.eurocup_menuitem_padding_top),
                        0,getResources().getDimensionPixelOffset(R.dimen.eurocup_menuitem_padding_top));
            }
            // The full list size is passed, null entries included, so skipped nulls still count in
            // the width split.
            addMenuItem(menuView, itemModel, galleryItems.size());
        }
        // Drops cached tiles beyond the list length, so a shorter list does not keep stale views
        // for refreshTheme.
        while (galleryItems.size() < menuViews.size()) {
            menuViews.remove(menuViews.size() - 1);
        }
        refreshTheme();
        return true;
    }

    /**
     * Returns the cached tile at this position, or makes a new one and appends it to the cache.
     */
    private LocalTabMenuView obtainMenuView(int index) {
        LocalTabMenuView menuItemView;
        //复用
        if (index < menuViews.size()) {
            menuItemView = menuViews.get(index);
        } else {
            menuItemView = null;
        }
        if (menuItemView == null) {
            menuItemView = getMenuView();
            menuViews.add(menuItemView);
        }
        return menuItemView;
    }

    private void addMenuItem(LocalTabMenuView menuItemView, RecommendItemModel itemModel, int size) {
        menuItemView.setData(itemModel);
        menuContainer.addView(menuItemView, createItemParams((menuItemView.getOrientation() == LinearLayout.HORIZONTAL)? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL, size));
    }

    private LocalTabMenuView getMenuView() {
        return new LocalTabMenuView(this.getContext());
    }

    /**
     * Fewer than 5 items share the width evenly, so 4 items on a 1080 screen get 270 each. With 5
     * or more, each item gets width / 4.5, which is 240 here. That shows 4.5 tiles, and the touch
     * listener allows scrolling. A size of 0 fills the parent.
     */
    private LinearLayout.LayoutParams createItemParams(int gravity, int size) {
        if (size == 0) {
            return new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        }
        int width = getScreenWidth();
        LinearLayout.LayoutParams layoutParams;
        if (size < 5) {
            layoutParams = new LinearLayout.LayoutParams(width / size, LayoutParams.MATCH_PARENT);
        } else {
            layoutParams = new LinearLayout.LayoutParams((int) (width / 4.5), LayoutParams.MATCH_PARENT);
        }
        layoutParams.gravity = gravity;
        return layoutParams;
    }

    /**
     * Called at the end of bindMenu, and callable again when night mode changes. It re-themes
     * every cached tile and the divider, then redraws the banner.
     */
    public void refreshTheme() {
        for (LocalTabMenuView menuView : menuViews) {
            menuView.refreshTheme();
        }
        if (ThemeManager.NightModeHelper.isNightMode()) {
            divider.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sylato_list_divider_color_night, getContext().getTheme()));
            if (dividerPaint != null) {
                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color_night));
            }
        } else {
            divider.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.sylato_list_divider_color, getContext().getTheme()));
            if (dividerPaint != null) {
                dividerPaint.setColor(getResources().getColor(R.color.local_tab_top_menu_divider_color));
            }
        }
        invalidate();
        if(bannerAdapter != null) {
            bannerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After this, the tile cache is empty and banner clicks no longer reach the old listener.
     */
    public void release() {
        if (bannerAdapter != null) {
            bannerAdapter.release();
        }
        if (loopView != null) {
            loopView.onItemRecycled();
        }
        if (menuViews != null) {
            menuViews.clear();
        }
        promoteClickListener = null;
    }


    public void dispatchLoopEvent(int eventType, Object object){
        if(loopView != null){
            loopView.handleAction(eventType, object);
        }
    }

    /**
     * Banner video is enabled only while the host is resumed. Before the first setGallery there is
     * no adapter, and the call does nothing.
     */
    public void setIsOnResume(boolean resume) {
        if(bannerAdapter != null){
            bannerAdapter.setVideoEnabled(resume);
        }
    }

    /**
     * Returns 0 when the context, the window service or the display is missing, and
     * createItemParams then gives zero-width tiles.
     */
    private int getScreenWidth() {
        Context context = getContext();
        if (context == null) {
            return 0;
        }

        WindowManager winManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        if (winManager == null) {
            return 0;
        }

        Display display = winManager.getDefaultDisplay();
        if (display == null) {
            return 0;
        }

        return display.getWidth();
    }
}
