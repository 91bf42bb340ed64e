/*
 * Reports banner impressions by watching a RecyclerView's scroll state. attach registers a
 * listener that runs reportVisible once on the first onScrolled callback and again each time
 * scrolling settles to idle, when it also logs a swipe event. reportVisible takes the visible
 * position range from the layout manager and keeps items whose tag is non-empty and that show at
 * least half their measured width and height. It sends the stat read URL of each such tag not seen
 * in the previous pass; the adapter must be set for any report to go out.
 */
package com.zalrito.SYLATO_Phone.view.discover.banner;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.discover.event.DiscoverEventTracker;
import com.zalrito.SYLATO_Phone.view.discover.model.DiscoverBannerModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * des: "发现" 曝光事件管理器
 */
public class DiscoverBannerExposureTracker {

    private static String SHOW_EVENT = "DiscoverBannerShow"; //曝光事件Id

    @NonNull
    private Context context;

    private DiscoverBannerAdapter adapter;

    /**
     * Cleared after the first onScrolled call, so later scroll movement does not report; settling
     * to idle handles those.
     */
    private boolean firstShow = true;

    /**
     * Tags from the most recent non-empty pass. Replacing rather than accumulating means an item
     * scrolled away and back is reported again: visible {A,B} then {B,C} reports only C, and
     * returning to {A,B} reports A again.
     */
    @NonNull
    private final ArrayList<String> exposedTags = new ArrayList<>();

    DiscoverBannerExposureTracker(@NonNull Context context) {
        this.context = context;
    }

    public void setAdapter(DiscoverBannerAdapter adapter){
        this.adapter = adapter;
    }

    public void clearExposed(){
        this.exposedTags.clear();
    }

    void attach(RecyclerView recyclerView) {
        // A RecyclerView that is not visible at attach time never gets the listener, so this
        // tracker reports nothing for it.
        if(recyclerView == null || recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState ==  RecyclerView.SCROLL_STATE_IDLE) {
                    reportVisible(recyclerView);

                    if (context!=null) {
                        // Logged on every settle to idle, whether or not any new item was
                        // reported.
                        DiscoverEventTracker.trackEvent(context, "DiscoveryBannerSwipe");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (firstShow) {
                    reportVisible(recyclerView);
                    firstShow = false;
                }
            }

        });

    }

    private void reportVisible(RecyclerView recyclerView) {
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE || !recyclerView.isShown()) {
            return;
        }
        Rect bound = new Rect();
        if (!recyclerView.getGlobalVisibleRect(bound)) {
            return;
        }

        try {
            int[] range = new int[2];
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                range = findVisibleRange((LinearLayoutManager) layoutManager);
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                range = findVisibleRange((StaggeredGridLayoutManager) layoutManager);
            }

            // Layout managers of other types leave range as {0, 0}, so only position 0 is checked.
            if (range == null || range.length < 2) {
                return;
            }

            ArrayList<String> tempExposeTags =  new ArrayList<>();
            // Both ends are inclusive; with no laid-out items the linear manager returns -1 for
            // both and no view is found there.
            for (int i = range[0]; i <= range[1] ; ++ i) {
                View itemView = layoutManager.findViewByPosition(i);
                collectVisibleTag(itemView, tempExposeTags);
            }

            // An empty pass keeps the previous set, so a pass where nothing qualifies does not
            // make the next pass report everything again.
            if (!tempExposeTags.isEmpty()) {
                exposedTags.clear();
                exposedTags.addAll(tempExposeTags);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void collectVisibleTag(View itemView, @NonNull ArrayList<String> outTags) {
        if (itemView == null || itemView.getVisibility() != View.VISIBLE || !itemView.isShown()) {
            return;
        }
        Rect bound = new Rect();
        if (!itemView.getGlobalVisibleRect(bound)) {
            return;
        }

        //兜底
        Rect itemBound = new Rect();
        if (!itemView.getGlobalVisibleRect(itemBound)) {
            return;
        }

        // Integer halves: an item measured 893 pixels wide needs at least 446 visible pixels, and
        // likewise for height.
        if (itemBound.width() < itemView.getMeasuredWidth()/2 || itemBound.height() < itemView.getMeasuredHeight()/2) {
            return;
        }

        String tag = (String) itemView.getTag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Recorded even when already reported, so the tag stays in the next exposedTags set.
        outTags.add(tag);

        if (exposedTags.contains(tag)) {
            return;
        }

        reportRead(tag);
    }

    private void reportRead(String itemPk) {

        if (TextUtils.isEmpty(itemPk) || adapter == null) {
            return;
        }

        // The tag is the model pk set by DiscoverBannerItemViewHolder.bind, so a view still tagged
        // with a model no longer in the adapter finds nothing.
        DiscoverBannerModel model = adapter.findModelByPk(itemPk);

        if (model == null) {
            return;
        }

        String statRead = model.getStatReadUrl();

        if (!TextUtils.isEmpty(statRead) && context != null) {
            HashMap<String, String> statArguments = ApiParamsUtils.getDefaultParams(context);
            EventStatManager.getInstance(context).sendLongDelayedWithParams(statRead, statArguments);
        }
    }
    /**
     * Returns the first and last visible item position of the RecyclerView.
     *
     * @param layoutManager Layout Manager for the RecyclerView.
     * @return Array. Size is 2 : 0 -> Position of first visible item , 1 -> Position of last visible item
     */
    private int[] findVisibleRange(LinearLayoutManager layoutManager) {
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()};
    }

    private int[] findVisibleRange(StaggeredGridLayoutManager layoutManager) {
        int[] firstPos = new int[layoutManager.getSpanCount()];
        int[] lastPos = new int[layoutManager.getSpanCount()];

        layoutManager.findFirstVisibleItemPositions(firstPos);
        layoutManager.findLastVisibleItemPositions(lastPos);
        return mergeRange(firstPos, lastPos);
    }

    private int[] mergeRange(int[] firstPos, int[] lastPos) {
        // Smallest first position and largest last position across spans: firsts {3,1} and lasts
        // {5,7} give {1,7}.
        int first = firstPos[0], last = lastPos[0];
        for (int i = 1; i < firstPos.length; ++i) {
            if (first > firstPos[i]) {
                first = firstPos[i];
            }
        }

        for (int i = 1; i < lastPos.length; ++i) {
            if (last < lastPos[i]) {
                last = lastPos[i];
            }
        }
        return new int[]{first, last};
    }


}
