package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bottom tool bar of the Weibo channel page: a row of items, each a TextView with its own id,
 * ending with the comment count.
 */
public class ToolBar extends LinearLayout {

    private TextView countView;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        countView = new TextView(context);
        addView(countView);
    }

    /** The comment count; none below 1 is shown. */
    public void setCount(int count) {
        if (countView != null) {
            countView.setText(count > 0 ? String.valueOf(count) : "");
        }
    }

    /** Sets the text of the item whose view id is itemId; an unknown id changes nothing. */
    public void setItemText(int itemId, String text) {
        View item = findViewById(itemId);
        if (item instanceof TextView) {
            ((TextView) item).setText(text);
        }
    }

    /** Drops the items' listeners and the items, when the page goes. */
    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(null);
        }
        removeAllViews();
        countView = null;
    }
}
