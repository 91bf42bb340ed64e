/*
 * Shows one skin's detail in a SkinDetailFragment and paints the toolbar, status bar and divider
 * with that skin's background color. The SkinModel comes from the "skin_model" extra. applyColors
 * derives bgColor and a matching textColor, and switchAppSkin applies them and asks ImageHelper
 * for the back icon. That icon returns as a ThemeIconEvent, matched by a key built from the class
 * name. Activity results are forwarded to the fragment unchanged.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.image.ImageHelper;
import com.zalrito.SYLATO_Phone.theme.event.ThemeIconEvent;
import com.zalrito.SYLATO_Phone.view.BaseToolbarActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;

public class SkinDetailActivity extends BaseToolbarActivity {
    private SkinDetailFragment fragment;
    private int bgColor, textColor;
    /**
     * Used to build the key "back_button_path" plus this name, so icon events meant for other
     * screens are ignored.
     */
    private final String className = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isAllowCustomTheme = false;
        setContentView(R.layout.skin_detail_activity_layout);
        Bundle data = getIntent().getExtras();
        // Without extras, no fragment or title is set, bgColor and textColor stay 0, and
        // switchAppSkin is not called from this method.
        if (data == null) {
            return;
        }
        // 获取参数
        SkinModel skinModel = data.getParcelable("skin_model");
        // Colors are computed first so that switchAppSkin and the status bar getters read them.
        applyColors(skinModel);
        // 加载fragment
        this.fragment = (SkinDetailFragment) this.getSupportFragmentManager().findFragmentById(R.id.container);
        if (this.fragment == null) {
             // A null model still creates the fragment; only the toolbar title is skipped below.
             this.fragment = SkinDetailFragment.newInstance(skinModel);
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, this.fragment)
                    .commit();
        }

        if (skinModel != null) {
            mToolbar.setTitle(skinModel.getTitle());
        }
        switchAppSkin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // fragment is the restored one or the one this onCreate committed; without extras it stays
        // null and results are dropped.
        if (this.fragment == null) {
            return;
        }
        this.fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getStatusBarDayColor() {
        // Day and night both return the skin color, so the status bar does not follow night mode
        // here.
        return bgColor;
    }

    @Override
    protected int getStatusBarNightColor() {
        return bgColor;
    }

    private void applyColors(SkinModel skinModel) {
        // Color.parseColor throws IllegalArgumentException on strings it cannot parse; the catch
        // then uses the same defaults as the else branch.
        if ((skinModel != null) && !TextUtils.isEmpty(skinModel.getBgColor())) {
            try {
                bgColor = Color.parseColor(skinModel.getBgColor());
                // A light background gets theme_white_color_search_btn for the text; any other
                // background gets theme_white_color.
                textColor = isLightColor(bgColor) ? getResources().getColor(R.color.theme_white_color_search_btn) : getResources().getColor(R.color.theme_white_color);
            } catch (Exception e) {
                bgColor = getResources().getColor(R.color.theme_white_color);
                textColor = getResources().getColor(R.color.theme_white_color_search_btn);
            }
        } else {
            bgColor = getResources().getColor(R.color.theme_white_color);
            textColor = getResources().getColor(R.color.theme_white_color_search_btn);
        }
    }

    private boolean isLightColor(@ColorInt int bgColor){
        int red = Color.red(bgColor);
        int green = Color.green(bgColor);
        int blue = Color.blue(bgColor);
        // A color is light only when every channel is above 225. For example, #F0F0F0 (240 each)
        // is light, but #FFFFE0 (blue 224) is not.
        return ((red > 225) && (green > 225) && (blue > 225));
    }

    @Override
    protected void showMaskView() {
        // 不需要mask
    }

    @Override
    protected void switchAppSkin() {
        // The base skin is applied first, so these toolbar colors override it.
        super.switchAppSkin();
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(this.bgColor);
            mToolbar.setTitleTextColor(this.textColor);
            // Passes textColor with the back drawable and the key; the resulting bitmap arrives
            // later through onEventMainThread, which checks the same key.
            ImageHelper.loadAndPostImage(
                    mToolbar.getContext(),
                    null,
                    textColor,
                    R.drawable.ic_toolbar_back_white_theme,
                    "back_button_path" + this.className);
        }
        if (mToolbarDividerView != null) {
            boolean isLightColor = isLightColor(this.bgColor);
            // Light backgrounds get the list divider color; on others the divider takes bgColor
            // and blends into the toolbar.
            mToolbarDividerView.setBackgroundColor(isLightColor ? getResources().getColor(R.color.sylato_list_divider_color): this.bgColor);
        }
    }

    public void onEventMainThread(@NonNull ThemeIconEvent event) {
        if (mToolbar == null) {
            return;
        }
        if (event.key.equals("back_button_path" + this.className)) {
            // The bitmap from the event becomes the toolbar's navigation icon.
            BitmapDrawable drawable = new BitmapDrawable(mToolbar.getResources(), event.bitmap);
            mToolbar.setNavigationIcon(drawable);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.applyPushRightOut(this);
    }
}
