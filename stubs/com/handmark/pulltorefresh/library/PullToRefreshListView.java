package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the app's modified copy of Android-PullToRefresh's PullToRefreshListView
 * (com.handmark; not served). The build only colours its header's two labels (CommentViewManage's
 * night mode); the screen that pulled it to refresh, CommentDetailActivity, is left out.
 */
public class PullToRefreshListView extends LinearLayout {
    private final TextView label;
    private final TextView subLabel;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        label = new TextView(context);
        subLabel = new TextView(context);
        addView(label);
        addView(subLabel);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setSubTextColor(int color) {
        subLabel.setTextColor(color);
    }
}
