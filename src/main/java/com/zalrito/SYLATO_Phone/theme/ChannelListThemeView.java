/*
 * Applies the toolbar theme to a channel-list head bar. bindViews stores the activity, loads the
 * current ToolbarTheme and takes the first view as the head bar. applyTheme then either sets the
 * ThemeColors colors and drawables, or sets the theme's colors and requests three icons from
 * ImageHelper. Each request is keyed by a prefix plus the head bar's id, and onEventMainThread
 * uses that key to route the returned bitmap to the right icon.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.channellist.components.ChannelListHeadBar;

public class ChannelListThemeView extends ThemeAwareView {
    private ChannelListHeadBar headBar;

    @Override
    @SafeVarargs
    public final <T extends View> void bindViews(@NonNull Activity context, T... viewStack) {
        super.bindViews(context, viewStack);
        loadTheme(context);

        // applyTheme has no null check of its own, so it needs an earlier bind that supplied a
        // head bar.
        if (viewStack == null || viewStack.length < 1) {
            return;
        }

        // Only the first view is used and any further ones are ignored; a view that is not a
        // ChannelListHeadBar fails this cast.
        headBar = (ChannelListHeadBar) viewStack[0];
    }

    public void applyTheme() {
        // Default colors and icons when no theme is enabled or night mode is on
        if (theme == null || !theme.enabled || PersonalizeSettings.isNightMode(context)) {
            headBar.setBackgroundColor(ThemeColors.barBackgroundColor);
            headBar.setTitleColor(ThemeColors.barTitleColor);
            // This local hides the context field, so the drawables come from the head bar's own
            // resources.
            Context context = headBar.getContext();
            headBar.setBackIcon(context.getResources().getDrawable(ThemeColors.backIconRes));
            headBar.setSearchIcon(context.getResources().getDrawable(ThemeColors.searchIconRes));
            headBar.setCloseIcon(context.getResources().getDrawable(ThemeColors.closeIconRes));
            return;
        }

        headBar.setBackgroundColor(theme.backgroundColor);
        headBar.setTitleColor(theme.titleColor);

        // Icons are loaded asynchronously and delivered through onEventMainThread
        final Context ctx = headBar.getContext();
        // The key is the prefix plus the view id, for example id 42 gives back_button_path42.
        // onEventMainThread rebuilds the same strings, so a prefix changed here must also change
        // there.
        ImageHelper.loadAndPostImage(ctx, theme.backIconPath, theme.backIconColor,
                R.drawable.ic_toolbar_back_white_theme, "back_button_path" + headBar.getId());
        ImageHelper.loadAndPostImage(ctx, theme.searchIconPath, theme.searchIconColor,
                R.drawable.ic_search_theme_white, "search_button_path" + headBar.getId());
        ImageHelper.loadAndPostImage(ctx, theme.closeIconPath, theme.closeIconColor,
                R.drawable.ic_close_theme_white, "close_button_path" + headBar.getId());
    }

    public void onEventMainThread(@NonNull ThemeIconEvent event) {
        if (headBar == null) return;

        // Keys are rebuilt from the current id, so a bitmap is applied only while the head bar
        // keeps the id used in the request. Events with any other key fall through and change
        // nothing.
        if (("search_button_path" + headBar.getId()).equals(event.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(headBar.getResources(), event.bitmap);
            headBar.setSearchIcon(bitmapDrawable);
        } else if (("close_button_path" + headBar.getId()).equals(event.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(headBar.getResources(), event.bitmap);
            headBar.setCloseIcon(bitmapDrawable);
        } else if (("back_button_path" + headBar.getId()).equals(event.key)) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(headBar.getResources(), event.bitmap);
            headBar.setBackIcon(bitmapDrawable);
        }
    }

    @Override
    public void detach() {
        super.detach();
        // After this, a handler call that still arrives hits the early return instead of touching
        // the released view.
        headBar = null;
    }
}
