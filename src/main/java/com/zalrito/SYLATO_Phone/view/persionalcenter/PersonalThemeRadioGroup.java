/*
 * Builds a horizontal row of color swatches, one per ThemeColor value, once the layout is
 * inflated, and marks one swatch with a check icon. Clicking a swatch only reports its index to
 * the listener; the visible check moves only when the caller then calls selectItem. Swatch and
 * icon sizes derive from the personal_center_item_height dimension.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;

/**
 * 样式选择条目
 */

public class PersonalThemeRadioGroup extends LinearLayout {
    //默认的
    public static final ThemeColor DEFAULT_THEME = ThemeColor.isWhite;


    public PersonalThemeRadioGroup(Context context) {
        this(context, null);
    }

    public PersonalThemeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(PersonalThemeRadioGroup groupView, int themeId);
    }

    /**
     * Set in buildItems before any swatch is created; ThemeItemView reads it for its icon size, so
     * it must be set first.
     */
    int itemSize = 0;

    /**
     * Index of the checked swatch; it starts at the default theme's index.
     */
    int selectedIndex;

    /**
     * Returns false and changes nothing when themeId is out of range or already selected. Example:
     * with 3 swatches and index 0 checked, selectItem(2) checks swatch 2 and returns true, while a
     * second selectItem(2) or selectItem(3) returns false.
     */
    public boolean selectItem(int themeId) {
        int child = this.getChildCount();
        if (themeId < child && themeId != this.selectedIndex && themeId >= 0) {
            for (int i = 0; i < child; i++) {
                // Every child is treated as a ThemeItemView, as buildItems adds only these.
                ThemeItemView themeItemView = (ThemeItemView) getChildAt(i);
                themeItemView.setSelected(themeId == i);
            }
            selectedIndex = themeId;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Swatches are built only after the XML layout has finished inflating.
        buildItems();
    }

    private void buildItems() {
        Resources res = getContext().getResources();
        itemSize = res.getDimensionPixelSize(R.dimen.personal_center_item_height);
        selectedIndex = DEFAULT_THEME.getIndex();

        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int count = ThemeColor.getCount();
        for (int i = 0; i < count; i++) {
            ThemeItemView itemView = new ThemeItemView(getContext());
            itemView.setSelected(selectedIndex == i);
            itemView.setBackgroundResource(ThemeColor.values()[i].colorRes);

            // A swatch is 2/3 of itemSize wide and 1/2 of it tall. For itemSize 90 px this gives
            // 60 × 45, with margins of 7 px (1/12, truncated from 7.5).
            params.width = (int) (itemSize * 0.6666667f);
            params.height = (int) (itemSize * 0.5f);
            params.gravity = Gravity.CENTER_VERTICAL;

            // Every swatch gets the same left margin; only the last one drops its right margin.
            if (i < count - 1) {
                params.leftMargin = (int) (itemSize * 0.083333336f);
                params.rightMargin = params.leftMargin;
            } else {
                params.rightMargin = 0;
                params.leftMargin = (int) (itemSize * 0.083333336f);
            }

            // Copied into a final local so each click reports its own index.
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onThemeSelected(PersonalThemeRadioGroup.this, index);
                    }
                }
            });

            this.addView(itemView, params);
        }
    }


    private OnThemeSelectedListener listener;

    public void setOnCheckedChangeListener(OnThemeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * One swatch: its background is the theme color, and its centered icon shows the check mark
     * when selected.
     */
    class ThemeItemView extends LinearLayout {

        private ImageView checkIcon;

        public ThemeItemView(Context context) {
            this(context, null);
        }

        public ThemeItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews();
        }

        private void initViews() {
            checkIcon = new ImageView(getContext());
            checkIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = (int) (itemSize * 0.6666667f);
            params.height = (int) (itemSize * 0.5f);
            params.gravity = Gravity.CENTER;
            this.addView(checkIcon, params);
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected) {
                checkIcon.setImageResource(R.drawable.personal_radiobutton_selected_flag);
            } else {
                checkIcon.setImageBitmap(null);
            }
        }
    }
}
