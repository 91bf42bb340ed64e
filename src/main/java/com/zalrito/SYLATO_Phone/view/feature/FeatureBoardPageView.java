/*
 * Shows a row of page dots under the feature board. As a PageChangeListener, it rebuilds the dots
 * on each page change and highlights the dot for the new index out of pageCount.
 */
package com.zalrito.SYLATO_Phone.view.feature;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalrito.SYLATO_Phone.R;

public class FeatureBoardPageView extends RelativeLayout implements PageChangeListener {
    private final int pageIdBase = 1000;
    private int pageCount;
    private Context context;

    public FeatureBoardPageView(Context context, AttributeSet attris) {
        super(context, attris);
        this.context = context;
    }

    public final void setPageCount(int count) {
        pageCount = count;
    }

    @Override
    public final void onPageChanged(int index) {
        showPageIndicator(index);
    }

    public final void showPageIndicator(int index) {
        // Old dots are cleared first, and with zero or one page the view stays empty.
        removeAllViews();
        if (pageCount <= 1) {
            return;
        }
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, params);

        // Example: pageCount 4 and index 2 draw four dots with the third one focused. An index
        // outside 0..3 focuses none of them.
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(context);
            if (index == i) {
                imageView.setImageResource(R.drawable.feature_page_focused);
            } else {
                imageView.setImageResource(R.drawable.feature_page);
            }
            // Ids start at 1000, so dot i gets id 1000 + i.
            imageView.setId(pageIdBase + i);
            container.addView(imageView);
        }
    }

}
