/*
 * A horizontal row with single-line text followed by a like icon. The icon depends on the liked
 * state, elder mode and the current theme.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

public class LikeTextView extends LinearLayout {

    private final TextView textView;
    private final ImageView likeIcon;

    public LikeTextView(Context context) {
        this(context, null);
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        // -1 is passed on as the default style attribute.
        this(context, attrs, -1);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        textView = new BaseTextView(context);
        likeIcon = new ImageView(context);

        // The dimension is in pixels, so the unit is set to PX to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sylato_minimal_text_size));
        textView.setMaxLines(1);
        LayoutParams textViewParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textViewParam.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, textViewParam);

        // Copies the text params (wrap content, vertically centred), then adds a 4 dp start gap
        // and a 1 dp bottom margin.
        LayoutParams likeViewParam = new LayoutParams(textViewParam);
        likeViewParam.setMarginStart(BitmapUtils.dpToPx(getContext(), 4.0f));
        likeViewParam.bottomMargin = BitmapUtils.dpToPx(getContext(), 1.0f);

        addView(likeIcon, likeViewParam);
    }


    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
    }

    /**
     * The liked icon ignores the theme, while the unliked icon switches to a night variant under a
     * black theme. Elder mode selects the larger elders_ set. Mode and theme are read at call
     * time, so a change needs another call.
     */
    public void setLiked(boolean liked) {
        int iconRes;
        if (com.zalrito.SYLATO_Phone.elder.ElderModeManager.getInstance().isEnabled()) {
            iconRes = liked ? R.drawable.elders_liked_icon : (com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.currentTheme.isBlackTheme() ? R.drawable.elders_like_icon_night : R.drawable.elders_like_icon);
        } else {
            iconRes = liked ? R.drawable.liked_icon : (com.zalrito.SYLATO_Phone.view.boxview.ThemeManager.currentTheme.isBlackTheme() ? R.drawable.like_icon_night : R.drawable.like_icon);
        }
        likeIcon.setImageResource(iconRes);
    }
}
