/*
 * Scrolls a RecyclerView smoothly at a speed set by screen density. While the target view is not
 * yet laid out, it keeps moving toward it in long eased steps.
 */
package com.zalrito.SYLATO_Phone.view.live.vertical;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class VLiveLinearSmoothScroller extends LinearSmoothScroller {
	/**
	 * 五次方缓动函数
	 */
	private static final Interpolator quinticOutInterpolator = new Interpolator() {
		@Override
		public float getInterpolation(float input) {
			// Quintic ease-out, 1 + (input - 1)^5: at 0.5 this gives 1 - 1/32 = 0.96875, so most
			// of the motion happens early.
			return 1 + ((input - 1) * (input - 1) * (input - 1) * (input - 1) * (input - 1));
		}
	};

	/**
	 * 平衡慢一点到快的缓动函数
	 */
	private final Interpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
	private final Interpolator decelerateInterpolator = new DecelerateInterpolator();
	VLiveLinearSmoothScroller(Context context) {
		super(context);
	}

	@Override
	protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
		float calculateSpeedPerPixel = super.calculateSpeedPerPixel(displayMetrics);
		// 按屏幕 DPI 计算每像素的滚动耗时
		float maySpeed =  50.0F / displayMetrics.densityDpi;
		VerticalLivePresenter.log("calculateSpeedPerPixel: " + calculateSpeedPerPixel+ " maySpeed: " +maySpeed);
		return maySpeed;
	}

	@Override
	protected int calculateTimeForScrolling(int dx) {
		int calculateTimeForScrolling = super.calculateTimeForScrolling(dx);
		VerticalLivePresenter.log("calculateTimeForScrolling: " + calculateTimeForScrolling);
		return calculateTimeForScrolling;
	}

	/**
	 * 让接下来的时间变大
	 */
	@Override
	protected void updateActionForInterimTarget(Action action) {
		PointF vector = computeScrollVectorForPosition(getTargetPosition());
		// A null or zero vector gives no direction to scroll, so the target is jumped to instead.
		if (vector == null || (vector.x == 0 && vector.y == 0)) {
			// 如果计算出错了,则直接跳到目标
			action.jumpTo(getTargetPosition());
			stop();
			return;
		}
		normalize(vector);
		mTargetVector = vector;

		// Sets an interim target 10000 pixels along the unit vector.
		mInterimTargetDx = (int) (vector.x * 10000.0F);
		mInterimTargetDy = (int) (vector.y * 10000.0F);

		// At 480 dpi, 10000 px takes ceil(1041.7) = 1042 ms, and scaling by 1.2 sends 12000 px
		// over 1250 ms.
		final int time = calculateTimeForScrolling(10000);
		action.update((int) (mInterimTargetDx * 1.2F),
				(int) (mInterimTargetDy * 1.2F),
				(int) (time * 1.2F),
				accelerateDecelerateInterpolator);
	}
}
