/*
 * Themes a page made of a root view, a status-bar spacer, a background image, a toolbar, a divider
 * and an optional TabLayout, using either ThemeColors defaults or theme colours. bindViews fills
 * the fields by position and loads the header theme from ThemeManager. setInsetsHeight should be
 * called before applyTheme, because every applyTheme lays out the background with that height.
 * Themed back icons are requested under a key that onEventMainThread matches to set the navigation
 * icon, and detach drops the view references.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.theme.config.HeaderTheme;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;
import com.sylato.support.imerssive.ImmersiveHelper;

/**
 * 带 Toolbar 与 TabLayout 的页面主题管理类
 */
public class ToolbarTabThemeHelper extends ThemeAwareView {

	private Toolbar toolbar;
	private View toolbarDivider;
	private View rootView;
	private View insetsView;
	private TabLayout tabLayout;
	private ImageView backgroundImage;
	private HeaderTheme themeData;
	private Context hostContext;
	/**
	 * Height passed to ImageHelper.applyImageLayout with the background image; it stays 0 until
	 * setInsetsHeight is called.
	 */
	private int insetsHeight;
	private boolean showBackButton = true;
	private boolean applyTheme = true;

	public void setInsetsHeight(int insetsHeight) {
		this.insetsHeight = insetsHeight;
	}

	@Override
	public void loadTheme(@NonNull Context context) {
		super.loadTheme(context);
		themeData = ThemeManager.getInstance(context).getHeaderTheme();
	}

	/**
	 * 绑定传入的 View
	 */
	@Override
	@SafeVarargs
	public final <T extends View> void bindViews(@NonNull Activity activity, T... views) {
		super.bindViews(activity, views);
		loadTheme(activity);
		this.hostContext = activity;
		if (views != null) {
			// Exactly five views bind everything except the TabLayout; six or more also bind
			// views[5] and ignore the rest, and fewer than five bind nothing. Each cast needs the
			// matching view type at that position.
			if (views.length == 5) {
				rootView = views[0];
				insetsView = views[1];
				backgroundImage = (ImageView) views[2];
				toolbar = (Toolbar) views[3];
				toolbarDivider = views[4];
			} else if (views.length > 5) {
				rootView = views[0];
				insetsView = views[1];
				backgroundImage = (ImageView) views[2];
				toolbar = (Toolbar) views[3];
				toolbarDivider = views[4];
				tabLayout = (TabLayout) views[5];
			}
		}
	}

	public void setApplyTheme(boolean applyTheme) {
		this.applyTheme = applyTheme;
	}

	private void applyBackground() {
		ImageHelper.applyImageLayout(backgroundImage,insetsHeight,themeData,hostContext);
	}

	/**
	 * 应用主题到所有关联的 View
	 */
	public void applyTheme() {
		// The background is laid out first on every call, whichever branch follows, using
		// themeData and insetsHeight.
		applyBackground();
		// Default colours apply when the inherited theme is missing or disabled, or when night
		// mode is on for hostContext.
		if (theme == null || !theme.enabled || PersonalizeSettings.isNightMode(hostContext)) {
			if (toolbar != null) {
				// 恢复默认颜色
				toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
				toolbar.setTitleTextColor(ThemeColors.toolbarTitleColor);
				toolbar.setSubtitleTextColor(ThemeColors.toolbarSubtitleColor);
				if(showBackButton) {
					toolbar.setNavigationIcon(ThemeColors.backIcon);
				}
			}
			if (toolbarDivider != null) {
				toolbarDivider.setBackgroundColor(ThemeColors.dividerColor);
				toolbarDivider.setVisibility(View.VISIBLE);
			}

			if (insetsView != null) {
				ImmersiveHelper.setStatusBarViewColor(insetsView.getContext(),insetsView,  ThemeColors.toolbarBackgroundColor);
			}

			if (tabLayout != null) {
				tabLayout.applyTabColors(ThemeColors.tabNormalColor, ThemeColors.tabSelectedColor);
			}

		} else {
			if (toolbar != null) {
				Context themeContext = toolbar.getContext();
				// The themed toolbar gets a transparent background rather than
				// ThemeColors.toolbarBackgroundColor, which the default branch paints.
				toolbar.setBackgroundColor(themeContext.getResources().getColor(R.color.transparent));
				toolbar.setTitleTextColor(theme.titleColor);
				toolbar.setSubtitleTextColor(ThemeColors.toolbarSubtitleColor);
				// 加载主题返回图标
				if(showBackButton) {
					// Key example: a toolbar with id 7 gives back_button_path7, the string
					// onEventMainThread tests before it sets the navigation icon.
					ImageHelper.loadAndPostImage(toolbar.getContext(), theme.backIconPath,theme.backIconColor, R.drawable.ic_toolbar_back_white_theme, "back_button_path" + toolbar.getId());
				}
			}
			if (toolbarDivider != null) {
				int color = ImageHelper.getBackgroundColor(toolbarDivider.getContext(),  theme.backgroundColor);
				// A divider colour that resolves to transparent hides the divider; any other
				// colour shows and paints it, undoing an earlier GONE.
				if (color == toolbarDivider.getResources().getColor(R.color.transparent)) {
					toolbarDivider.setVisibility(View.GONE);
				} else {
					toolbarDivider.setVisibility(View.VISIBLE);
					toolbarDivider.setBackgroundColor(color);
				}
			}

			if (insetsView != null) {
				ImmersiveHelper.setStatusBarViewColor(insetsView.getContext(), insetsView, themeData.titleColor);
			}
			if (tabLayout != null) {
				tabLayout.applyTabColors(theme.tabNormalColor, theme.tabSelectedColor);
			}
		}
	}
	
	/**
	 * 处理主题图标加载回调
	 */
	public void onEventMainThread(@NonNull ThemeIconEvent event) {
		if (showBackButton && toolbar != null && (("back_button_path" + toolbar.getId())).equals(event.key)) {
			BitmapDrawable backIcon = new BitmapDrawable(toolbar.getResources(), event.bitmap);
			toolbar.setNavigationIcon(backIcon);
		}
	}
	
	/**
	 * 释放资源，避免内存泄漏
	 */
	@Override
	public void detach() {
		super.detach();
		rootView = null;
		insetsView = null;
		backgroundImage = null;
		toolbar = null;
		toolbarDivider = null;
		tabLayout = null;
	}
}
