/*
 * Recolours a toolbar, a divider-like view, an optional TabLayout and an optional add button,
 * using either fixed ThemeColors defaults or the inherited theme's colours and icons. bindViews
 * fills the fields according to how many views it gets. applyTheme takes the default branch when
 * the theme is missing or disabled, or when night mode is on. Themed icons are requested from
 * ImageHelper under keys that onEventMainThread later matches in order to set the returned
 * bitmaps. detach clears all four view references, so later applyTheme and event calls touch
 * nothing.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.TabLayout;

/**
 * 带添加按钮的 Toolbar 主题管理类
 * 主题逻辑：
 * - 主题启用时，Toolbar、分隔线、TabLayout 应用主题色，添加按钮加载主题图标
 * - 夜间/无主题时，Toolbar 使用默认背景色和文字色，分隔线使用默认色，TabLayout 恢复默认色，添加按钮使用默认图标
 */
public class AddButtonToolbarThemeHelper extends ThemeAwareView {

	private Toolbar toolbar;
	private View rootView;
	private TabLayout tabLayout;
	private ImageView addButton;
	private boolean showBackButton = true;


	@Override
	@SafeVarargs
	public final <T extends View> void bindViews(@NonNull Activity activity, T... views) {
		super.bindViews(activity, views);
		loadTheme(activity);
		if (views != null) {
			// The argument count decides what is bound: two views give the toolbar and divider
			// view, three add the TabLayout, and four or more add the add button with any extras
			// ignored. Zero or one view binds nothing, which leaves applyTheme without targets.
			if (views.length == 2) {
				toolbar = (Toolbar) views[0];
				rootView = views[1];
			} else if (views.length == 3) {
				toolbar = (Toolbar) views[0];
				rootView = views[1];
				tabLayout = (TabLayout) views[2];
			} else if (views.length >= 4) {
				toolbar = (Toolbar) views[0];
				rootView = views[1];
				tabLayout = (TabLayout) views[2];
				addButton = (ImageView) views[3];
			}
		}
	}

	/**
	 * 应用主题到所有关联的 View
	 */
	public void applyTheme() {
		if (theme == null || !theme.enabled || PersonalizeSettings.isNightMode(context)) {
			// 恢复默认颜色
			if (toolbar != null) {
				toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
				toolbar.setTitleTextColor(ThemeColors.toolbarTitleColor);
				toolbar.setSubtitleTextColor(ThemeColors.toolbarSubtitleColor);
				if(showBackButton) {
					toolbar.setNavigationIcon(ThemeColors.backIcon);
				}
			}
			if (rootView != null) {
				rootView.setBackgroundColor(ThemeColors.dividerColor);
				rootView.setVisibility(View.VISIBLE);
			}
			if (tabLayout != null) {
				tabLayout.applyTabColors(ThemeColors.tabNormalColor, ThemeColors.tabSelectedColor);
			}
			if (addButton != null) {
				addButton.setImageResource(ThemeColors.addIcon);
			}
		} else {
			if (toolbar != null) {
				toolbar.setBackgroundColor(theme.backgroundColor);
				toolbar.setTitleTextColor(theme.titleColor);
				toolbar.setSubtitleTextColor(ThemeColors.toolbarSubtitleColor);
				// 加载主题返回图标
				if(showBackButton) {
					// The key joins a fixed prefix and the toolbar id, so id 42 gives
					// back_button_path42; onEventMainThread compares event.key with this same
					// string before it sets the navigation icon.
					ImageHelper.loadAndPostImage(toolbar.getContext(), theme.backIconPath, theme.backIconColor, R.drawable.ic_toolbar_back_white_theme, "back_button_path" + toolbar.getId());
				}
			}
			if (rootView != null) {
				int color = ImageHelper.getBackgroundColor(rootView.getContext(), theme.backgroundColor);
				// A theme background that resolves to the transparent colour hides the view
				// entirely instead of painting it. Any other colour shows the view again and
				// undoes an earlier GONE.
				if (color == rootView.getResources().getColor(R.color.transparent)) {
					rootView.setVisibility(View.GONE);
				} else {
					rootView.setVisibility(View.VISIBLE);
					rootView.setBackgroundColor(color);
				}
			}
			if (tabLayout != null) {
				tabLayout.applyTabColors(theme.tabNormalColor, theme.tabSelectedColor);
			}
			// 添加按钮加载主题图标
			if (addButton != null) {
				ImageHelper.loadAndPostImage(addButton.getContext(), theme.addIconPath, theme.addIconColor, R.drawable.ic_box_subscribed_theme_white, "add_button_path" + addButton.getId());
			}
		}
	}
	
	/**
	 * 处理主题图标加载回调
	 */
	public void onEventMainThread(@NonNull ThemeIconEvent event) {
		// The back icon is checked first, and only when showBackButton is set; the add-button key
		// is tested only if that check fails, so each event updates at most one view.
		if (showBackButton && toolbar != null && (("back_button_path" + toolbar.getId())).equals(event.key)) {
			BitmapDrawable backIcon = new BitmapDrawable(toolbar.getResources(), event.bitmap);
			toolbar.setNavigationIcon(backIcon);
		} else if (addButton != null && (("add_button_path" + addButton.getId())).equals(event.key)) {
			BitmapDrawable bitmapDrawable = new BitmapDrawable(toolbar.getResources(), event.bitmap);
			addButton.setImageDrawable(bitmapDrawable);
		}
	}

	/**
	 * 释放资源，避免内存泄漏
	 */
	@Override
	public void detach() {
		super.detach();
		toolbar = null;
		rootView = null;
		tabLayout = null;
		addButton = null;
	}
}
