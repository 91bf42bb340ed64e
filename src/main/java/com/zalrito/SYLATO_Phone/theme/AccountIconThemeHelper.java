/*
 * Passes the account icon view either the loaded theme assets or null, so the icon shows its
 * non-themed look when no theme applies. bindViews stores the icon and loadTheme reads the assets
 * from ThemeManager, and applyTheme needs both to have run first.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.theme.config.ThemeAssets;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlepro.PersonalAccountIconView;

/**
 * 账户图标主题管理类
 */
public class AccountIconThemeHelper extends ThemeAwareView {

	private PersonalAccountIconView accountIcon;
	private ThemeAssets themeData;

	/**
	 * 绑定传入的 View
	 */
	@Override
	@SafeVarargs
	public final <T extends View> void bindViews(@NonNull Activity activity, T... views) {
		super.bindViews(activity, views);
		loadTheme(activity);
		if (views != null && views.length >= 1) {
			// The first argument must be a PersonalAccountIconView or this cast throws; any
			// further views are ignored.
			accountIcon = (PersonalAccountIconView) views[0];
		}
	}

	/**
	 * 应用主题到所有关联的 View
	 */
	public void applyTheme() {
		// Night mode overrides an enabled theme, so the icon gets null whenever themeData is
		// absent, disabled or the night setting is on.
		if (themeData == null || !themeData.enabled || PersonalizeSettings.isNightMode(context)) {
			if (accountIcon != null) {
				accountIcon.setThemeData(null);
			}
		} else {
			if (accountIcon != null) {
				accountIcon.setThemeData(themeData);
			}
		}
	}

	@Override
	public void loadTheme(@NonNull Context context) {
		super.loadTheme(context);
		themeData = ThemeManager.getInstance(context).getThemeAssets();
	}

	public void onEventMainThread(ThemeIconEvent event) {}
	
	/**
	 * 释放资源，避免内存泄漏
	 */
	@Override
	public void detach() {
		super.detach();
		accountIcon = null;
	}
}
