/*
 * Themes the box home screen. It looks up its views from the activity and loads a header theme and
 * a search-bar theme from ThemeManager. It then paints the toolbar, divider, status-bar view,
 * three TabLayouts, a bottom tab view and a background image, either with ThemeColors defaults or
 * with theme values. bindActivity must run first, since it finds the views, installs the
 * swipe-back presenter whose insets callbacks record the status-bar height, and lays out the
 * background. refreshTheme then reapplies the tabs, background and view themes in that order,
 * reloading the themes first when asked; detach cancels pending work and drops the view
 * references.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.theme.config.HeaderTheme;
import com.zalrito.SYLATO_Phone.theme.config.SearchBarTheme;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.utils.ActivityHelper;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.BoxViewActivity;
import com.zalrito.SYLATO_Phone.view.boxview.TabView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersivePresentImpl;
import com.sylato.support.imerssive.RomImmersiveUtils;

/**
 * 盒子首页（BoxViewActivity）主题管理类，负责：
 * 1. Theme 数据的加载
 * 2. 所有 View 的主题样式应用
 * 3. 滑动返回与沉浸式状态栏的初始化
 */
public class BoxViewThemeHelper extends ThemeAwareView {

	private SylatoToolbar toolbar;
	private View toolbarDivider;
	private View insetsView;
	private View totalView;
	private ImageView backgroundImage;
	private TabLayout newsTab;
	private TabLayout topicTab;
	private TabLayout videoTab;
	/**
	 * Last top inset reported by the insets listener, 0 until one arrives; applyBackground passes
	 * it to ImageHelper.applyImageLayout together with the background image.
	 */
	private int statusBarHeight;
	// 当前主题数据
	private HeaderTheme themeData;
	private TabView boxTabView;
	private SearchBarTheme tabThemeData;
	/**
	 * The activity given to bindActivity, used for night-mode checks and the background layout;
	 * detach does not clear it.
	 */
	private Context hostContext;
    // 滑动返回 presenter
	private ImmersivePresent swipeBack = null;
	/**
	 * Delayed callback posted on totalView by scheduleStatusBarUpdate, kept so that a newer
	 * request or detach can remove it.
	 */
	private Runnable pendingRunnable;

	@Override
	public void loadTheme(@NonNull Context context) {
		super.loadTheme(context);
		// 加载当前主题数据
		themeData = ThemeManager.getInstance(context).getHeaderTheme();
		// The header theme drives the toolbar, divider, status-bar view and TabLayouts, while the
		// search-bar theme drives only the bottom tab view.
		tabThemeData = ThemeManager.getInstance(context).getSearchBarTheme();
	}

	/**
	 * 绑定 Activity 中的所有 View
	 */
	@Override
	public void bindActivity(@NonNull AppCompatActivity activity) {
		super.bindActivity(activity);
		ActivityHelper.prepareWindow(activity);
		this.hostContext = activity;

		totalView = activity.findViewById(R.id.total_view);
		insetsView = activity.findViewById(R.id.box_insets);
		backgroundImage = activity.findViewById(R.id.theme_background);
		newsTab = activity.findViewById(R.id.news_sliding_tab);
		videoTab = activity.findViewById(R.id.video_sliding_tab);
		topicTab = activity.findViewById(R.id.topic_sliding_tab);
		toolbar = activity.findViewById(R.id.content_toolbar);
		toolbarDivider = activity.findViewById(R.id.box_toolbar_divider);
		Fragment tabFragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
		// The fragment with id fragment_tab must already be attached and must have a TabView as
		// its view; otherwise the null fragment or the cast throws here.
		boxTabView = (TabView) tabFragment.getView();
		// The theme is loaded only after every view field is set. The insets listener is installed
		// before the first applyBackground, which uses statusBarHeight as it stands then: 0 unless
		// an insets callback has already run.
		loadTheme(activity);
		setupInsetsListener();
		applyBackground();
	}

	private void applyBackground() {
		ImageHelper.applyImageLayout(backgroundImage,statusBarHeight,themeData,hostContext);
	}
	
