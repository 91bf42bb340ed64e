/*
 * Swaps bitmaps from ThemeIconEvents into a toolbar's navigation icon and its action_shares and
 * action_settings menu items. Each event is matched by a fixed prefix plus the toolbar id.
 * bindViews must bind the toolbar first, and after detach clears it, events return early.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;

public class ShareToolbarThemeHelper extends ThemeAwareView {

	private Toolbar toolbar;
	private View secondaryView;

	@Override
	@SafeVarargs
	public final <T extends View> void bindViews(@NonNull Activity activity, T... views) {
		super.bindViews(activity, views);
		loadTheme(activity);
		// Fewer than two views binds nothing, and views[0] must be a Toolbar.
		if (views != null && views.length >= 2) {
			toolbar = (Toolbar) views[0];
			secondaryView = views[1];
		}
	}
	
	/**
	 * 处理主题图标加载回调
	 */
	public void onEventMainThread(@NonNull ThemeIconEvent themeIconEvent) {
		if (toolbar == null) {
			return;
		}
		// Example: a toolbar with id 42 accepts back_button_path42, share_button_path42 or
		// more_button_path42; any other key changes nothing.
		if ((("back_button_path" + toolbar.getId())).equals(themeIconEvent.key)) {
			BitmapDrawable backIcon = new BitmapDrawable(toolbar.getResources(), themeIconEvent.bitmap);
			toolbar.setNavigationIcon(backIcon);
		} else if ((("share_button_path" + toolbar.getId())).equals(themeIconEvent.key)) {
			BitmapDrawable searchIcon = new BitmapDrawable(toolbar.getResources(), themeIconEvent.bitmap);
			toolbar.getMenu().findItem(R.id.action_shares).setIcon(searchIcon);
		} else if ((("more_button_path" + toolbar.getId())).equals(themeIconEvent.key)) {
			BitmapDrawable moreIcon = new BitmapDrawable(toolbar.getResources(), themeIconEvent.bitmap);
			toolbar.getMenu().findItem(R.id.action_settings).setIcon(moreIcon);
		}
	}

	/**
	 * 释放资源，避免内存泄漏
	 */
	@Override
	public void detach() {
		super.detach();
		toolbar = null;
		secondaryView = null;
	}
}
