/*
 * Highlights the grid cell under a finger after a short delay, so a held press shows pressed
 * feedback while a quick scroll does not. The hosting view passes it every dispatched touch event
 * after its children have handled it. The tracker only changes how cells look and returns the
 * dispatch result unchanged. The pressed cell, the down point and time, and the moved flag carry
 * over between the events of one gesture. Every pending highlight timer lives in one
 * CompositeDisposable, which is cleared on each down, on the first real move and on each up before
 * anything new is scheduled.
 */
package com.zalrito.SYLATO_Phone.view.discover.more;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;

import java.util.concurrent.TimeUnit;

public class CategoryTouchTracker {
    private final RecyclerView recyclerView;

    /**
     * Cell currently shown as pressed. Only a fired highlight timer sets it; it is cleared when
     * the finger leaves the cell or when the release timer fires.
     */
    private DiscoverCategoryMoreItemTextView pressedItemView = null;
    @NonNull
    private final CompositeDisposable clickDisposables = new CompositeDisposable();
    private int downX = 0;
    private int downY = 0;
    private long downTime = 0;
    private boolean moved = false;

    CategoryTouchTracker(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The action is compared without masking, so multi-touch pointer actions, ACTION_CANCEL and
     * every other action fall to the default branch and leave the state untouched.
     */
    boolean onTouchEvent(MotionEvent ev, boolean touchRes) {
        int action = ev.getAction();
        int x;
        int y;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            downTime = System.currentTimeMillis();
            // Cancels timers left from the previous gesture, so a late callback cannot highlight
            // or clear a cell during this one.
            clickDisposables.clear();

            moved = false;
            x = (int) ev.getRawX();
            y = (int) ev.getRawY();
            downX = x;
            downY = y;

            // The selecting cell keeps its selected look; any other leftover pressed cell is
            // reset.
            if (pressedItemView != null && !pressedItemView.getIsSelectingTextView()) {
                pressedItemView.setSelectedAppearance(false);
            }
            pressedItemView = null;

            int count = recyclerView.getChildCount();
            // Raw screen coordinates are compared with each child's on-screen bounds, so the
            // scroll position does not matter.
            for (int i = 0; i < count; i++) {
                View childView = recyclerView.getChildAt(i);
                boolean hit = isPointInView(childView, x, y);
                if (!hit)
                    continue;

                // hit a grid view
                DiscoverCategoryMoreItemTextView titleView = childView.findViewById(R.id.discover_category_more_item_title);
                if (titleView.getIsSelectingTextView())
                    break; // selected item can't be clicked

                // Schedules the highlight rather than applying it, so a move of more than 5 px
                // within 100 ms cancels it.
                highlightItem(titleView, true);
            }

            break;
        case MotionEvent.ACTION_MOVE:
            x = (int) ev.getRawX();
            y = (int) ev.getRawY();

            checkMoved(x, y);

            if (pressedItemView == null) {
                break;
            }

            // Once the finger slides off the pressed cell, the cell is unhighlighted and
            // forgotten, so moving back onto it does not restore the highlight.
            boolean inPressedView = isPointInView(pressedItemView, x, y);
            if (inPressedView) {
                pressedItemView.setSelectedAppearance(true);
            } else {
                pressedItemView.setSelectedAppearance(false);
                pressedItemView = null;
            }

            break;
        case MotionEvent.ACTION_UP:
            clickDisposables.clear();
            // Because the clear above cancels any highlight that has not fired, a tap shorter than
            // 100 ms shows no pressed look; a cell that is already pressed is released 100 ms
            // later.
            highlightItem(pressedItemView, false);
            break;
        default:
            break;
        }

        return touchRes;
    }

    /**
     * Bounds are inclusive on every side: a view at screen (10, 20) measured 100 by 50 contains x
     * from 10 to 110 and y from 20 to 70. A null view contains nothing.
     */
    private boolean isPointInView(View view, int x, int y) {
        if (view == null)
            return false;

        int[] locate = new int[2];
        view.getLocationOnScreen(locate);
        int l = locate[0];
        int t = locate[1];
        int right = l + view.getMeasuredWidth();
        int bottom = t + view.getMeasuredHeight();
        return ((y >= t) && (y <= bottom)
                && (x >= l) && (x <= right));

    }

    /**
     * The first time the finger strays more than 5 px from the down point, pending highlight
     * timers are cancelled; later calls only keep moved set.
     */
    private void checkMoved(int x, int y) {
        double xMoved = distance(downX, downY, x, y);
        if (xMoved > 5) {
            if (!moved) {
                moved = true;
                long time = System.currentTimeMillis() - downTime;

                clickDisposables.clear();
            }
            moved = true;
        }
    }

    /**
     * Euclidean distance: from (0, 0) to (3, 4) it is exactly 5, which does not count as moved,
     * while (4, 4) gives about 5.66, which does.
     */
    private double distance(int x1, int y1, int x2, int y2) {
        int xDiff = x1 - x2;
        int yDiff = y1 - y2;
        xDiff *= xDiff;
        yDiff *= yDiff;
        return Math.sqrt(xDiff + yDiff);
    }

    // Applies the highlight state after 100 ms on the main thread
    private void highlightItem(final DiscoverCategoryMoreItemTextView textView, final boolean selected) {
        final DisposableObserver<Object> clickDisposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<Object>() {
                    @Override
                    public void onError(@NonNull Throwable e) {}

                    @Override
                    public void onComplete() {}


                    @Override
                    public void onNext(@NonNull Object o) {
                        // Runs on the main thread. It sets pressedItemView to the captured view,
                        // then clears the field again when the call was a release.
                        pressedItemView = textView;
                        if (pressedItemView != null) {
                            pressedItemView.setSelectedAppearance(selected);
                        }

                        if (!selected) {
                            pressedItemView = null;
                        }
                    }
                });

        clickDisposables.add(clickDisposable);
    }
}
