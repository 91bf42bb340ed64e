/*
 * Adds skin theming to the immersive toolbar activity through a ToolbarTabThemeHelper. The helper
 * is created on demand by setupSwipeBack when themeEnabled is true, bound once to the toolbar
 * views, reapplied on each skin switch or ThemeLabel event, and detached in onDestroy.
 */
package com.zalrito.SYLATO_Phone.view;

import android.os.Bundle;

import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.theme.ThemeEventListener;
import com.zalrito.SYLATO_Phone.theme.ToolbarTabThemeHelper;

public abstract class ThemeImmersiveToolbarActivity extends BaseImmersiveToolbarActivity implements ThemeEventListener {
    protected boolean themeEnabled = false;
    protected ToolbarTabThemeHelper themeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchAppSkin();
    }

    /**
     * Creates the helper at most once; with themeEnabled false it stays null, and the theme paths
     * below do nothing beyond the base class.
     */
    public void setupSwipeBack() {
        if (this.themeEnabled && this.themeHelper == null) {
            this.themeHelper = new ToolbarTabThemeHelper();
            this.themeHelper.setApplyTheme(this.themeEnabled);
        }
    }

    @Override
    public void ensureThemePresentAttach() {
       this.setupSwipeBack();
        // setupSwipeBack has just created the helper whenever themeEnabled is true, so themeHelper
        // is non-null here; the views bind once, when all five are present and the helper is not
        // yet attached.
        if (themeEnabled && !themeHelper.isAttached()
                && immersiveLayout != null && insetsView != null
                && headerBackground != null && toolbar != null
                && toolbarDivider != null) {
            themeHelper.setInsetsHeight(this.insetsTop);
            themeHelper.bindViews(this, immersiveLayout, insetsView, headerBackground, toolbar, toolbarDivider);
        }
    }

    /**
     * EventBus -- 切换皮肤
     */
    @Override
    public void onEventMainThread(ThemeLabel event) {
        if (themeEnabled && themeHelper != null) {
            ImageHelper.prepareTheme(this, this, this.themeHelper);
            this.switchAppSkin();
        }
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        if (themeEnabled && themeHelper != null) {
            ensureThemePresentAttach();
            themeHelper.applyTheme();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themeHelper != null) {
            themeHelper.detach();
        }
    }

}
