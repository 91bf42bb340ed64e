/*
 * Paints a toolbar's container background and its title and subtitle text from the current
 * ToolbarTheme. It falls back to the ThemeColors values when the theme is missing or disabled, or
 * when night mode is on. bindViews must first receive the container, title and subtitle, in that
 * order, before applyTheme has anything to paint.
 */
package com.zalrito.SYLATO_Phone.theme;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;

public class ToolbarThemeView extends ThemeAwareView {
    private RelativeLayout container;
    private TextView titleView;
    private TextView subtitleView;

    @Override
    @SafeVarargs
    public final <T extends View> void bindViews(@NonNull Activity context, T... viewStack) {
        super.bindViews(context, viewStack);
        loadTheme(context);

        // Fewer than three views leaves the fields untouched (null on a first bind), and
        // applyTheme's null checks then skip those views.
        if (viewStack == null || viewStack.length < 3) {
            return;
        }

        container = (RelativeLayout) viewStack[0];
        titleView = (TextView) viewStack[1];
        subtitleView = (TextView) viewStack[2];
    }

    public void applyTheme() {
        // Default colors when no theme is enabled or night mode is on
        if (theme == null || !theme.enabled || PersonalizeSettings.isNightMode(context)) {
            if (container != null) {
                container.setBackgroundColor(ThemeColors.barBackgroundColor);
            }
            if (titleView != null) {
                titleView.setTextColor(ThemeColors.barTitleColor);
            }
            if (subtitleView != null) {
                subtitleView.setTextColor(ThemeColors.barTitleColor);
            }
            return;
        }

        if (container != null) container.setBackgroundColor(theme.backgroundColor);
        if (titleView != null) titleView.setTextColor(theme.titleColor);
        // The subtitle takes the title color in both branches.
        if (subtitleView != null) subtitleView.setTextColor(theme.titleColor);
    }

    /**
     * Empty because this view loads no icons, so icon events are ignored.
     */
    public void onEventMainThread(@NonNull ThemeIconEvent event) {
    }

    @Override
    public void detach() {
        super.detach();
        container = null;
        titleView = null;
        subtitleView = null;
    }
}
