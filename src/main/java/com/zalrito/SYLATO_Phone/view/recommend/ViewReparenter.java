/*
 * Moves one view, found by id, between its original parent and a root group. When the original
 * parent reaches or passes the bottom of the status and title bars, the view is lifted into the
 * root group; otherwise it is returned. The constructor records the view and its parent,
 * updatePosition decides the direction on each call, and removeTarget only detaches the view from
 * the root group.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.sylato.support.imerssive.WindowLayoutUtils;

public class ViewReparenter {
    @IdRes
    private final int targetId;
    @NonNull
    private final Context context;
    @NonNull
    private final ViewGroup rootGroup;

    @Nullable
    private ViewGroup targetParent;
    @Nullable
    private View targetView;

    public ViewReparenter(@NonNull Context context, @NonNull ViewGroup target, @NonNull ViewGroup rootGroup, @IdRes int targetId) {
        this.context = context;
        this.rootGroup = rootGroup;
        this.targetId = targetId;
        // If the id is absent from target, both references stay null and updatePosition does
        // nothing.
        this.targetView = target.findViewById(targetId);
        if (this.targetView != null) {
            this.targetParent = (ViewGroup) this.targetView.getParent();
        }
    }

    /**
     * True only when the container holds a view with the id and the remembered view still carries
     * that id.
     */
    private boolean isTargetIn(@NonNull View container) {
        return container.findViewById(targetId) != null &&
                targetView != null && targetView.getId() == targetId;
    }

    private void moveTarget(boolean up) {
        if (up) {
            moveBetween(targetParent, rootGroup);
        } else {
            moveBetween(rootGroup, targetParent);
        }
    }

    /**
     * Moves the view only if it is in the source, and skips adding it when the destination already
     * has it; addView appends it as the last child.
     */
    private void moveBetween(ViewGroup from, ViewGroup to) {

        if (isTargetIn(from)) {
            from.removeView(targetView);
            if (!isTargetIn(to)) to.addView(targetView);
        }
    }

    public void removeTarget() {
        if (targetView == null) {
            return;
        }

        if (isTargetIn(rootGroup)) {
            rootGroup.removeView(targetView);
        }
    }

    public void updatePosition() {
        if (targetParent == null || targetView == null) {

            return;
        }


        // 屏幕坐标
        boolean up = false;
        try {
            int[] loc = new int[2];
            targetParent.getLocationOnScreen(loc);

            int statusBarHeight = WindowLayoutUtils.getStatusBarHeight(context);
            int titleBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.title_bar_layout_height);

            // Example: a status bar of 24 and a title bar of 48 set the threshold at 72; a parent
            // top of 60 lifts the view, and a top of 100 returns it.
            if ((loc[1] - statusBarHeight - titleBarHeight) <= 0) {
                up = true;
            }
        } catch (Exception ignore) {
        }

        // If measuring threw, up is still false and the view goes back to its original parent.
        moveTarget(up);
    }
}
