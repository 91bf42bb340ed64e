/*
 * Lays out its children in a grid of equal cells, each cell one column wide and 48dp tall, with 10
 * px between cells. onMeasure works out the column width and count from the parent's width and
 * sizes the grid from the row count, unless a size override is set. onLayout places the children
 * left to right and wraps at the column count, centering each child in its cell.
 * removeItemAnimated removes a child, holds the current height as an override, and slides each
 * following child from its recorded spot. Animating the last index, or removing the last child,
 * clears the override.
 */
package com.zalrito.SYLATO_Phone.view.recommend.favorite;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGridLayout extends ViewGroup {

	/**
	 * Set in onMeasure from the narrow or the wide setting, depending on the width.
	 */
	public int columnCount;
	/**
	 * Any measured width up to 640 px uses columnsNarrow.
	 */
	public static int MAX_NARROW_WIDTH = 640;
	public static int columnsWide = 2;
	public static int columnsNarrow = 2;
	public static int minRows = 2;

	private String idTag = getId() + "FavoriteGridLayout";
	/**
	 * A value of -1 means no override. Any other value replaces the computed size in onMeasure.
	 */
	private int widthOverride = -1;
	private int heightOverride = -1;
	int columnWidth = -1;
	int rowHeight = -1;
	int spacing = 10; // spacing around items in pixel;
	public int gridIndex = 0;
	private final int ANIMATION_DURATION = 300;

	public FavoriteGridLayout(Context context) {
		this(context, null);
	}

	public FavoriteGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRowHeight();
	}

	private void initRowHeight() {
		int buttonHeightInDp = 48;
		// For example, at a density of 2 the row height is 96 px.
		rowHeight = dpToPx(getContext(), buttonHeightInDp);
	}

	public static int dpToPx(Context context, int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 10dp at density
		// 1.33 gives 13.3 + 0.5, which becomes 13.
		return (int) (dp * displayMetrics.density + 0.5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the parent's spec, and columnWidth is worked out again whenever
		// the spec gives a width. Example:
		// width 600 is narrow, so (600 - 10) / 2 = 295.
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// A zero width from the spec keeps the previous column width, as long as the cell sizes
		// are already set.
		if (measuredWidth > 0 || columnWidth <= 0 || rowHeight <= 0) {

			/*
			 * Determine if we should be using the narrow or wide mode
			 */
			if (measuredWidth <= MAX_NARROW_WIDTH) {
				columnCount = columnsNarrow;

				int availableSpace = measuredWidth
						- (columnCount - 1) * spacing;
				columnWidth = availableSpace / columnCount;
			} else {
				columnCount = columnsWide;

				int availableSpace = measuredWidth
						- (columnsNarrow - 1) * spacing;
				// For example, a width of 1000 px is wide, so with 2 columns the column width is
				// (1000 - 10) / 2 = 495.
				columnWidth = availableSpace / columnCount;
			}

		}
		// AT_MOST lets a child be smaller than its cell; onLayout then centers it.
		int childWidthSpec = MeasureSpec
				.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec
				.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST);

		int haveDraw = getChildCountVisible();
		for (int i = 0; i < haveDraw; i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
		}

		// The width uses the larger of the child count and the column count. For example, 5
		// children of width 295 give 5 × 295 + 4 × 10 = 1515 before resolveSize fits it to the
		// parent's spec.
		int maxChildCountInRow = haveDraw > columnCount ? haveDraw
				: columnCount;
		int maxChildRows = calculateRowCount(measuredWidth);
		/*
		 * Manually set the height and width based on # of rows and columns
		 */
		maxChildRows = maxChildRows > minRows ? maxChildRows : minRows;
		// The row count is raised to at least minRows. For example, 3 rows of 96 px give a height
		// of 288 + 20 = 308, and an empty grid still gets 2 rows.
		int myWidth = widthOverride == -1 ? columnWidth * maxChildCountInRow
				+ ((maxChildCountInRow - 1) * spacing) : widthOverride;
		int myHeight = heightOverride == -1 ? rowHeight * maxChildRows
				+ ((maxChildRows - 1) * spacing) : heightOverride;

		setMeasuredDimension(resolveSize(myWidth, widthMeasureSpec),
				resolveSize(myHeight, heightMeasureSpec));
	}

	/**
	 * Counts all children; onMeasure and calculateRowCount both go through this method.
	 */
	protected int getChildCountVisible() {
		return getChildCount();
	}

	protected int calculateRowCount(int measuredWidth) {
		int haveDraw = getChildCountVisible();

		if (measuredWidth == 0 || haveDraw == 0)
			return 0;
		// The column count here comes from the column width alone, with no spacing. For example,
		// 600 / 295 gives 2 columns, and 5 children give 5 / 2 = 2 rows plus 1 for the remainder,
		// so 3 rows.
		int columns = measuredWidth / columnWidth;
		if (columns < 1)
			columns = 1;
		int rows = haveDraw / columns;

		if (haveDraw <= columns)
			rows = 1;
		else if (haveDraw % columns != 0) {
			rows++;
		}
		return rows;
	}

	// Override the OnLayout method of ViewGroup
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int child_width = columnWidth;
		int child_height = rowHeight;

		// A zero column width returns before the division below.
		if (child_width == 0)
			return;
		int layoutWidth = r - l;
		int columns = layoutWidth / child_width;

		if (columns < 0)
			columns = 1;
		// For example, with a width of 600 and a column width of 295 there are 2 columns: child 0
		// goes at x 0, child 1 at x 305, and child 2 at x 0 one row down, at y = rowHeight + 10.
		int x = 0;
		int y = 0;
		int cols = 0;
		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			/*
			 * Handle centering of the views within their unit space
			 */
			int horizontalOffset = (child_width - childWidth) / 2;
			// Centering in the cell: a 200-px-wide child in a 295-px cell gets an offset of (295 -
			// 200) / 2 = 47.
			int verticalOffset = (child_height - childHeight) / 2;
			child.layout(x + horizontalOffset, y + verticalOffset, x
					+ horizontalOffset + childWidth, y + verticalOffset
					+ childHeight);
			/*
			 * Move incrementally for next loop
			 */
			if (cols >= columns - 1) {
				cols = 0;
				x = 0;
				y += child_height + spacing;
			} else {
				cols++;
				x += child_width + spacing;
			}
		}
	}

	public void removeItemAnimated(final View view) {
		final int position = indexOfChild(view);
		final int childCount = getChildCount();

		// indexOfChild returns -1 for a view that is not a child here, and then nothing happens.
		if (position < childCount && position >= 0) {
			final List<PointF> originalPositions = new ArrayList<PointF>();

			// originalPositions[k] records where the child at index position + k sat before the
			// removal.
			for (int i = position; i < childCount; i++) {
				View childView = getChildAt(i);
				PointF oldPoint = new PointF();
				oldPoint.x = childView.getLeft();
				oldPoint.y = childView.getTop();
				originalPositions.add(oldPoint);
			}

			removeView(view);

			// freeze the size of this view while we animate
			setMinimumHeight(getHeight());

			// When the removed child was the last one, no child moves, so the override is cleared
			// at once.
			if (position == childCount - 1) {
				clearSizeOverrides();
			} else {
				int indexInAnimationPoints = 0;
				for (int i = position; i < childCount; i++) {
					View childView = getChildAt(i);
					// After the removal the last index no longer holds a child, so that slot is
					// skipped.
					if (childView != null) {
						PointF oldPoint = originalPositions
								.get(indexInAnimationPoints);
						PointF newPoint = new PointF();

						newPoint.x = childView.getLeft();
						newPoint.y = childView.getTop();

						animateItemMove(view, childView, oldPoint, newPoint, i);

						indexInAnimationPoints++;
					}
				}
			}
		}
	}

	private void animateItemMove(View removedView, final View movedView,
			PointF oldPoint, PointF newPoint, final int position) {
		// The animation starts offset by new minus old and ends at offset 0, which is the view's
		// laid-out spot.
		float xDelta = newPoint.x - oldPoint.x;
		float yDelta = newPoint.y - oldPoint.y;

		TranslateAnimation translateAnimation = new TranslateAnimation(xDelta,
				0, yDelta, 0);
		translateAnimation.setDuration(ANIMATION_DURATION);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				movedView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				movedView.setVisibility(View.VISIBLE);

				// Only the animation of the child at the last index clears the held height and
				// redraws.
				if (position == getChildCount() - 1) {
					clearSizeOverrides();
					invalidate();
				}
			}
		});
		movedView.startAnimation(translateAnimation);
	}

	@Override
	public void setMinimumHeight(int heightOverride) {
		this.heightOverride = heightOverride;
	}

	@Override
	public void setMinimumWidth(int widthOverride) {
		this.widthOverride = widthOverride;
	}

	public void refreshItemButtons() {
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View view = getChildAt(i);
			// Only FavoriteItem children are re-themed; any other child is skipped.
			if (view instanceof FavoriteItem) {
				final FavoriteItem item = (FavoriteItem) view;
				item.updateTheme();
			}
		}
	}

	public void clearSizeOverrides() {
		widthOverride = -1;
		heightOverride = -1;
	}
}
