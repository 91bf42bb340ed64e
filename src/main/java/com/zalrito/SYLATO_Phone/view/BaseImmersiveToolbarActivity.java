/*
 * Base activity that places content inside an ImmersiveConstraintLayout with a toolbar, a header
 * background and a spacer view sized to the window's top inset. onCreate sets the shared layout,
 * looks up its views and installs a swipe-back presenter. The presenter's insets listener resizes
 * the spacer and records insetsTop. The toolbar is then styled, and its navigation button calls
 * goBack, which subclasses can override and which defaults to onBackPressed.
 */
package com.zalrito.SYLATO_Phone.view;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowInsetsCompat;

import com.zalrito.SYLATO_Phone.R;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersivePresentImpl;

/**
 * 沉浸式背景支持
 */

public abstract class BaseImmersiveToolbarActivity extends BaseActivity implements ImmersiveExempt {

    protected ImmersiveConstraintLayout immersiveLayout;
    protected View insetsView;
    protected ImageView headerBackground;
    protected Toolbar toolbar;
    protected View toolbarDivider;
    protected int insetsTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.immersive_toolbar_activity_layout);

        immersiveLayout = (ImmersiveConstraintLayout) findViewById(R.id.root_layout);
        insetsView = findViewById(R.id.insets);
        headerBackground = (ImageView) findViewById(R.id.header_background);
        toolbar = (Toolbar) findViewById(R.id.content_toolbar);
        toolbarDivider = findViewById(R.id.toolbar_divider);

        // The view lookups must come first, because both setup methods use these fields.
        setupSwipeBack();
        setupToolbar();
    }

    private void setupSwipeBack() {
        ImmersivePresent presenter = new ImmersivePresentImpl();
        // The presenter is attached to the root layout before it gets its listener; insets reach
        // applyInsetsTop through either the fitSystemWindows path or the WindowInsetsCompat path.
        immersiveLayout.setSwipeBackPresent(presenter);

        presenter.addInsetsListener(new ImmersivePresent.InsetsListener() {
            @Override
            public void onFitSystemWindows(View rawInsets, @NonNull Rect insets) {
                applyInsetsTop(insets.top);
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public void onApplyInsets(View rawInsets, @NonNull WindowInsetsCompat insets) {
                applyInsetsTop(insets.getSystemWindowInsetTop());
            }

            // A top inset of zero or less collapses the spacer to GONE; an inset of 63 px gives a
            // visible 63 px spacer. insetsTop is stored either way, so subclasses read the latest
            // value.
            void applyInsetsTop(int insetsTop) {
                if (insetsView == null) {
                    return;
                }

                BaseImmersiveToolbarActivity.this.insetsTop = insetsTop;
                if (BaseImmersiveToolbarActivity.this.insetsTop > 0) {
                    insetsView.getLayoutParams().height = BaseImmersiveToolbarActivity.this.insetsTop;
                    insetsView.setVisibility(View.VISIBLE);
                } else {
                    insetsView.getLayoutParams().height = 0;
                    insetsView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupToolbar() {
        toolbar.setContentInsetStartWithNavigation(-1);
        toolbar.setTitleMargin(0, 0, 0, 0);
        toolbar.setTitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_TitleTextAppearance);
        toolbar.setSubtitleTextAppearance(this, R.style.Theme_Sylato_Toolbar_SubTitleTextAppearance);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    protected void goBack() {
        onBackPressed();
    }
}
