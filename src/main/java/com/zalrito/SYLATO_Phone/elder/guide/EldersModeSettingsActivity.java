/*
 * Screen where the user turns elder mode on or off. onCreate inflates the layout, finds the views,
 * sizes a status-bar spacer from window insets and applies the skin through switchAppSkin. It then
 * subscribes to ElderModeManager's enabled state, so updateToggleButton relabels the button on the
 * main thread whenever the state changes. A toggle flips the state, sets RESULT_OK and finishes.
 * The subscription lives in disposables and is released in onDestroy.
 */
package com.zalrito.SYLATO_Phone.elder.guide;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.elder.toolbar.ToolbarHelper;
import com.zalrito.SYLATO_Phone.utils.ActivityHelper;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.sylato.support.imerssive.ImmersiveConstraintLayout;
import com.sylato.support.imerssive.ImmersiveExempt;
import com.sylato.support.imerssive.ImmersiveHelper;
import com.sylato.support.imerssive.ImmersivePresent;
import com.sylato.support.imerssive.ImmersivePresentImpl;

import skin.support.content.res.SkinCompatResources;

public class EldersModeSettingsActivity extends BaseActivity implements ImmersiveExempt {
    /**
     * Holds the enabled-state subscription so that onDestroy can cancel it.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    private ImageView backButton;
    private Button toggleButton;
    private TextView mainTitleView;
    private TextView subtitleView;
    private View rootView;
    private ImageView topImage;
    private ImageView introImage;
    /**
     * Latest top inset reported by the insets listener in setupInsets.
     */
    private int statusBarHeight;
    private View insetsView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because setupInsets casts it to ImmersiveConstraintLayout and
        // switchAppSkin sets its background.
        rootView = getLayoutInflater().inflate(R.layout.elders_mode_settings_activity, null);
        setContentView(rootView);
        ActivityHelper.prepareWindow(this);
        backButton = findViewById(R.id.toolbar_back_btn);
        backButton.setOnClickListener(this::onBackClick);
        toggleButton = findViewById(R.id.elders_guide_toggle_btn);
        mainTitleView = findViewById(R.id.elders_guide_main_title_tv);
        subtitleView = findViewById(R.id.elders_guide_sub_title_tv);
        topImage = findViewById(R.id.elders_guide_top_iv);
        introImage = findViewById(R.id.elders_guide_intro_iv);
        titleView = findViewById(R.id.toolbar_title_tv);
        insetsView = findViewById(R.id.insets);
        // setupInsets and switchAppSkin both read the view fields, so they must run after the
        // findViewById calls above.
        setupInsets();
        switchAppSkin();
        toggleButton.setOnClickListener(this::onToggleClick);
        // Each emitted enabled value goes through updateToggleButton on the main thread, so the
        // button text and colors always follow the manager's state.
        disposables.add(ElderModeManager.getInstance()
                .observeEnabled()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateToggleButton));
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onToggleClick(View v) {
        ElderModeManager manager = ElderModeManager.getInstance();
        // The new value is the inverse of the current one, so a single tap turns elder mode on
        // when it is off and off when it is on.
        manager.setEnabled(!manager.isEnabled());
        // RESULT_OK tells the launching screen that the setting was changed before this screen
        // closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void setupInsets() {
        // Layouts without the insets spacer skip inset handling entirely.
        if (insetsView == null) {
            return;
        }
        ImmersivePresentImpl present = new ImmersivePresentImpl();
        // The root of elders_mode_settings_activity must be an ImmersiveConstraintLayout, or this
        // cast throws.
        ImmersiveConstraintLayout layout = (ImmersiveConstraintLayout) rootView;
        layout.setSwipeBackPresent(present);
        present.addInsetsListener(new ImmersivePresent.InsetsListener() {
            @Override
            public void onFitSystemWindows(View insetsView, @NonNull Rect insets) {
                applyStatusBarHeight(insets.top);
            }

            @RequiresApi(Build.VERSION_CODES.KITKAT_WATCH)
            @Override
            public void onApplyInsets(View insetsView, @NonNull WindowInsetsCompat windowInsetsCompat) {
                applyStatusBarHeight(windowInsetsCompat.getSystemWindowInsetTop());
            }

            void applyStatusBarHeight(int statusBarHeight) {
                if (insetsView == null) {
                    return;
                }
                EldersModeSettingsActivity.this.statusBarHeight = statusBarHeight;
                // A positive inset sizes the spacer to the status bar; for example, a top inset of
                // 63 gives a visible 63-pixel spacer, while 0 collapses it to GONE.
                if (EldersModeSettingsActivity.this.statusBarHeight > 0) {
                    insetsView.getLayoutParams().height = EldersModeSettingsActivity.this.statusBarHeight;
                    insetsView.setVisibility(View.VISIBLE);
                } else {
                    insetsView.getLayoutParams().height = 0;
                    insetsView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops updateToggleButton from touching views after the activity is destroyed.
        disposables.dispose();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit transition is applied after super.finish, so every close path (back, toggle,
        // system finish) uses it.
        ActivityTransitions.applyPushRightOut(this);
    }

    private void updateToggleButton(boolean enabled) {
        // When elder mode is on, the button offers to disable it in orange text on the disagree
        // shape; when it is off, it offers to enable it in white on the agree shape.
        if (enabled) {
            toggleButton.setBackground(getDrawable(R.drawable.private_info_disagree_btn_shape));
            toggleButton.setTextColor(ActivityCompat.getColor(this, R.color.sylato_orange_color));
            toggleButton.setText(R.string.elders_mode_disable_text);
        } else {
            toggleButton.setBackground(getDrawable(R.drawable.private_info_agree_btn_shape));
            toggleButton.setTextColor(Color.WHITE);
            toggleButton.setText(R.string.elders_mode_enable_text);
        }
    }

    @Override
    protected void switchAppSkin() {
        // This override runs at the end of onCreate and repaints every themed view, so it must
        // only run after all the views are bound.
        super.switchAppSkin();
        if (insetsView != null) {
            // The dark theme tints the status-bar spacer with the night color. Otherwise the
            // spacer takes the day color, which this class makes transparent, and the status bar
            // is switched to light mode.
            if (ThemeManager.currentTheme.isBlackTheme()) {
                ImmersiveHelper.setStatusBarViewColor(this, insetsView, getStatusBarNightColor());
            } else {
                insetsView.setBackgroundColor(getStatusBarDayColor());
                ImmersiveHelper.setStatusBarLightMode(getWindow(), true);
            }
        }
        backButton.setImageDrawable(ToolbarHelper.getBackIcon(this));
        rootView.setBackgroundColor(SkinCompatResources.getColor(this, R.color.sylato_main_background));
        mainTitleView.setTextColor(SkinCompatResources.getColor(this, R.color.sylato_main_title_color));
        subtitleView.setTextColor(SkinCompatResources.getColor(this, R.color.sylato_subtitle_color));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.sylato_main_title_color));
        // The elder dimen is read directly because the non-elder size, sylato_max_text_size, is not
        // the headbar dimen that DimenUtils would map.
        if (ElderModeManager.getInstance().isEnabled()) {
            titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.elders_sylato_headbar_text_size));
        } else {
            titleView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelOffset(R.dimen.sylato_max_text_size));
        }
        // The top image is shown only in non-black themes.
        if (ThemeManager.currentTheme.isBlackTheme()) {
            topImage.setVisibility(View.GONE);
        } else {
            topImage.setVisibility(View.VISIBLE);
        }
        introImage.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.elders_settings_intro_img));
    }

    @Override
    protected int getStatusBarDayColor() {
        // Day color is transparent, so in light themes the status-bar spacer painted in
        // switchAppSkin shows whatever lies beneath it.
        return Color.TRANSPARENT;
    }
}
