/*
 * Shows a group of cards as a horizontal pager that settles on one card at a time, and reports
 * exposure through FocusViewUtils. The whole group is reported once through readUrl, and each card
 * through its own stat url when its page is selected. bindData hands the source name and the cards
 * to the adapter. onCardSelected stores the page in the HotDailyState kept as the view's tag, so
 * the chosen page travels with the bound group.
 */
package com.zalrito.SYLATO_Phone.modules.hotdaily.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.modules.hotdaily.bean.HotDailyState;
import com.zalrito.SYLATO_Phone.modules.hotdaily.listener.SnapPageScrollListener;
import com.zalrito.SYLATO_Phone.modules.hotdaily.model.HotDailyCardModel;
import com.zalrito.SYLATO_Phone.modules.hotdaily.utils.FocusViewUtils;

import java.util.List;

/**
 * 每日焦点卡片条：横向分页的卡片列表，一次吸附一张卡片，并上报卡片组和卡片的曝光。
 */
public class HotDailyFocusView extends RecyclerView {
    @NonNull
    private final HotDailyFocusListAdapter focusAdapter;
    @Nullable
    private SnapPageScrollListener pageScrollListener;
    private String readUrl;

    public HotDailyFocusView(@NonNull Context context) {
        this(context, null);
    }

    public HotDailyFocusView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A horizontal layout plus PagerSnapHelper makes a fling settle with one card centred
        // instead of stopping partway between cards.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        focusAdapter = new HotDailyFocusListAdapter(context);
        setAdapter(focusAdapter);
    }

    /**
     * Read-stat url of the whole card group, sent by reportGroupExposure.
     */
    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public void bindData(String sourceName, List<HotDailyCardModel> cards) {
        focusAdapter.setSourceName(sourceName);
        focusAdapter.setCards(cards);
        // A full refresh, since the whole card list may have been replaced.
        focusAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the listener set before, so one view never reports a snap twice.
     */
    public void setPageScrollListener(@Nullable SnapPageScrollListener listener) {
        // The old listener is detached before the new one is attached, so at most one listener is
        // registered at a time.
        if (pageScrollListener != null) {
            removeOnScrollListener(pageScrollListener);
        }
        pageScrollListener = listener;
        if (listener != null) {
            addOnScrollListener(listener);
        }
    }

    public void resetPage() {
        // Jumps to the first card without animation.
        scrollToPosition(0);
    }

    public void setScrollToPage(int page) {
        // Jumps straight to the given page without animation, unlike scheduleScrollTo, which
        // animates.
        scrollToPosition(page);
    }

    /**
     * Scrolls once the pending layout is done, so it also works right after a bind.
     */
    public void scheduleScrollTo(final int page) {
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollToPosition(page);
            }
        });
    }

    /**
     * Remembers the page in the bound group, the view's tag, and reports the card.
     */
    public void onCardSelected(int page) {
        // Only a HotDailyState tag is updated. With any other tag, or no tag, the card is still
        // reported.
        if (getTag() instanceof HotDailyState) {
            ((HotDailyState) getTag()).setPageIndex(page);
        }
        reportCardExposure(page);
    }

    public void reportGroupExposure() {
        // Sends whatever readUrl holds at call time, including null if setReadUrl was never
        // called.
        FocusViewUtils.reportFocusView(readUrl, getContext());
    }

    public void reportCardExposure(int page) {
        HotDailyCardModel card = focusAdapter.getCard(page);
        // If the adapter has no card for the page, nothing is reported.
        if (card != null) {
            FocusViewUtils.reportFocusView(card.getStatReadUrl(), getContext());
        }
    }

    /**
     * Recolours the cards on screen, after a skin change or when their read state changed.
     */
    public void updateVisibleItems() {
        // Visits only the children attached right now, so cards that are off screen or recycled
        // are not touched here.
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            // Holders of any other type are skipped.
            if (holder instanceof HotDailyFocusItemViewHolder) {
                ((HotDailyFocusItemViewHolder) holder).updateTextColors();
            }
        }
    }
}
