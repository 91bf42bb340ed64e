/*
 * A TextView subclass for category chips in the "more" panel. It switches between a selected look
 * and a normal look. Each look sets text color, background drawable and fake bold together, and
 * the colors depend on the app's night-mode setting. The selecting flag is stored separately and
 * is not read by the styling methods.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class DiscoverCategoryMoreItemTextView extends SylatoTextView {
    // 是否是正在选中的 TextView
    private boolean selecting = false;

    public DiscoverCategoryMoreItemTextView(@NonNull Context context) {
        super(context);
    }

    public DiscoverCategoryMoreItemTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DiscoverCategoryMoreItemTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the flag. It does not change colors or background, so callers apply the look
     * separately.
     */
    public void setIsSelectingTextView(boolean selecting) {
        this.selecting = selecting;
    }

    public boolean getIsSelectingTextView() {
        return selecting;
    }

    /**
     * Night mode is read from PersonalizeSettings. The argument picks the look: true gives the
     * selected text color, the selected drawable and bold text, while false gives the normal
     * color, a rounded normal fill and regular weight.
     */
    public void setSelectedAppearance(boolean isNight) {
        // The same radius goes into all eight values, so every corner of the normal background is
        // rounded equally.
        int radius = getResources().getDimensionPixelOffset(R.dimen.discover_more_item_bg_color);
        float[] radiusArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        int textColor;
        Drawable drawableNormal;
        Drawable drawableSelect;
        if (PersonalizeSettings.isNightMode(getContext())) {
            if (isNight) {
                textColor = R.color.discover_tab_search_item_night_select_color;
            } else {
                textColor = R.color.discover_night_text_color;
            }
            drawableNormal = DrawableFactory.createRoundRectDrawable(radiusArray,
                    ContextCompat.getColor(getContext(), R.color.discover_tab_search_item_night_unselect_bg_color),
                    Paint.Style.FILL);
            drawableSelect = loadDrawable(R.drawable.discover_more_item_selected_night_bg);
        } else {
            if (isNight) {
                textColor = R.color.discover_more_item_selected_txt_color;
            } else {
                textColor = R.color.discover_more_item_unselected_txt_color;
            }
            drawableNormal = DrawableFactory.createRoundRectDrawable(radiusArray,
                    ContextCompat.getColor(getContext(), R.color.discover_search_more_item_normal_bg_color),
                    Paint.Style.FILL);
            drawableSelect = loadDrawable(R.drawable.discover_more_item_selected_bg);

        }
        setTextColor(ContextCompat.getColor(getContext(), textColor));
        DrawableFactory.createStateDrawable(drawableNormal, drawableSelect);
        Drawable backgroundDraw;
        // The boolean argument alone chooses between the two prepared drawables.
        if (isNight) {
            backgroundDraw = drawableSelect;
        } else {
            backgroundDraw = drawableNormal;
        }
        setBackground(backgroundDraw);
        setBoldText(isNight);
        // postInvalidate queues a redraw and can be called from any thread.
        postInvalidate();
    }

    /**
     * Always applies the selected look. It gives the same color, background and bold text as
     * setSelectedAppearance(true) in both themes, without building the normal drawable.
     */
    public void init() {
        int textColor;
        Drawable backgroundDraw;
        if (PersonalizeSettings.isNightMode(getContext())) {
            textColor = R.color.discover_tab_search_item_night_select_color;
            backgroundDraw = loadDrawable(R.drawable.discover_more_item_selected_night_bg);
        } else {
            textColor = R.color.discover_more_item_selected_txt_color;
            backgroundDraw = loadDrawable(R.drawable.discover_more_item_selected_bg);
        }
        setTextColor(ContextCompat.getColor(getContext(), textColor));
        setBackground(backgroundDraw);
        setBoldText(true);
        postInvalidate();
    }

    private Drawable loadDrawable(int resId) {
        // Resources.getDrawable without a theme argument resolves the drawable without this view's
        // theme.
        return getResources().getDrawable(resId);
    }

    /**
     * Sets fake bold on the text paint. Any exception is printed and swallowed, so styling
     * failures never propagate. A redraw is requested either way.
     */
    public void setBoldText(boolean isNight) {
        try {
            Paint paint = getPaint();
            if (paint != null) {
                paint.setFakeBoldText(isNight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        postInvalidate();
    }
}
