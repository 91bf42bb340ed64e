/*
 * A text view that draws its own pressed and normal styles from raw touch events instead of
 * relying on the framework's pressed state. Whatever click listener is set is stored, and this
 * view installs itself as its own touch listener. On each touch it swaps the background and text
 * color, then calls the stored listener on release. Night mode and the showBackground flag decide
 * which drawable and color init applies.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.BaseTextView;

/**
 * function：
 * 按下时切换背景和文字颜色的TextView
 */
public class SelectedTextView extends BaseTextView implements View.OnTouchListener {
    private View.OnClickListener clickListener;
    private boolean showBackground = true;

    /**
     * The view starts unclickable and unfocusable, so clicks reach the stored listener only
     * through onTouch.
     */
    public SelectedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
        setSelected(false);
        setFocusable(false);
    }

    /**
     * Returning true consumes every event, so the framework's own click handling never runs and
     * ACTION_UP is the only place the stored listener fires. ACTION_CANCEL restores the normal
     * style without a click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                applyPressedStyle();
                break;
            case MotionEvent.ACTION_CANCEL:
                init();
                break;
            case MotionEvent.ACTION_UP:
                init();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
        }
        return true;
    }

    /**
     * The listener is kept here rather than passed to super; a null listener also detaches touch
     * handling, so no style changes happen afterwards.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
        if (l != null) {
            setOnTouchListener(this);
        } else {
            super.setOnTouchListener(null);
        }
    }

    /**
     * Any non-null listener is swapped for this view itself, so an outside touch listener never
     * receives events and only enables or disables touch handling.
     */
    @Override
    public void setOnTouchListener(OnTouchListener l) {
        if (l != null) {
            super.setOnTouchListener(this);
        } else {
            super.setOnTouchListener(null);
        }
    }

    /**
     * Restores the normal style; resource id 0 clears the background when showBackground is false.
     */
    private void init() {
        int bgdrawble = 0;
        int backgroundColor;
        if (PersonalizeSettings.isNightMode(getContext())) {
            bgdrawble = R.drawable.ic_topic_more_night_bg;
            backgroundColor = getResources().getColor(R.color.topic_list_title_night_color);
        } else {
            bgdrawble = R.drawable.ic_topic_more_bg;
            backgroundColor = getResources().getColor(R.color.channel_item_name_selected);
        }

        if (showBackground) {
            setBackgroundResource(bgdrawble);
        } else {
            setBackgroundResource(0);
        }
        setTextColor(backgroundColor);
    }

    private void applyPressedStyle() {

        if (showBackground) {
            setBackgroundResource(R.drawable.ic_topic_more_press_bg);
        } else {
            setBackgroundResource(0);
        }

        setTextColor(getResources().getColor(R.color.sylato_orange_color));
    }

    /**
     * 是否显示背景
     */
    public void setShowBackground(boolean show) {
        // Takes effect only on the next style change from a touch, not immediately.
        showBackground = show;
    }
}
