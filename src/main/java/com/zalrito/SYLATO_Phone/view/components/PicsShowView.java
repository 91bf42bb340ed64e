/*
 * Shows a horizontal, scrollable row of picture item views built from a BaseAdapter, followed by
 * an add button while there is room, and animates the removal of an item. setAdapter rebuilds
 * every child and tags each item and its delete button with its position, so click listeners can
 * read the index from the view tag. The listeners are handed to the child views when setAdapter
 * runs, so they must be set before it is called. animateRemoveItem only moves views; it never
 * removes a child itself.
 */
package com.zalrito.SYLATO_Phone.view.components;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrito.SYLATO_Phone.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class PicsShowView extends HorizontalScrollView {
    LinearLayout container;
    /**
     * Upper bound on children including the add button. The button is appended only while the
     * child count is below this value, so with the default 9, eight pictures still get the button
     * and nine do not.
     */
    int maxPicNum = 9;

    OnClickListener deleteClickListener;
    OnClickListener addClickListener;
    OnClickListener itemClickListener;
    boolean flag = false;
    Animator.AnimatorListener animatorListener;


    public void setDeleteClickListener(OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setAddClickListener(OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAnimatorListener(Animator.AnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    public PicsShowView(Context context) {
        this(context, null);
    }

    public PicsShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer();
    }

    protected void initContainer() {
        container = new LinearLayout(getContext());
        addView(container);
    }

    public void setMaxPicNum(int maxPicNum) {
        this.maxPicNum = maxPicNum;
    }

    /**
     * Item views are created fresh with no convert view and no parent, so every adapter view must
     * contain a view with id btn_delete. Both that view and the item get the position i as their
     * tag.
     */
    public void setAdapter(BaseAdapter adapter) {
        container.removeAllViews();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, null, null);
            view.findViewById(R.id.btn_delete).setTag(i);
            view.findViewById(R.id.btn_delete).setOnClickListener(deleteClickListener);
            view.setTag(i);
            view.setOnClickListener(itemClickListener);
            container.addView(view, createItemLayoutParams());
        }
        addAddButton();
    }

    public void addAddButton() {
        if (container.getChildCount() < maxPicNum) {
            // Looks at the last child. On an empty container getChildAt returns null, which also
            // leads to adding the button, and a trailing add button is never added twice.
            View view = container.getChildAt(container.getChildCount() - 1);
            if (view == null || view.getId() != R.id.write_post_select_icon_id) {
                ImageView imageView = new ImageView(getContext());
                imageView.setId(R.id.write_post_select_icon_id);
                imageView.setImageResource(R.drawable.post_add_pic);
                imageView.setOnClickListener(addClickListener);
                container.addView(imageView, createItemLayoutParams());
            }
        }
    }

    public void animateRemoveItem(int position) {
        int childCount = container.getChildCount();
        Resources resources = getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.pic_item_padding);
        // Horizontal gap between neighbours: each item has the padding as both left and right
        // margin, so the next item starts 2 × padding further on. Following items shift left by
        // the removed width plus this gap; for example, width 80 and padding 6 give −92.
        int i = 2 * dimensionPixelSize;
        final View childAt = container.getChildAt(position);
        if (childAt != null) {
            //删除项向下移出，其后的项左移补位；监听器挂在其后的项上，没有其后的项时挂在删除项上
            int next = position + 1;
            // The removed item slides down by its own height over 200 ms. The listener goes on the
            // following items' animations, so it may fire once per following item; only when the
            // last child is removed is it put on this slide instead.
            if (next < childCount) {
                ViewPropertyAnimator.animate(childAt).translationY(childAt.getHeight()).setDuration(200L);
            } else {
                ViewPropertyAnimator.animate(childAt).translationY(childAt.getHeight()).setDuration(200L).setListener(animatorListener);
            }
            if (next < childCount) {
                for (int index = next; index < childCount; index++) {
                    View view = container.getChildAt(index);
                    ViewPropertyAnimator.animate(view).setDuration(250L
                    ).translationX((float) (-childAt.getWidth() - i)).setListener(animatorListener);
                }
            }
        }
    }

    protected LinearLayout.LayoutParams createItemLayoutParams() {
        int width = getResources().getDimensionPixelSize(R.dimen.pic_item_width);
        int height = getResources().getDimensionPixelSize(R.dimen.pic_item_height);
        int padding = getResources().getDimensionPixelSize(R.dimen.pic_item_padding);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height, 1);
        layoutParams.leftMargin = padding;
        layoutParams.rightMargin = padding;
        return layoutParams;
    }
}
