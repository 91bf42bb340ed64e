/*
 * Tracks which non-ad articles a user has seen in a feed list, to decide when to point out the
 * "not interested" feedback control. checkVisibleArticles scans the visible rows, adds each non-ad
 * article's pk to the static seenPks map, and looks for the row that straddles the list's vertical
 * centre and shows a feedback icon. When seen articles outnumber the saveSeen snapshot in
 * persistedPks by more than 20, it posts a PageIndexEvent carrying that row's position. Both
 * static methods stop early once FunctionGuidePrefs reports the guide flag as set. The popup
 * instance itself only writes that flag through mGuideShareDB, which also makes isNeedShow return
 * false.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.PageIndexEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.settings.FunctionGuidePrefs;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupController;
import com.zalrito.SYLATO_Phone.view.components.guidepopupwindow.GuidePopupWindow;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 热天天不感兴趣的引导弹窗
 */
public class NoInterestGuidePopup extends GuidePopupController {

    /**
     * Static, so every caller shares it for the life of the process; key and value are the same
     * pk, so its size counts distinct seen articles.
     */
    private static HashMap<String, String> seenPks = new HashMap<>();
    /**
     * In-memory snapshot of seenPks taken by saveSeen; hasEnoughNewSeen compares its size with
     * seenPks.
     */
    private static HashMap<String, String> persistedPks = new HashMap<>();

    NoInterestGuidePopup(@NonNull Context context) {
        super(context);
        mGuidePopupWindow = new GuidePopupWindow(context, 1);
        mGuidePopupWindow.setBubbleText(context.getResources().getString(R.string.hot_daily_no_interesting_guide));
    }

    @Override
    protected void showPopupWindow(@NonNull View guideView) {
        // When mGuideShareDB is null nothing is recorded, and isNeedShow then also returns false.
        if (mGuideShareDB != null) {
            mGuideShareDB.setHotUninterestingGuide(true);
        }
    }

    @Override
    public boolean isNeedShow() {
        return mGuideShareDB != null && !mGuideShareDB.isHotUninterestingGuide();
    }

    /**
     * 看过该文章
     */
    private static void markSeen(String pk) {
        if (seenPks == null || TextUtils.isEmpty(pk)) {
            return;
        }
        seenPks.put(pk, pk);
    }

    /**
     * 把已经看到的pk记入已保存的记录
     */
    static void saveSeen(@NonNull Context context, String pk) {
        // Once the guide flag is set in FunctionGuidePrefs, the snapshot stops changing.
        if (seenPks == null || TextUtils.isEmpty(pk) || persistedPks == null) {
            return;
        }
        FunctionGuidePrefs functionGuidePrefs = FunctionGuidePrefs.create(context);
        if (functionGuidePrefs.isHotUninterestingGuide()) {
            return;
        }
        // 新增看过的pk
        persistedPks.putAll(seenPks);
        // After this step persistedPks holds every seen pk plus pk, so the gap that
        // hasEnoughNewSeen measures drops to zero or below.
        persistedPks.put(pk, pk);
    }

    private static boolean hasEnoughNewSeen() {
        if (seenPks == null || persistedPks == null) {
            return false;
        }
        // Only sizes are compared, not contents. Example: 30 seen and 8 snapshotted gives 22 > 20,
        // so true; a gap of exactly 20 gives false.
        return seenPks.size() - persistedPks.size() > 20;
    }

    /**
     * 记录屏幕中可见的文章，新看过的文章超过20篇时发送事件，带上可显示反馈图标的居中条目位置
     */
    static void checkVisibleArticles(Context context, ListView listView, HotDailyAdapter adapter) {
        if (listView == null || adapter == null || context == null) {
            return;
        }
        FunctionGuidePrefs functionGuidePrefs = FunctionGuidePrefs.create(context);
        if (functionGuidePrefs.isHotUninterestingGuide()) {
            return;
        }

        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
        int lastVisibleItemPosition = listView.getLastVisiblePosition();
        // An inverted range means there are no visible rows to scan.
        if (firstVisibleItemPosition > lastVisibleItemPosition) {
            return;
        }
        // Negative positions are clamped to 0 so that the adapter lookup and the child index below
        // do not go negative.
        if (firstVisibleItemPosition < 0) {
            firstVisibleItemPosition = 0;
        }
        if (lastVisibleItemPosition < 0) {
            lastVisibleItemPosition = 0;
        }

        int newGuidePosition = -1;
        // 遍历屏幕中出现的热天天文章 找出能出现来反馈弹窗的条目的position
        for (int position = firstVisibleItemPosition; position <= lastVisibleItemPosition; position++) {
            ArticleModel articleModel = adapter.getArticle(position);
            // The ListView only has children for visible rows, so the child index is relative to
            // the first visible position.
            View view = listView.getChildAt(position - firstVisibleItemPosition);
            if (view != null) {
                int top = view.getTop();
                int bottom = view.getBottom();
                int listViewHeight = listView.getHeight();
                boolean isFeedBackIconShown = view instanceof HotListItemView && ((HotListItemView) view).isFeedbackShown();
                // The row must cross the midline. Example: with height 1000 the midline is 500, so
                // a row from 420 to 610 qualifies and a row from 500 to 700 does not.
                boolean isInMiddle = top < listViewHeight / 2.0f && bottom >= listViewHeight / 2.0f;
                if (isInMiddle && isFeedBackIconShown) {
                    // If several rows match, the last one scanned wins.
                    newGuidePosition = position;
                }
                // 记录非广告文章的pk
                if (articleModel != null && !articleModel.isIs_ad()) {
                    // Rows without a child view are not marked, and ads are never counted toward
                    // the threshold.
                    markSeen(articleModel.getPk());
                }
            }
        }

        boolean hasEnoughNewSeen = hasEnoughNewSeen();
        // Only saveSeen narrows the gap, so the event is posted on every call while the gap stays
        // above 20. The index is -1 when no centred row shows the icon.
        if (hasEnoughNewSeen) {
            PageIndexEvent pageIndexEvent = new PageIndexEvent(0);
            pageIndexEvent.setIndex(newGuidePosition);
            EventBus.getDefault().post(pageIndexEvent);
        }

    }
}
