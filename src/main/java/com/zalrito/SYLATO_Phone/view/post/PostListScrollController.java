/*
 * Slides a PagerSlidingTabStrip upward while a list scrolls, hiding it by at most scrollRange
 * pixels, and on scroll idle animates it fully shown or fully hidden. A ScrollOffsetTracker
 * reports each scroll step. Each step adds to translationOffset, which is clamped and applied as a
 * negative translationY. attachScrollListener must run before reset, and after the strip has been
 * measured, because it reads the strip's measured height.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zalrito.SYLATO_Phone.view.featurepro.ScrollOffsetTracker;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 列表滚动时对顶部tab做滑动偏移
 */
public class PostListScrollController {

    /**
     * How far the strip is pushed up, in pixels. It is clamped to 0..scrollRange only when it
     * passes either limit.
     */
    private int translationOffset = 0;
    private int lastDy = 0;
    private int lastDirection = 0;
    private int scrollRange;
    private boolean suppressAnim = false;
    private ScrollOffsetTracker scrollListener;
    private int tabMarginOffset = 0;
    /**
     * Holds the last settled position, either 0 or scrollRange. onScrollIdle compares it with
     * translationOffset to decide which way to snap.
     */
    private int lastTranslation = 0;//记录最后一次位移的结果，0（表示显示出头部tab） ，scrollRange（表示隐藏掉头部tab）主要用于判断当前处于显示还是隐藏状态

    /**
     * The returned tracker must be installed as the list's scroll listener. The given listener is
     * handed to the tracker together with the list.
     */
    public AbsListView.OnScrollListener attachScrollListener(ListView listView, final PagerSlidingTabStrip tabStrip,final AbsListView.OnScrollListener scrollListener) {
        scrollRange = tabStrip.getMeasuredHeight() - this.tabMarginOffset;
        this.scrollListener = new ScrollOffsetTracker(listView,scrollListener);
        this.scrollListener.setListener(new ScrollOffsetTracker.ScrollOffsetListener() {
            @Override
            public void onScrolled(int dy, int direction,boolean touchScrolling) {
                // Steps with a positive direction are ignored completely and leave every field
                // unchanged.
                if (direction > 0) {
                    return;
                }
                // Subtracting dy means upward scrolling pushes the strip further out. For example,
                // with scrollRange 100, an offset of 90 and dy -20, the offset becomes 110, is
                // clamped to 100, and the strip is marked hidden.
                translationOffset += -dy;
                lastDy = dy;
                lastDirection = direction;

                //dy > 0 代表向下滚动
                if (dy > 0 && translationOffset <= 0) {//translationOffset是一个累加的过程，需要限定范围，否则会滚到无限大
                    translationOffset = 0;
                    lastTranslation = translationOffset;//重置一下，让每次向下滚动tab view 都会立即归位
                    tabStrip.setTabHidden(false);
                } else if (dy < 0 && translationOffset >= scrollRange) {//dy < 0 代表向上滚动, 检查translationOffset是否会大于 scrollRange
                    translationOffset = scrollRange;//translationOffset是一个累加的过程，需要设置上限
                    lastTranslation = translationOffset;
                    tabStrip.setTabHidden(true);
                } else if (dy == 0) {
                    // A zero step returns before any translation, and also before suppressAnim is
                    // cleared.
                    return;
                }

                //suppressAnim为true时本次不做位移，并复位该标记
                if (!suppressAnim && lastDirection < 0) {
                    ViewHelper.setTranslationY(tabStrip, -translationOffset);
                }

                if (suppressAnim) {
                    suppressAnim = false;
                }
            }

            @Override
            public void onScrollIdle() {//滚动结束，给出回弹动画
                // Snaps toward the side the strip has moved to since it last settled. With
                // scrollRange 100, a last position of 0 and an offset of 30, it animates to
                // hidden. With a last position of 100 and an offset of 70, it animates back to
                // shown. An equal value, or an offset of 0, leaves the strip where it is.
                if (!suppressAnim && translationOffset > 0 && lastDirection <= 0) {
                    //手指抬起,让view位移,自动隐藏或显示
                    if (lastTranslation > translationOffset) {//最后一次位移的结果，0表示显示出来了；scrollRange表示隐藏掉了
                        //显示出来
                        tabStrip.setTabHidden(false);
                        ObjectAnimator.ofFloat(tabStrip, "translationY",
                                new float[]{-translationOffset, 0})
                                .setDuration(300)
                                .start();
                        translationOffset = 0;
                        lastTranslation = translationOffset;

                    } else if (lastTranslation < translationOffset) {//hide
                        //补偿隐藏
                        tabStrip.setTabHidden(true);
                        ObjectAnimator.ofFloat(tabStrip, "translationY",
                                new float[]{-translationOffset, -scrollRange})
                                .setDuration(300)
                                .start();
                        translationOffset = scrollRange;
                        lastTranslation = translationOffset;
                    }
                }
                // The touch-scrolling flag is cleared at every idle, whether or not a snap ran.
                if (PostListScrollController.this.scrollListener.isTouchScrolling()) {
                    PostListScrollController.this.scrollListener.setTouchScrolling(false);
                }
            }
        });
        return this.scrollListener;
    }

    public void reset() {
        this.lastDirection = 0;
        // Needs attachScrollListener to have run first, because scrollListener is only created
        // there.
        scrollListener.reset();
    }

    /**
     * Changes only the stored offset; the view moves on the next scroll step that reaches the
     * translation.
     */
    public void setScrollOffset(int offset) {
        this.translationOffset = offset;
    }

    /**
     * While set, onScrollIdle does no snap. The first scroll step that reaches the translation
     * skips it and clears the flag.
     */
    public void setSuppressAnim(boolean set) {
        this.suppressAnim = set;
    }

}
