package com.zalrito.SYLATO_Phone.view.sns.tip;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;

/**
 * 格子上方的小提示（如"新消息"），显示在锚点视图的指定偏移处。
 */
public class TipPopupWindow extends PopupWindow {

    public TipPopupWindow(Context context, String text) {
        super(context);
        TextView tip = new TextView(context);
        tip.setText(text);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(ContextCompat.getColor(context, R.color.white));
        tip.setBackgroundColor(ContextCompat.getColor(context, R.color.sns_tip_bg_color));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.sns_tip_padding);
        tip.setPadding(padding, padding, padding, padding);
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setTouchable(false);
    }

    public void show(View anchor, int offsetX, int offsetY) {
        if (anchor.getWindowToken() != null) {
            showAsDropDown(anchor, offsetX, offsetY);
        }
    }
}
