/*
 * A single-line keyword chip used by the hot-word area. Every constructor applies a fixed height,
 * centred text, a pixel text size and horizontal padding from dimension resources, then shows the
 * unselected look. Selection is toggled from outside through setViewSelected, which swaps both the
 * text colour and the background drawable. The chip also carries a KeyValueModel so click handlers
 * can read the word's data back.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.KeyValueModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class PlusHotWordView extends SylatoTextView {
    private KeyValueModel keyValueModel;

    public PlusHotWordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerFontReceiver();
    }

    public PlusHotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerFontReceiver();
    }

    public PlusHotWordView(Context context) {
        super(context);
        registerFontReceiver();
    }

    /**
     * Shared by all three constructors so every way of creating the view gets the same metrics.
     * The text size is passed as COMPLEX_UNIT_PX because getDimension already returns pixels;
     * passing it as sp would scale it a second time.
     */
    private void registerFontReceiver() {
        int horizontal_padding_left = (int) getResources().getDimension(R.dimen.hot_word_view_padding_left);
        int height = (int) getResources().getDimension(R.dimen.hot_feedback_word_view_height);
        float textSize = getResources().getDimension(R.dimen.hot_feedback_hot_words_text_size);

        setHeight(height);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        setPadding(horizontal_padding_left, 0, horizontal_padding_left, 0);
        applyNightMode();
        setViewSelected(false);
    }

    public void applyNightMode() {
        PersonalizeSettings.isNightMode(getContext());
    }

    /**
     * Colour entries are matched in order, and the empty state set matches every state, so the
     * pressed entry must stay first or the theme's colorPrimary would never show when pressed.
     */
    private ColorStateList getViewTextColor() {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_pressed},
                        new int[] {}
                },
                new int[] {
                        typedValue.data,
                        getResources().getColor(R.color.hot_word_view_color)
                }
        );
    }

    public void setKeyValueModel(KeyValueModel keyValueModel) {
        this.keyValueModel = keyValueModel;
    }

    public KeyValueModel getKeyValueModel() {
        return this.keyValueModel;
    }

    /**
     * The selected look is the same in day and night mode; only the unselected look reads the
     * night-mode setting, and it is read at call time, so a chip keeps its colours until this runs
     * again.
     */
    public void setViewSelected(boolean selected) {
        int textColor;
        int background;
        if (selected) {
            // 设置选中的颜色
            textColor= R.color.hot_feedback_hotword_selected_color;

            background = R.drawable.hot_feedback_hotword_bg_selected_shape;
        } else {
            // 设置普通背景颜色
            textColor = PersonalizeSettings.isNightMode(getContext()) ?
                    R.color.hot_feedback_hotword_night_color : R.color.hot_feedback_hotword_normal_color;

            background = PersonalizeSettings.isNightMode(getContext()) ?
                    R.drawable.hot_feedback_hotword_bg_night_shape : R.drawable.hot_feedback_hotword_bg_normal_shape;
        }
        this.setTextColor(getResources().getColor(textColor));
        this.setBackgroundResource(background);
    }
}
