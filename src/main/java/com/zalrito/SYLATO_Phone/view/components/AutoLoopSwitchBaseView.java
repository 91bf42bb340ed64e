/*
 * Loops banner pages through a shared adapter. setAdapter swaps between the pager and the fail
 * view and rebuilds the dot row. The page listener maps each pager position to an item index for
 * the dots and for onPageChanged. SwitchHandler's repeating message calls switchToNext, which
 * turns a page only while the currentVisible and resumed flags, set by the host, are both true.
 * Subclasses supply initGesture and may override the two layout-params methods. All three are
 * called from the constructor, before the subclass's own field initializers have run.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.view.boxview.subscribed.AutoLoopSwitchBaseAdapter;
import com.zalrito.SYLATO_Phone.view.life.CanScrollViewPager;

import java.lang.ref.WeakReference;

/**
 * A banner that loops through its adapter's items: a pager with dots under it, or the fail view
 * when there is nothing to show. Message 3 to the switch handler (re)starts the timer, which turns
 * to the next page after getDuration(); message 2 stops it.
 */
public abstract class AutoLoopSwitchBaseView extends FrameLayout {
    protected CanScrollViewPager viewPager;
    protected LinearLayout indicatorView;
    protected AutoLoopSwitchBaseAdapter pagerAdapter;
    protected SwitchHandler switchHandler;
    /**
     * The timer's turns move the pager only while both this flag and currentVisible are true.
     * Otherwise the timer keeps ticking but the page stays put.
     */
    protected boolean resumed = true;
    protected boolean currentVisible = true;
    /**
     * Non-null only while the adapter has no items. itemsObserver uses it to tell that case apart.
     */
    private View failView;
    /**
     * ARGB dot colours, replaced by setIndicatorColors.
     */
    private int indicatorNormalColor = 0x80FFFFFF;
    private int indicatorSelectedColor = 0xFFFFFFFF;

    public AutoLoopSwitchBaseView(Context context) {
        super(context);
        init();
    }

