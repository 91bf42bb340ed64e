/*
 * Binds the standard toolbar views found under a root once and re-themes them on demand. bind
 * looks up the toolbar, title, divider and back button. applyTheme sets their colors, the back
 * icon and the elder-aware title size. Because applyTheme only assigns values, it can be called
 * again after a theme or elder-mode change.
 */
package com.zalrito.SYLATO_Phone.elder.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.util.DimenUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;

import skin.support.content.res.SkinCompatResources;

public class ToolbarHolder {
    private final View root;
    private final View toolbar;
    private final TextView title;
    private final View divider;
    private final ImageView backButton;

    /**
     * The root must contain toolbar, toolbar_title_tv, toolbar_divider and toolbar_back_btn,
     * because applyTheme uses all four without null checks.
     */
    public static ToolbarHolder bind(View root) {
        return new ToolbarHolder(root);
    }

    private ToolbarHolder(View root) {
        this.root = root;
        toolbar = root.findViewById(R.id.toolbar);
        title = root.findViewById(R.id.toolbar_title_tv);
        divider = root.findViewById(R.id.toolbar_divider);
        backButton = root.findViewById(R.id.toolbar_back_btn);
    }

    public TextView getTitle() {
        return title;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public void applyTheme() {
        Context context = root.getContext();
        // The toolbar color comes from ThemeColors, while the title and divider colors come from
        // skin resources.
        toolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
        title.setTextColor(SkinCompatResources.getColor(context, R.color.sylato_main_title_color));
        divider.setBackgroundColor(SkinCompatResources.getColor(context, R.color.divider_marquee));
        // The back icon and title size both depend on elder mode, so calling applyTheme again
        // after a mode switch updates them.
        backButton.setImageDrawable(ToolbarHelper.getBackIcon(context));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.getElderDimenPixelOffset(context, R.dimen.sylato_headbar_text_size));
    }
}