	// 监听状态栏高度事件，调整insetsView高度
	private void setupInsetsListener() {
		swipeBack = new ImmersivePresentImpl();//获取滑动返回效果
		// totalView must be an ImmersiveConstraintLayout or this cast throws; the presenter set on
		// it is the one detach later resets.
		ImmersiveConstraintLayout cl = (ImmersiveConstraintLayout)totalView;
		cl.setSwipeBackPresent(swipeBack);//设置滑动返回效果
		swipeBack.addInsetsListener(new ImmersivePresent.InsetsListener() {
			@Override
			public void onFitSystemWindows(View v, @NonNull Rect insets) {
				// Both callback routes reduce to the top inset, so the Rect path and the
				// WindowInsetsCompat path size the spacer the same way.
				applyInsetHeight(insets.top);
			}

			@Override
			@RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
			public void onApplyInsets(View v, @NonNull WindowInsetsCompat insets) {
				applyInsetHeight(insets.getSystemWindowInsetTop());
			}

			void applyInsetHeight(int top) {
				// Insets can arrive after detach has cleared insetsView; returning early also
				// leaves statusBarHeight unchanged.
				if (insetsView == null) {
					return;
				}
				statusBarHeight = top;
				// Example: a top inset of 72 sets the spacer height to 72 and shows it, while 0 or
				// a negative value collapses it to height 0 and GONE.
				if (statusBarHeight > 0 ) {
					insetsView.getLayoutParams().height = statusBarHeight;
					insetsView.setVisibility(View.VISIBLE);
				} else {
					insetsView.getLayoutParams().height = 0;
					insetsView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 刷新视图
	 */
	public void refreshTheme(@NonNull Activity activity, boolean isReload) {
		refreshTheme(activity, isReload, false);
	}
	
	/**
	 * 刷新视图
	 * @param isReload 是否重载主题
	 * @param isChanged 为 true 时不刷新车资讯
	 */
	public synchronized void refreshTheme(@NonNull Activity activity, boolean isReload, boolean isChanged) {
		// With isReload false the cached theme data is reapplied as is. A null themeData gives
		// the default tab colours in applyTabLayouts.
		if (isReload) {
			// rebuildAll runs before the getters, so the two themes are read after the rebuild.
			ThemeManager.getInstance(activity).rebuildAll();
			// 重新加载主题
			themeData = ThemeManager.getInstance(activity).getHeaderTheme();
			tabThemeData = ThemeManager.getInstance(activity).getSearchBarTheme();
		}
		// 刷新TabLayout
		applyTabLayouts(themeData);
		// 刷新背景
		applyBackground();
		// 应用所有视图主题
		applyAllThemes();
		// isChanged true skips only the car news refresh; the tab, background and view steps above
		// run either way.
		if (!isChanged) {
			// 刷新车资讯
			CarTabThemeHelper.refreshTheme(activity);
		}
	}

	/**
	 * 应用所有视图主题
	 */
	public void applyAllThemes() {
		// The toolbar and the bottom tab view read different theme objects (themeData and
		// tabThemeData), so either one can be themed while the other is not.
		applyToolbarTheme();
		applyTabTheme();
	}

	/**
	 * 在 API 23 及以上且满足 RomImmersiveUtils.isMeizu 时，延迟 50ms 回调 BoxViewActivity
	 */
	public void scheduleStatusBarUpdate(Activity activity) {
		if (activity instanceof BoxViewActivity && totalView != null && RomImmersiveUtils.isMeizu && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Any earlier pending callback is removed first. For example, two calls 20 ms apart
			// leave one posted runnable, and onThemeUpdated runs once, 50 ms after the last call.
			if (pendingRunnable != null) {
				totalView.removeCallbacks(pendingRunnable);
				pendingRunnable = null;
			}
			pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    ((BoxViewActivity)activity).onThemeUpdated();
                }};
			totalView.postDelayed(pendingRunnable, 50L);
		}
	}

	// ===== 内部应用方法 =====

	/**
	 * 应用 Toolbar 主题
	 */
	private void applyToolbarTheme() {
		// Night mode is read once here and reused both for the colour branch and for the menu icon
		// choice at the end.
		boolean isNightMode = PersonalizeSettings.isNightMode(hostContext);
		if (themeData == null || !themeData.enabled || isNightMode) {
			// 恢复默认颜色
            if (toolbar != null) {
				toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
				toolbar.setTitleTextColor(ThemeColors.toolbarTitleColor);
				toolbar.setTitleTvColor(ThemeColors.toolbarTitleColor);
				// The menu must hold action_subscribe, or findItem returns null and setIcon
				// throws.
				toolbar.getMenu().findItem(R.id.action_subscribe).setIcon(ThemeColors.searchIcon);
			}
			if (toolbarDivider != null) {
				toolbarDivider.setBackgroundColor(ThemeColors.dividerColor);
			}
			if (insetsView != null) {
				ImmersiveHelper.setStatusBarViewColor(insetsView.getContext(), insetsView, ThemeColors.toolbarBackgroundColor);
			}
		} else {
			if (toolbar != null) {
				Context themeContext = toolbar.getContext();
				// The themed toolbar gets a transparent background rather than a colour, and its
				// title takes themeData.backgroundColor. The search icon is swapped in later by
				// onEventMainThread under search_button_path plus the toolbar id.
				toolbar.setBackgroundColor(themeContext.getResources().getColor(R.color.transparent));
				toolbar.setTitleTextColor(themeData.backgroundColor);
				toolbar.setTitleTvColor(themeData.backgroundColor);
				// 加载搜索按钮图标
				ImageHelper.loadAndPostImage(themeContext, themeData.searchPath,themeData.searchColor, R.drawable.ic_search_white, "search_button_path" + toolbar.getId());
			}
			if (toolbarDivider != null) {
				// The divider colour is derived by ImageHelper.getBackgroundColor from
				// themeData.titleColor, while the status-bar view takes titleColor directly.
				int color = ImageHelper.getBackgroundColor(toolbarDivider.getContext(),themeData.titleColor);
				toolbarDivider.setBackgroundColor(color);
			}
			if (insetsView != null) {
				ImmersiveHelper.setStatusBarViewColor(insetsView.getContext(),insetsView,  themeData.titleColor);
			}
		}
		if (toolbar != null) {
			// The write item gets the night normal/pressed drawable on every path; in day mode the
			// else branch then overwrites it with selector_topic_write, so only night mode keeps
			// it.
			toolbar.getMenu().findItem(R.id.action_topic_write).setIcon(getThemedDrawable(toolbar.getContext(), R.drawable.ic_write_comment_night, R.drawable.ic_write_comment_night_pressed));
			if (isNightMode) {
				toolbar.getMenu().findItem(R.id.action_preference).setIcon(getThemedDrawable(toolbar.getContext(), R.drawable.icon_hotdaily_makeup_btn_night, R.drawable.icon_hotdaily_makeup_btn_pressed_night));
			} else {
				toolbar.getMenu().findItem(R.id.action_preference).setIcon(R.drawable.selector_hotdaily_makeup_btn);
				toolbar.getMenu().findItem(R.id.action_topic_write).setIcon(R.drawable.selector_topic_write);
			}
		}
	}

	/**
	 * 应用 Tab 主题
	 */
	private void applyTabTheme() {
		if (boxTabView == null) {
			return;
		}
		// Same gate as the toolbar but tested on tabThemeData: the search-bar theme must exist and
		// be enabled, and night mode must be off.
		boolean useTheme = tabThemeData != null && tabThemeData.enabled && !PersonalizeSettings.isNightMode(hostContext);
		if (useTheme) {
			boxTabView.applyBackground(true, tabThemeData.mode, tabThemeData.backgroundColor,tabThemeData.backgroundPath);
			Context themeContext = boxTabView.getContext();
			// Twelve loads form one pair per tab: the plain key uses iconColor and the _selected
			// key uses textColor, each with a tab drawable passed to the loader. Unlike the
			// toolbar keys, these keys carry no view id.
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.hintPath,tabThemeData.iconColor, R.drawable.icon_newboxview_boxview_tab,"info_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.iconPath,tabThemeData.textColor, R.drawable.icon_newboxview_boxview_tab,"info_selected_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.cursorPath,tabThemeData.iconColor, R.drawable.icon_newboxview_video_tab,"video_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.clearIconPath,tabThemeData.textColor, R.drawable.icon_newboxview_video_tab,"video_selected_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.voiceIconPath,tabThemeData.iconColor, R.drawable.icon_local_tab,"local_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.closeIconPath,tabThemeData.textColor, R.drawable.icon_local_tab,"local_selected_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.micIconPath,tabThemeData.iconColor, R.drawable.icon_topic_tab,"discuss_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.backIconPath,tabThemeData.textColor, R.drawable.icon_topic_tab,"discuss_selected_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.forwardIconPath,tabThemeData.iconColor, R.drawable.icon_newboxview_messagecenter_tab,"setting_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.leftIconPath,tabThemeData.textColor, R.drawable.icon_newboxview_messagecenter_tab,"setting_selected_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.dividerPath,tabThemeData.iconColor, R.drawable.icon_discover_tab,"discover_path");
			ImageHelper.loadAndPostImage(themeContext, tabThemeData.shadowPath,tabThemeData.textColor, R.drawable.icon_discover_tab_refresh,"discover_selected_path");
			boxTabView.setTabItemsColor(tabThemeData.iconColor, tabThemeData.textColor);
		} else {
			// The non-themed path passes false with mode auto, colour 0 and no path, then calls
			// resetTabIcons on the tab view.
			boxTabView.applyBackground(false, "auto",0,null);
			boxTabView.resetTabIcons();
		}
	}

	/**
	 * 应用 TabLayout 主题（newsTab, videoTab, topicTab）
	 */
	private void applyTabLayouts(HeaderTheme boxHeaderTheme) {
		applyTabLayoutTheme(boxHeaderTheme, newsTab);
		applyTabLayoutTheme(boxHeaderTheme, videoTab);
		applyTabLayoutTheme(boxHeaderTheme, topicTab);
	}

	private void applyTabLayoutTheme(HeaderTheme boxHeaderTheme, TabLayout tabLayout) {
		// Default tab colours when the header theme is missing or disabled, or night mode is on.
		// Null TabLayouts are skipped in both branches.
		if (boxHeaderTheme == null || !boxHeaderTheme.enabled || PersonalizeSettings.isNightMode(hostContext)) {
			if (tabLayout != null) {
				tabLayout.setUseCustomBubbleColor(false);
				tabLayout.resetTabColors(false);
			}
		} else {
			if (tabLayout != null) {
				tabLayout.setUseCustomBubbleColor(true);
				// Tabs get backColor as the normal colour and backgroundColor as the selected
				// colour; the custom bubble colour is switched on only in this branch.
				tabLayout.applyTabColors(boxHeaderTheme.backColor, boxHeaderTheme.backgroundColor);
			}
		}
	}

	/**
	 * 处理主题图标加载回调
	 */
	public void onEventMainThread(@NonNull ThemeIconEvent event) {
		// Only the search key is handled here, and after detach the event is ignored because
		// toolbar is then null.
		if (toolbar != null && (("search_button_path" + toolbar.getId())).equals(event.key)) {
			BitmapDrawable searchIcon = new BitmapDrawable(toolbar.getResources(), event.bitmap);
			toolbar.getMenu().findItem(R.id.action_subscribe).setIcon(searchIcon);
		}
	}

	private Drawable getThemedDrawable(Context context, int normalRes, int pressedRes) {
		// Builds a normal/pressed state drawable from the two resources; the night-mode menu icons
		// above use it.
		return DrawableFactory.createStateDrawable(context, normalRes, pressedRes);
	}

	/**
	 * 释放资源
	 */
	@Override
	public void detach() {
		super.detach();
		// The presenter is reset before it is dropped. The pending runnable is removed while
		// totalView is still set, because removeCallbacks needs that view; nulling totalView first
		// would leave the callback posted.
		if (swipeBack != null) {
			swipeBack.reset();
			swipeBack = null;
		}
		if (pendingRunnable != null && totalView != null) {
			totalView.removeCallbacks(pendingRunnable);
			pendingRunnable = null;
		}

		// With views nulled, the null-guarded apply methods become no-ops. themeData and hostContext
		// are kept.
		totalView = null;
		insetsView = null;
		backgroundImage = null;
		toolbar = null;
		toolbarDivider = null;
		newsTab = null;
		topicTab = null;
		videoTab = null;
		boxTabView = null;
	}
}