    public AutoLoopSwitchBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoLoopSwitchBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AutoLoopSwitchBaseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * The dot row is added after the pager so it draws on top of it. The handler exists before any
     * page event can reach the listener.
     */
    private void init() {
        viewPager = new CanScrollViewPager(getContext());
        addView(viewPager, getBannerLayoutParams());
        indicatorView = new LinearLayout(getContext());
        indicatorView.setOrientation(LinearLayout.HORIZONTAL);
        indicatorView.setGravity(Gravity.CENTER);
        addView(indicatorView, getIndicatorLayoutParams());
        switchHandler = new SwitchHandler(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!hasItems()) {
                    return;
                }
                // The modulo keeps the index within the item count for both the dots and
                // onPageChanged.
                int real = pagerAdapter.toRealPosition(position) % pagerAdapter.getItemCount();
                updateIndicator(real);
                onPageChanged(real, pagerAdapter.getItem(real));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The copies at both ends jump back into the middle, so the loop never ends.
                if (state != ViewPager.SCROLL_STATE_IDLE || pagerAdapter == null || pagerAdapter.getItemCount() < 2) {
                    return;
                }
                int position = viewPager.getCurrentItem();
                if (position == 0) {
                    viewPager.setCurrentItem(pagerAdapter.getCount() - 2, false);
                } else if (position == pagerAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(1, false);
                }
            }
        });
        initGesture();
    }

    /**
     * Converts dp to pixels with the display density, truncating any fraction.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public abstract void initGesture();

    /** The pager's place in the banner: the whole view unless a subclass gives another. */
    protected FrameLayout.LayoutParams getBannerLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /** The dots' place: bottom centre, a little above the edge. */
    protected FrameLayout.LayoutParams getIndicatorLayoutParams() {
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(6);
        return indicatorParams;
    }

    /**
     * Repaints the dots at once when there are items. Otherwise the colours take effect at the
     * next updateIndicator.
     */
    public void setIndicatorColors(int normalColor, int selectedColor) {
        this.indicatorNormalColor = normalColor;
        this.indicatorSelectedColor = selectedColor;
        if (viewPager != null && hasItems()) {
            updateIndicator(pagerAdapter.toRealPosition(viewPager.getCurrentItem()) % pagerAdapter.getItemCount());
        }
    }

    protected abstract void onPageChanged(int position, Object obj);

    protected abstract View getFailtView();

    protected abstract long getDuration();

    public boolean hasItems() {
        return pagerAdapter != null && pagerAdapter.getItemCount() > 0;
    }

    public void setCurrentVisible(boolean currentVisible) {
        this.currentVisible = currentVisible;
    }

    /** Items that arrive after the adapter was set (its data source loads later) replace the fail view. */
    private final DataSetObserver itemsObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (failView != null && hasItems()) {
                setAdapter(pagerAdapter);
            }
        }
    };

    public void setAdapter(AutoLoopSwitchBaseAdapter adapter) {
        // The observer moves only when the adapter changes. itemsObserver calls this with the same
        // adapter, and that call must not register the observer twice.
        if (adapter != pagerAdapter) {
            if (pagerAdapter != null) {
                pagerAdapter.unregisterDataSetObserver(itemsObserver);
            }
            if (adapter != null) {
                adapter.registerDataSetObserver(itemsObserver);
            }
        }
        this.pagerAdapter = adapter;
        if (failView != null) {
            removeView(failView);
            failView = null;
        }
        if (viewPager == null) {
            return;
        }
        viewPager.setAdapter(adapter);
        // With no items the fail view covers the banner, and buildIndicator(0) clears any old
        // dots.
        if (!hasItems()) {
            failView = getFailtView();
            if (failView != null) {
                addView(failView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            buildIndicator(0);
            return;
        }
        buildIndicator(adapter.getItemCount());
        // With more than one item the pager starts on page 1, the first real item under the
        // end-copy scheme, and dot 0 is marked selected.
        viewPager.setCurrentItem(adapter.getItemCount() > 1 ? 1 : 0, false);
        updateIndicator(0);
    }

    private void buildIndicator(int count) {
        if (indicatorView == null) {
            return;
        }
        indicatorView.removeAllViews();
        // A single item gets no dots at all.
        if (count < 2) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Each dot gets its own GradientDrawable so updateIndicator can recolour it alone. The
            // cast there relies on this.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = params.rightMargin = dp(3);
            indicatorView.addView(dot, params);
        }
    }

    private void updateIndicator(int selected) {
        if (indicatorView == null) {
            return;
        }
        for (int i = 0; i < indicatorView.getChildCount(); i++) {
            ((GradientDrawable) indicatorView.getChildAt(i).getBackground())
                    .setColor(i == selected ? indicatorSelectedColor : indicatorNormalColor);
        }
    }

    /** Turns to the next page, as the timer does. */
    void switchToNext() {
        if (viewPager != null && pagerAdapter != null && pagerAdapter.getItemCount() > 1 && currentVisible && resumed) {
            // Advances by one with animation. If the pager lands on an end copy, the idle jump in
            // the page listener moves it back into the middle.
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    }

    public void onItemHidden() {
    }

    /**
     * Stops the timer by sending message 2.
     */
    public void onItemRecycled() {
        if (switchHandler != null) {
            switchHandler.sendEmptyMessage(2);
        }
    }

    public void setOnResume(boolean onResume) {
        this.resumed = onResume;
    }

    /**
     * Set in dispatchTouchEvent before any child sees the event. ACTION_CANCEL clears it as well
     * as ACTION_UP.
     */
    private boolean touching;

    /** True between a finger going down on the banner and going up. */
    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == android.view.MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == android.view.MotionEvent.ACTION_UP || action == android.view.MotionEvent.ACTION_CANCEL) {
            touching = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setPageShowViewVisible(boolean visible) {
        if (indicatorView != null) {
            indicatorView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Passes a page event to the switch handler: 1 (page started) and 3 (re)start the timer,
     * 2 (page stopped) and 5 (page paused) stop it; 6 stops it when obj is true (the banner is
     * hidden) and restarts it when false.
     */
    public void handleAction(int what, Object obj) {
        if (switchHandler == null) {
            return;
        }
        if (what == 6) {
            // For example, handleAction(6, true) sends 2, handleAction(6, false) sends 3, and
            // handleAction(5, null) sends 2. Codes other than 1, 5 and 6 are passed through
            // unchanged.
            what = Boolean.TRUE.equals(obj) ? 2 : 3;
        }
        switchHandler.sendEmptyMessage(what == 1 ? 3 : what == 5 ? 2 : what);
    }

    /** 3: (re)start the timer; 7: the timer's turn to the next page; 2: stop. */
    protected static class SwitchHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the view. Once the view is
         * collected, every message is ignored.
         */
        private final WeakReference<AutoLoopSwitchBaseView> viewRef;
        /**
         * The timer is idle until the first 3 arrives.
         */
        private boolean stopped = true;

        SwitchHandler(AutoLoopSwitchBaseView view) {
            // Bound to the main looper, so messages sent from any thread touch the pager on the UI
            // thread.
            super(Looper.getMainLooper());
            this.viewRef = new WeakReference<>(view);
        }

        public boolean isStopped() {
            return stopped;
        }

        @Override
        public void handleMessage(Message msg) {
            AutoLoopSwitchBaseView view = viewRef.get();
            if (view == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                    stopped = false;
                    // Removing the pending turn first means repeated 3s leave exactly one turn
                    // queued, a full duration away.
                    removeMessages(7);
                    sendEmptyMessageDelayed(7, view.getDuration());
                    break;
                case 7:
                    if (!stopped) {
                        view.switchToNext();
                        // Each turn queues the next one, so the timer keeps running until a 2
                        // arrives, even when switchToNext declines to move.
                        sendEmptyMessageDelayed(7, view.getDuration());
                    }
                    break;
                case 2:
                    stopped = true;
                    removeMessages(7);
                    // Also drops a queued 3, so a restart already waiting in the queue cannot undo
                    // this stop.
                    removeMessages(3);
                    break;
                default:
                    break;
            }
        }
    }
}
