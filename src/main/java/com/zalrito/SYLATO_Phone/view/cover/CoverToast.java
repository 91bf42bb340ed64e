/*
 * Builds a Toast with a view made in code: a full-width black strip at alpha 190 of 255, holding
 * white centered text with 10dp top and bottom margins. show sets the text and places the toast at
 * the bottom, stretched horizontally and lifted 100dp, for a short duration. setColors swaps the
 * strip and text colors for later shows.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.utils.DensityUtils;

public class CoverToast {
    private Toast toast = null;
    private TextView tipView = null;
    private Context context = null;
    LinearLayout container;
    final int backgroundAlpha = 190;

    public CoverToast(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.setBackgroundColor(Color.BLACK);
        container.getBackground().setAlpha(backgroundAlpha);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams inner_params = new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        inner_params.topMargin = DensityUtils.dpToPx(context, 10);
        inner_params.bottomMargin = DensityUtils.dpToPx(context, 10);
        container.addView(tipView, inner_params);
        toast = new Toast(context);
        toast.setView(container);
    }

    public void setColors(int bg_color, int text_color) {
        container.setBackgroundColor(bg_color);
        tipView.setTextColor(text_color);
    }

    /**
     * The same Toast and TextView are reused across calls, so each call only changes the text
     * before showing again.
     */
    public void show(String message) {
        int y = DensityUtils.dpToPx(context, 100);
        tipView.setText(message);
        if (toast != null) {

            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, y);
            toast.show();

        }
    }
}
