/*
 * Constraint helper that, when its width or height is WRAP_CONTENT, lays itself out again after
 * the parent's layout so it encloses the views it references plus its own padding.
 * updatePostLayout drives the work: it reads the layout params and calls computeBounds.
 * computeBounds resolves the referenced ids through findReferencedViews into a reused array, and
 * updatePostLayout then calls layout with the resulting union rectangle. The min and max fields
 * hold the last computed union in the parent's coordinates.
 */
package com.zalrito.SYLATO_Phone.view.components.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintViewGroup extends ConstraintHelper {

    protected float maxRight = 0;
    protected float maxBottom = 0;
    protected float minLeft = 0;
    protected float minTop = 0;
    private boolean wrapWidth = false;
    private boolean wrapHeight = false;

    private View[] referencedViews = null;

    public ConstraintViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ConstraintViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Takes the union of the referenced views' frames, seeded from the first view: smallest left
     * and top, largest right and bottom. Does nothing while the helper has no parent.
     */
    private void computeBounds() {
        ConstraintLayout parent = (ConstraintLayout) getParent();
        if (parent == null) {
            return;
        }
        View[] views = findReferencedViews(parent);
        int left = views[0].getLeft();
        int top = views[0].getTop();
        int right = views[0].getRight();
        int bottom = views[0].getBottom();
        for (int i = 0; i < mCount; i++) {
            View v = views[i];
            left = Math.min(left, v.getLeft());
            top = Math.min(top, v.getTop());
            right = Math.max(right, v.getRight());
            bottom = Math.max(bottom, v.getBottom());
        }
        maxRight = right;
        maxBottom = bottom;
        minLeft = left;
        minTop = top;

    }

    @Override
    protected void init(AttributeSet attrs) {
        super.init(attrs);
        // With this flag ConstraintHelper measures the helper as a normal view instead of giving
        // it zero size, so the helper can occupy visible bounds.
        mUseViewMeasure = true;
    }

    /**
     * Reuses the cached array while its length equals mCount and reallocates only when the count
     * changes; entries are looked up again from the container on every call.
     */
    protected View[] findReferencedViews(ConstraintLayout container) {
        View[] refViews = referencedViews;
        if (refViews == null || refViews.length != mCount) {
            refViews = new View[mCount];
        }

        for (int i = 0; i < mCount; i++) {
            int id = mIds[i];
            refViews[i] = container.getViewById(id);
        }

        referencedViews = refViews;
        return referencedViews;
    }

    @Override
    public void updatePostLayout(ConstraintLayout container) {
        super.updatePostLayout(container);
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        wrapWidth = layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT;
        wrapHeight = layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        // Axes with a fixed size keep their current bounds, so there is nothing to do when neither
        // axis wraps.
        if (!(wrapWidth || wrapHeight)) {
            return;
        }
        computeBounds();
        // Padding pushes the union outward; e.g. views spanning left 10, top 20, right 100, bottom
        // 80 with padding 8 on each side give bounds (2, 12, 108, 88).
        int newRight = wrapWidth ? (int) (maxRight + getPaddingRight()) : getRight();
        int newBottom = wrapHeight ? (int) (maxBottom + getPaddingBottom()) : getBottom();
        int newLeft = wrapWidth ? (int) (minLeft - getPaddingLeft()) : getLeft();
        int newTop = wrapHeight ? (int) (minTop - getPaddingTop()) : getTop();
        layout(newLeft, newTop, newRight, newBottom);
    }
}
