/*
 * Wraps each subclass layout in a shared toolbar layout, then styles the toolbar either through a
 * theme helper or from fixed theme colors. Each setContentView overload requests a no-title window
 * and passes the view to initContentView. That method sets the base layout, inserts the view into
 * its content container, finds the toolbar and divider, and runs setupToolbar. Custom theming
 * stays off unless a subclass sets isAllowCustomTheme. When it is on, a lazily created helper is
 * bound to the toolbar and divider, reapplied on theme events and skin switches, and detached in
 * onDestroy.
 */
package com.zalrito.SYLATO_Phone.view;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHelper;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.theme.AddButtonToolbarThemeHelper;
import com.zalrito.SYLATO_Phone.theme.ThemeEventListener;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeColors;
import com.zalrito.SYLATO_Phone.view.components.SylatoToolbar;

/**
 * 包含Toolbar样式的Activity封装
 */
public abstract class BaseToolbarActivity extends BaseActivity implements ThemeEventListener {
    protected SylatoToolbar mToolbar;
    protected View mToolbarDividerView;
    /**
     * setupToolbar reads this during initContentView, so a subclass must set it before calling
     * setContentView for the first styling to go through the helper.
     */
    protected boolean isAllowCustomTheme = false;//默认是没打开的
    protected AddButtonToolbarThemeHelper mThemePresent;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        fixIllegalArgumentException();
        // initContentView later replaces this layout with the base layout; only the parentless
        // copy inflated next ends up inside the toolbar container.
        super.setContentView(layoutResID);
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        initContentView(contentView, null);
    }

    @Override
    public void setContentView(View view) {
        fixIllegalArgumentException();
        initContentView(view, null);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        fixIllegalArgumentException();
        initContentView(view, params);
    }

    private void fixIllegalArgumentException() {
        //在设置内容视图之前请求无标题窗口特性
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    protected void initContentView(View view, ViewGroup.LayoutParams params) {
        // A null view returns before the base layout is set, so mToolbar and mToolbarDividerView
        // stay unset.
        if (view == null) {
            return;
        }
        if (params == null) {
            // Without caller params, the view fills the container in both directions.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        super.setContentView(R.layout.activity_base_toolbar_layout);
        ViewGroup baseContentView = (ViewGroup) findViewById(R.id.base_toolbar_content);
        if (baseContentView == null) {
            return;
        }
        baseContentView.addView(view, params);
        // The toolbar is searched for only under the content container, so the base layout must
        // place it inside that container.
        mToolbar = (SylatoToolbar) baseContentView.findViewById(R.id.toolbar);
        mToolbarDividerView = baseContentView.findViewById(R.id.base_toolbar_divider);
        mToolbar.setContentInsetStartWithNavigation(-1);
        mToolbar.setTitleMargin(0, 0, 0, 0);
        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar.setTitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        mToolbar.setSubtitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_SubTitleTextAppearance);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToolbarNavigationOnClick();
            }
        });
        // Attaching first creates and binds the helper when custom theming is on, so
        // ensureToolbarColor can take the helper branch.
        ensureThemePresentAttach();
        ensureToolbarColor();
    }

    private void ensureToolbarColor() {
        if (this.isAllowCustomTheme && mThemePresent != null) {
            mThemePresent.applyTheme();
        } else {
            // This fallback branch is the only one that applies elder mode sizing and the static
            // divider color.
            mToolbar.setBackgroundColor(ThemeColors.toolbarBackgroundColor);
            mToolbar.setNavigationIcon(ToolbarHelper.getBackIcon(this));
            mToolbar.setTitleTextColor(ThemeColors.titleTextColor);
            mToolbar.setSubtitleTextColor(ThemeColors.subtitleTextColor);
            if (ElderModeManager.getInstance().isEnabled()) {
                // getDimensionPixelOffset returns whole pixels, which is why the unit is
                // COMPLEX_UNIT_PX.
                mToolbar.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.elders_sylato_headbar_text_size));
            }
            mToolbarDividerView.setBackgroundColor(ThemeColors.dividerColor);
        }
    }

    /**
     * Creates the helper lazily and only when custom theming is on; otherwise mThemePresent stays
     * null.
     */
    public void ensureThemePresent() {
        if (this.isAllowCustomTheme) {
            if (mThemePresent == null) {
                mThemePresent = new AddButtonToolbarThemeHelper();
            }
        }
    }

    @Override
    public void ensureThemePresentAttach() {
        if (!this.isAllowCustomTheme) {//页面默认不开启
            return;
        }
        ensureThemePresent();
        // Binding happens once. If this runs before initContentView, it returns without binding,
        // and setupToolbar binds the helper later.
        if (!mThemePresent.isAttached()) {
            if (mToolbar == null || mToolbarDividerView == null) {
                return;
            }
            mThemePresent.bindViews(this, mToolbar, mToolbarDividerView);
        }
    }

    @Override
    public void onEventMainThread(ThemeLabel themeLabel) {
        if (this.isAllowCustomTheme) {
            // Theme events are ignored entirely while custom theming is off.
            ImageHelper.prepareTheme(this, this, mThemePresent);
            switchAppSkin();
        }
    }

    protected void onToolbarNavigationOnClick() {
        // The default back arrow closes the activity; subclasses override this to change it.
        finish();
    }

    /**
     * 移除ToolBar NavigationIcon
     */
    protected void removeNavigationIcon() {
        mToolbar.setNavigationIcon(null);
    }

    @Override
    protected int getStatusBarDayColor() {
        if (this.isAllowCustomTheme) {
            ensureThemePresent();
            // This may run before the content view exists, so the helper is created here if
            // needed.
            return mThemePresent.getThemeColor(getApplicationContext());
        }
        return super.getStatusBarDayColor();
    }

    @Override
    public void onEventMainThread(LoginEvent loginEvent) {
        super.onEventMainThread(loginEvent);
    }

    @Override
    protected void switchAppSkin() {
        super.switchAppSkin();
        // Reapplies toolbar colors after the base class switches skins, keeping the toolbar in
        // step with the rest of the page.
        ensureToolbarColor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The helper is null when custom theming was never enabled, so there is nothing to detach.
        if (mThemePresent != null) {
            mThemePresent.detach();
        }
    }
}
