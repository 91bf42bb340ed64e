/*
 * Fades a search button in as the list scrolls past the search bar. The button is hidden and
 * disabled while the vertical scroll offset is below half the bar's height, and opaque and enabled
 * once the offset passes the full height. In between, its alpha rises linearly.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;

/**
 * 搜索按钮渐显渐隐动画.
 */
public class SearchBtnAnimator extends RecyclerView.OnScrollListener {
    private final View searchButton;
    private final int searchBarHeight = SYLATOApplication.getInstance()
            .getResources()
            .getDimensionPixelOffset(R.dimen.elders_news_search_bar_height);

    public SearchBtnAnimator(View searchButton) {
        this.searchButton = searchButton;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        updateButtonAlpha(recyclerView);
    }

    private void updateButtonAlpha(RecyclerView recyclerView) {
        // For example, with a 100 px bar an offset of 75 lies between 50 and 100, so alpha is (75
        // - 50) / 50 = 0.5. At exactly 100 the else branch gives 1, and at exactly 50 the button
        // is enabled at alpha 0.
        final float minScrollY = searchBarHeight / 2f;

        int scrollY = recyclerView.computeVerticalScrollOffset();
        if (scrollY < minScrollY) { // 至顶时隐藏
            searchButton.setAlpha(0);
            searchButton.setEnabled(false);
        } else if (scrollY > searchBarHeight) { // 已显示，不操作
            if (searchButton.getAlpha() != 1) {
                searchButton.setAlpha(1);
                searchButton.setEnabled(true);
            }
        } else { // 半透明时调整透明度
            float alpha = (scrollY - minScrollY) / minScrollY;
            searchButton.setAlpha(alpha);
            searchButton.setEnabled(true);
        }
    }
}
