/*
 * Builds each tab cell as a ConstraintLayout holding one TabTextView, constrained to all four
 * parent edges so the text is centred in the cell. TabTextView adds a color list with selected and
 * normal states, and a bold toggle that sets fake bold on the text paint rather than changing the
 * typeface.
 */
package com.zalrito.SYLATO_Phone.view.discover.recyclertablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

public class RecyclerTabLayoutItemViewHolder extends RecyclerView.ViewHolder{
    @NonNull
    final ConstraintLayout layout;
    @NonNull
    final TabTextView titleView;
    RecyclerTabLayoutItemViewHolder(@NonNull ConstraintLayout layout) {
        super(layout);
        this.layout = layout;
        titleView = new TabTextView(layout.getContext());
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        layoutParams.rightToRight = ConstraintSet.PARENT_ID;
        layoutParams.topToTop = ConstraintSet.PARENT_ID;
        layoutParams.bottomToBottom = ConstraintSet.PARENT_ID;
        layout.addView(titleView,layoutParams);
    }

    public static class TabTextView extends SylatoTextView {

        public TabTextView(Context context) {
            super(context);
        }

        /**
         * 用于生成当前选项卡选中和非选中两种状态的字体颜色
         * @param normalColor 非选中时的颜色
         * @param selectedColor 选中时的颜色
         */
        public ColorStateList createColorStateList(int normalColor, int selectedColor) {
            // Order matters: ColorStateList uses the first state set that matches, and the empty
            // set matches every state, so the selected entry must come first.
            final int[][] states = new int[2][];
            final int[] colors = new int[2];
            int i = 0;
            states[i] = SELECTED_STATE_SET;
            colors[i] = selectedColor;
            i++;
            // Default state
            states[i] = EMPTY_STATE_SET;
            colors[i] = normalColor;
            return new ColorStateList(states, colors);
        }

        /**
         * Changing the paint flag alone does not redraw the view, so postInvalidate schedules a
         * redraw; it may be called from any thread.
         */
        public void setBoldText(final boolean isBold){
            setTextBold(isBold);
            postInvalidate();
        }

        /**
         * 设置文本是否加粗。
         * @param bold  true 为加粗, false为不加粗
         **/
        public void setTextBold(boolean bold){
            // Any exception from getting or changing the paint is printed and ignored, which
            // leaves the previous weight in place.
            try {
                Paint paint = getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(bold);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
