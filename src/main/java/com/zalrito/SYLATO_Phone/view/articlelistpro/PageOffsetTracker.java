/*
 * Turns page-scroll callbacks into a progress value from 0 to 1 and posts it on the default
 * EventBus as FloatValue; 0 means the pager is on targetPage and 1 means it is fully away from it.
 * Page numbers are 1-based: onPageSelected stores the index plus one, and state 0 commits that
 * number as settledPage. onPageScrolled sums the movement since the last settle. State 0 then
 * posts a final 0 or 1 and resets the sums. A targetPage of -1 turns tracking and posting off.
 */
package com.zalrito.SYLATO_Phone.view.articlelistpro;

import de.greenrobot.event.EventBus;

public final class PageOffsetTracker implements ReboundViewPager.PageChangeListener {
    private float accumulatedOffset = 0.0f;
    /**
     * -1 marks that there is no previous sample, so the first callback after a reset only records
     * a baseline.
     */
    private float lastOffset = -1.0f;
    private int lastPosition = -1;
    private int pendingPage = 1;
    /**
     * -100 is a sentinel meaning there is nothing to post; clampProgress leaves it unchanged.
     */
    private float progress = -100.0f;
    private int scrollState = 0;
    private int settledPage = 1;
    private int targetPage;

    public PageOffsetTracker(int targetPage) {
        this.targetPage = targetPage;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (this.lastOffset != -1.0f && positionOffsetPixels != 0 && this.targetPage != -1) {
            int deltaPosition = Math.abs(this.lastPosition - position);
            if (deltaPosition != 0) {
                // Across a position change, the whole-page difference is added. Example: moving
                // from position 2 at 0.9 to position 3 at 0.1 adds 1 + 0.1 - 0.9 = 0.2.
                this.accumulatedOffset += ((float) (position - this.lastPosition)) + positionOffset - this.lastOffset;
            } else {
                this.accumulatedOffset += positionOffset - this.lastOffset;
            }
            // Only a target zero or one page away from settledPage produces progress; for farther
            // targets progress keeps the sentinel and nothing is posted.
            int selectedIndex = this.targetPage - this.settledPage;
            if (selectedIndex == 0) {
                this.progress = Math.abs(this.accumulatedOffset);
                clampProgress();
            } else if (selectedIndex == 1) {
                // Target is the next page: an accumulated 0.3 gives 0.7, and backward movement
                // posts nothing.
                this.progress = this.accumulatedOffset > 0.0f ? 1.0f - this.accumulatedOffset : -100.0f;
                clampProgress();
            } else if (selectedIndex == -1) {
                // Target is the previous page: an accumulated -0.25 gives 0.75, and forward
                // movement posts nothing.
                this.progress = this.accumulatedOffset < 0.0f ? this.accumulatedOffset + 1.0f : -100.0f;
                clampProgress();
            }
            if (this.progress != -100.0f) {
                EventBus.getDefault().post(new FloatValue(this.progress));
            }
        }
        // The baseline is updated even for skipped samples, including those with a zero pixel
        // offset.
        this.lastOffset = positionOffset;
        this.lastPosition = position;
    }

    private void clampProgress() {
        if (this.progress != -100.0f) {
            this.progress = Math.min(1.0f, this.progress);
            this.progress = Math.max(0.0f, this.progress);
        }
    }

    @Override
    public void onPageSelected(int selectedIndex) {
        this.pendingPage = selectedIndex + 1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (this.targetPage != -1) {
            if (state == 0) {
                this.settledPage = this.pendingPage;
                if (this.settledPage == this.targetPage) {
                    EventBus.getDefault().post(new FloatValue(0.0f));
                } else {
                    EventBus.getDefault().post(new FloatValue(1.0f));
                }
                this.lastOffset = -1.0f;
                this.progress = -100.0f;
                this.accumulatedOffset = 0.0f;
            }
            this.scrollState = state;
        }
    }

    /**
     * Takes a 1-based page number, compared with settledPage; -1 turns tracking off.
     */
    public void setTargetPage(int selectedIndex) {
        this.targetPage = selectedIndex;
    }
}
