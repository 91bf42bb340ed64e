/*
 * Lays out an article's tags as "#title" chips in horizontal rows that wrap to the screen width.
 * setTagModelList stores the models, and buildHotWordLines makes an ArticleTagView for each
 * non-null model with a non-empty title. It measures each chip and either appends it to the
 * current row or opens a new row when the remaining width is too small. Tapping a chip routes the
 * model through RecommendItemRouter, calls the pause callback and logs the tag title.
 * buildHotWordLines only adds views and swaps in fresh lists, so clearHotWordLines must run before
 * a rebuild or the old rows stay attached.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordView;
import com.zalrito.SYLATO_Phone.view.channellist.search.HotWordsArea;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;

import java.util.ArrayList;
import java.util.List;

public class ArticleTagArea extends HotWordsArea {
    private AdLinkRouter adHelper;
    private List<RecommendItemModel> tagModels;
    private ShortVideoPauser shortVideoPauseCallback;

    public ArticleTagArea(Context context) {
        super(context);
        setTagLimit();
    }

    public ArticleTagArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTagLimit();
    }

    public void setTagModelList(List<RecommendItemModel> models) {
        // Keeps the caller's list itself; the chips are only built later, in buildHotWordLines.
        tagModels = models;
    }

    private void setTagLimit() {
        // The row limit used by the loop in buildHotWordLines, which continues while the row count
        // is at most this value.
        maxLines = 100;
    }

    @Override
    public boolean buildHotWordLines() {
        // A null or empty list returns false and adds no views.
        if (tagModels == null || tagModels.isEmpty()) {
            return false;
        }
        // Created once on the first build and kept for later rebuilds.
        if (adHelper == null) {
            adHelper = new AdLinkRouter(getContext());
        }
        hotWordViews = new ArrayList<>();
        lineLayouts = new ArrayList<>();
        int cardDividerHeight = (int) (getResources().getDimension(R.dimen.hot_daily_cardview_divider_height));
        int timeLineCardMargin = (int) (getResources().getDimension(R.dimen.feature_timeline_content_margin));
        int timeLineCardMarginRight = (int) (getResources().getDimension(R.dimen.topic_tab_item_height));
        // Usable row width is the screen width minus the content margin on both sides; for
        // example, 1080 minus 2 × 30 gives 1020.
        int marginWidth = getScreenWidth() - timeLineCardMargin - timeLineCardMargin;//第一行左右边距的宽度。
        int usedWidth = marginWidth;
        int leftMargin = (int) (getResources().getDimension(R.dimen.hot_word_view_margin_left));
        LinearLayout.LayoutParams fatherLpd = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Each row's right margin comes from a different dimen than its left margin, while
        // marginWidth subtracts the left value twice.
        fatherLpd.setMargins(timeLineCardMargin, cardDividerHeight, timeLineCardMarginRight, cardDividerHeight);
        LinearLayout.LayoutParams hotWordViewLpd = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        hotWordViewLpd.setMargins(leftMargin, 0, 0, 0);
        LinearLayout fatherView = null;
        int row = 0;
        // Skipped models do not add to row, so only rows that are actually created count toward
        // maxLines.
        for (int i = 0, htl = tagModels.size(); i < htl && row <= maxLines; i++) {
            final RecommendItemModel model = tagModels.get(i);
            if (model == null) {
                continue;
            }
            String title = model.getTitle();
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            title = "#" + title;
            HotWordView hotWordView = new ArticleTagView(getContext());
            hotWordView.setLayoutParams(hotWordViewLpd);
            hotWordView.setText(title);
            // The listener captures this loop's final model, so each chip routes and logs its own
            // tag.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecommendItemRouter.dispatchItemWithStats(model, getContext(), null, OpenBlockType.OpenDefault, "article", "");
                    shortVideoPauseCallback.shortVideoPause();
                    String clickTitle = model.getTitle();
                    if (!TextUtils.isEmpty(clickTitle)) {
                        AnalyticsManager.getInstance().trackEvent(v.getContext(), "ArticleTagButtonClick", clickTitle);
                    }
                }
            };
            hotWordView.setOnClickListener(listener);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, giving the chip's natural
            // width for its text.
            hotWordView.measure(0, 0);
            int dataViewWidth = hotWordView.getMeasuredWidth();
            hotWordViews.add(hotWordView);
            // The left margin is charged to every chip, including the first chip in a row.
            int totalViewWidth = dataViewWidth + leftMargin;
            // Example with marginWidth 1000, chips 300 wide and leftMargin 20: the first chip
            // opens a row and leaves 680 free, its margin included. Each next
            // chip costs 320, leaving 360, then 40. The fourth needs 320 > 40 and starts a new
            // row.
            if (totalViewWidth > usedWidth || fatherView == null) {
                //创建新行
                fatherView = new LinearLayout(getContext());
                fatherView.setLayoutParams(fatherLpd);
                fatherView.setOrientation(LinearLayout.HORIZONTAL);
                fatherView.addView(hotWordView);
                addView(fatherView);
                lineLayouts.add(fatherView);
                row++;
                // Starts the new row's remaining width from the full row width minus the chip just
                // placed.
                usedWidth = marginWidth - totalViewWidth;
            } else {
                if (fatherView == null)
                    fatherView = new LinearLayout(getContext());
                hotWordView.setLayoutParams(hotWordViewLpd);
                fatherView.addView(hotWordView);
                usedWidth -= totalViewWidth;
            }
        }
        // Returns true even when every model was skipped and no row was added.
        return true;
    }

    /**
     * 设置播放视频暂停回调
     */
    public void setShortVideoPauseCallBack(ShortVideoPauser shortVideoPauseCallback) {
        this.shortVideoPauseCallback = shortVideoPauseCallback;
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
    }

    @Override
    public void clearHotWordLines() {
        // Empties each row before removing it from this layout, so no chip is left inside a
        // detached row.
        if (lineLayouts != null) {
            for (LinearLayout lineLayout: lineLayouts) {
                lineLayout.removeAllViews();
                removeView(lineLayout);
            }
            lineLayouts.clear();
        }

        if (hotWordViews != null) {
            for (HotWordView hotWordView: hotWordViews) {
                // Listeners are cleared because they hold the model and a reference back to this
                // area.
                hotWordView.setOnClickListener(null);
            }
            hotWordViews.clear();
        }
    }
}
