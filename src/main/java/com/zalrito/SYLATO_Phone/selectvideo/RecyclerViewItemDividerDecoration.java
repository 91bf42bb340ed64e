/*
 * Paints solid-colour dividers around RecyclerView children and reserves room for them, chosen by
 * mode: 1 a strip right of each child, 2 a strip below, 3 a frame on all four sides.
 * getItemOffsets reserves the gap and onDraw paints into it, both before the children are drawn. A
 * dividerColor of -1 leaves no drawable, so offsets are still reserved but nothing is painted; -1
 * is also the int value of opaque white 0xFFFFFFFF, so white cannot be chosen as a divider colour.
 * Any mode other than 1 to 3 reserves and draws nothing.
 */
package com.zalrito.SYLATO_Phone.selectvideo;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDividerDecoration extends RecyclerView.ItemDecoration {
	private int mode;
	private int dividerSize;
	private int dividerColor;
	private final Drawable divider;

	public RecyclerViewItemDividerDecoration(int mode, int dividerSize, @ColorInt int dividerColor) {
		this.mode=mode;
		this.dividerSize=dividerSize;
		this.dividerColor=dividerColor;
		// The single shared drawable is re-bounded for each child before drawing.
		if(dividerColor!=-1){
			divider=new ColorDrawable(dividerColor);
		}else {
			divider = null;
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		if (dividerColor == -1||divider==null) {
			return;
		}

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			if (child == null) {
				continue;
			}
			switch (mode){
				// Mode 1: for a child spanning x 0–100 with dividerSize 4, the strip covers x
				// 100–104 over the child's full height.
				case 1:{
					final int left = child.getRight();
					final int right = left + dividerSize;
					final int top = child.getTop();
					final int bottom = child.getBottom();
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}
				break;
				case 2:{
					final int left = child.getLeft();
					final int right = child.getRight();
					final int top = child.getBottom();
					final int bottom = top + dividerSize;
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}
				break;
				// Mode 3 draws the left and right strips at the child's height and the top and
				// bottom strips widened by dividerSize on both ends, so the corners are filled.
				case 3:{
					final int leftLine = child.getLeft();
					final int rightLine = child.getRight();
					final int topLine = child.getTop();
					final int bottomLine = child.getBottom();
					divider.setBounds(leftLine-dividerSize, topLine , leftLine, bottomLine);
					divider.draw(c);
					// Separate drawables are created for the other three sides on every draw pass
					// for every child.
					final Drawable dividerRight=new ColorDrawable(dividerColor);
					dividerRight.setBounds(rightLine, topLine , rightLine+dividerSize, bottomLine);
					dividerRight.draw(c);
					final Drawable dividerTop=new ColorDrawable(dividerColor);
					dividerTop.setBounds(leftLine-dividerSize, topLine -dividerSize, rightLine+dividerSize, topLine);
					dividerTop.draw(c);
					final Drawable dividerBottom=new ColorDrawable(dividerColor);
					dividerBottom.setBounds(leftLine-dividerSize, bottomLine, rightLine+dividerSize, bottomLine+dividerSize);
					dividerBottom.draw(c);
				}
				break;
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		switch (mode){
			case 1:{
				outRect.set(0, 0, dividerSize, 0);
			}
			break;
			case 2:{
				outRect.set(0, 0, 0, dividerSize);
			}
			break;
			case 3:{
				// Mode 3 reserves only the left and top; the right and bottom strips land in the
				// neighbouring cell's left and top gap where cells touch.
				outRect.set(dividerSize,dividerSize,0,0);
			}
			break;
		}
	}


}
