/*
 * Makes one child of a ConstraintLayout fill its parent and can restore its earlier layout.
 * fillParent saves the view's current LayoutParams and swaps in 0×0 params constrained to all four
 * parent edges, so the view stretches to fill the parent. restoreLayout puts the saved params back
 * and does nothing until fillParent has run. Calling fillParent again saves whatever params the
 * view has at that moment, so restoreLayout only reverts the latest call.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

/**
 * 约束布局中，修改当前布局中的某个 View 来填充父布局的全部
 */

public final class ParentFillHelper {
    private ConstraintLayout container;
    private View targetView;
    private ConstraintLayout.LayoutParams originalParams;


    public ParentFillHelper(@NonNull ConstraintLayout container) {
        this.container = container;
    }

    public void fillParent(@IdRes int id) {
        this.targetView = container.findViewById(id);
        originalParams = (ConstraintLayout.LayoutParams) targetView.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, 0);
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        targetView.setLayoutParams(layoutParams);
    }

    public void restoreLayout() {
        if (this.originalParams == null || this.targetView == null) return;
        this.targetView.setLayoutParams(this.originalParams);
    }
}
