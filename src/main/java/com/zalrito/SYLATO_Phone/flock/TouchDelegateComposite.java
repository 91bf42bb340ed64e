/*
 * Lets one parent route touches to several enlarged child areas, since a ViewGroup holds a single
 * TouchDelegate. The composite wraps the parent's previous delegate plus one ExpandedTouchDelegate
 * per attached view, and offers each event to all of them. attachTouchDelegate waits for a layout
 * pass while the parent is visible, then runs a DelegateAttachTask. That task measures the view's
 * hit rect, enlarges it, and installs or extends the composite. Each task is registered in the
 * composite, so removeTouchDelegate can cancel and destroy them before clearing the parent's
 * delegate.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 组合多个 TouchDelegate，在 View 上一次性添加多个，避免被重复调用 setTouchDelegate 所覆盖
 */
public class TouchDelegateComposite extends TouchDelegate {
    /**
     * The composite's own bounds are unused, because routing is done by its children.
     */
    private final static Rect emptyRect = new Rect();
    @NonNull
    private final List<TouchDelegate> childDelegates = new ArrayList<>();
    private final List<DelegateAttachTask> pendingTasks = new ArrayList<>();

    private TouchDelegateComposite(View delegateView) {
        super(emptyRect, delegateView);
    }

    /**
     * A null is skipped, so wrapping a parent that had no delegate adds only the new one.
     */
    private void addChildDelegate(@Nullable TouchDelegate delegate) {
        if (delegate != null)
            childDelegates.add(delegate);
    }

    private void addPendingTask(DelegateAttachTask task) {
        if (task != null) {
            pendingTasks.add(task);
        }
    }

    private int getChildCount() {
        return childDelegates.size();
    }

    private void clearChildDelegates() {
        childDelegates.clear();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean gotEatenTouch = false;
        float x = event.getX();
        float y = event.getY();
        for (TouchDelegate d : childDelegates) {
            // A child may move the event, as ExpandedTouchDelegate does, so the original
            // coordinates are restored before each child.
            event.setLocation(x, y);
            // Every child still receives the event after one has consumed it; the result is true
            // if any child consumed it.
            if (d.onTouchEvent(event) || gotEatenTouch) {
                gotEatenTouch = true;
            }
        }
        DebugLogger2.log("TouchDelegateComposite onTouchEvent: " + gotEatenTouch + " mChildDelegates.size: " + childDelegates.size() + " x,y = " + x + "," + y);
        return gotEatenTouch;
    }

    /**
     * Acts only when the parent holds a composite. Destroyed tasks become no-ops if they run
     * later. Clearing the parent's delegate also drops any delegate the composite had wrapped.
     */
    public static void removeTouchDelegate(@NonNull View updateView) {

        if (!(updateView.getParent() instanceof ViewGroup)) {
            return;
        }

        ViewGroup parent = ((ViewGroup) updateView.getParent());
        TouchDelegate touchDelegate = parent.getTouchDelegate();
        if (!(touchDelegate instanceof TouchDelegateComposite)) {
            return;
        }

        TouchDelegateComposite delegateComposite = (TouchDelegateComposite) touchDelegate;
        for (DelegateAttachTask task : delegateComposite.pendingTasks) {
            parent.removeCallbacks(task);
            task.destroy();
        }
        delegateComposite.clearChildDelegates();
        parent.setTouchDelegate(null);
    }

    /**
     * Does nothing if the view has no ViewGroup parent. The listener stays registered until a
     * layout pass with the parent VISIBLE; then it removes itself and runs the task once. Each
     * side of increaseSize is the number of extra pixels on that side.
     */
    public static void attachTouchDelegate(@NonNull View updateView, @NonNull Rect increaseSize, @Nullable String updateViewTag) {
        final ViewParent parent = updateView.getParent();

        if (!(parent instanceof ViewGroup)) {
            return;
        }
        final DelegateAttachTask task = new DelegateAttachTask(updateView, increaseSize, updateViewTag);
        ((ViewGroup) parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (((ViewGroup) parent).getVisibility() != View.VISIBLE) {
                            return;
                        }
                        ((ViewGroup) parent).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        task.run();
                    }
                });
    }

    private static class DelegateAttachTask implements Runnable {
        @Nullable
        private Rect increasedRect;
        private String description;
        /**
         * Serialises run and destroy, so a task cannot add a delegate while it is being torn down.
         */
        private final Object lock = new Object();
        @Nullable
        private WeakReference<View> viewRef;

        private DelegateAttachTask(@NonNull View updateView, @NonNull Rect increasedRect, @Nullable String description) {
            viewRef = new WeakReference<>(updateView);
            this.increasedRect = increasedRect;
            this.description = description;
        }

        @Override
        public void run() {
            synchronized (lock) {
                tryToAddDelegate();
            }
        }

        private void destroy() {
            synchronized (lock) {
                DebugLogger2.log("TouchDelegateComposite destroy --------> in " + description);
                increasedRect = null;
                if (viewRef != null) {
                    viewRef.clear();
                    viewRef = null;
                }
            }
        }

        private void tryToAddDelegate() {
            // Set after destroy, which turns the task into a no-op.
            if (viewRef == null || increasedRect == null) {
                return;
            }

            View updateView = viewRef.get();
            if (updateView == null) {
                return;
            }
            ViewParent parent = updateView.getParent();

            if (!(parent instanceof ViewGroup)) {
                return;
            }

            DebugLogger2.log("TouchDelegateComposite tryToAddDelegate --------> in " + description);

            // The current state is saved, then forced on while measuring and attaching, and
            // restored at the end.
            boolean clickable = updateView.isClickable();
            boolean enable = updateView.isEnabled();
            Rect childRect = new Rect();
            updateView.setEnabled(true);
            updateView.setClickable(true);
            //获取views在其containView中的hitRect并扩展
            updateView.getHitRect(childRect);
            // For a hit rect (100,100,140,140) and increases left 10, top 20, right 10, bottom 20,
            // the result is (90,80,150,160).
            childRect.top -= increasedRect.top;
            childRect.bottom += increasedRect.bottom;
            childRect.left -= increasedRect.left;
            childRect.right += increasedRect.right;
            //扩展virtualTouchArea并且添加touchDelegate对象
            ExpandedTouchDelegate delegate = new ExpandedTouchDelegate(childRect, updateView);
            ViewGroup parentView = ((ViewGroup) parent);
            TouchDelegate originDelegate = parentView.getTouchDelegate();
            TouchDelegateComposite composite;
            // An existing composite is extended in place. Otherwise a new one wraps the previous
            // delegate, which may be null and is then skipped.
            if (originDelegate instanceof TouchDelegateComposite) {
                composite = (TouchDelegateComposite) originDelegate;
                composite.addChildDelegate(delegate);
                DebugLogger2.log(" add ----------> now count: " + composite.getChildCount());
            } else {
                composite = new TouchDelegateComposite(updateView);
                composite.addChildDelegate(originDelegate);
                composite.addChildDelegate(delegate);
                originDelegate = composite;
                DebugLogger2.log(" new ----------> ");
            }
            // Registered so that removeTouchDelegate can cancel and destroy this task later.
            composite.addPendingTask(this);
            DebugLogger2.log("TouchDelegateComposite delegateArea: " + childRect + " mIncreasedRect: " + increasedRect);
            parentView.setTouchDelegate(originDelegate);
            updateView.setEnabled(enable);

            updateView.setClickable(clickable);
        }

    }
}
